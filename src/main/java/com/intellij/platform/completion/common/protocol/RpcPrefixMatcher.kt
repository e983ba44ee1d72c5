/*
 * Serializable form of a prefix matcher: either full camel-hump settings, or just a prefix tied to
 * a completion item id.
 */
package com.intellij.platform.completion.common.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed interface RpcPrefixMatcher {
  @Serializable
  data class CamelHumpMatcher(
    val prefix: String,
    val caseSensitive: Boolean,
    val typoTolerant: Boolean,
  ) : RpcPrefixMatcher

  @Serializable
  data class Backend(val id: RpcCompletionItemId, val prefix: String) : RpcPrefixMatcher
}
