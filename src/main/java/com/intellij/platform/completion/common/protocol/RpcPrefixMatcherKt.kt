/*
 * Converts a PrefixMatcher to its serializable form: camel-hump settings are copied directly,
 * while any other matcher keeps only its prefix plus the caller's item id.
 */
@file:JvmName("RpcPrefixMatcherKt")

package com.intellij.platform.completion.common.protocol

import com.intellij.codeInsight.completion.PrefixMatcher
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher

// Only an exact CamelHumpMatcher is converted; subclasses fall back to Backend.
fun PrefixMatcher.toRpc(itemId: RpcCompletionItemId): RpcPrefixMatcher = when {
  javaClass == CamelHumpMatcher::class.java -> {
    // The cast cannot fail after the exact class check, and it enables access to the case and typo
    // flags.
    this as CamelHumpMatcher
    RpcPrefixMatcher.CamelHumpMatcher(
      prefix,
      isCaseSensitive,
      isTypoTolerant,
    )
  }
  else -> RpcPrefixMatcher.Backend(
    id = itemId,
    prefix = prefix,
  )
}
