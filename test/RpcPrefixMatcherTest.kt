/*
 * Expects toRpc to map an exact CamelHumpMatcher to RpcPrefixMatcher.CamelHumpMatcher with its
 * prefix and flags, but any subclass to Backend with the item id and prefix.
 */
package com.intellij.platform.completion.common.protocol

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RpcPrefixMatcherTest {
  @Test
  fun `exact matcher converts, subclass falls back, both round-trip`() {
    val id = RpcCompletionItemId(7)
    val rpc = listOf(CamelHumpMatcher("fooB", false, true).toRpc(id), object : CamelHumpMatcher("ba", true, false) {}.toRpc(id))
    assertEquals(listOf(RpcPrefixMatcher.CamelHumpMatcher("fooB", false, true), RpcPrefixMatcher.Backend(id, "ba")), rpc)
    // Both variants must encode and then decode back to equal values through RpcPrefixMatcher's
    // serializer.
    assertEquals(rpc, rpc.map { Json.decodeFromString<RpcPrefixMatcher>(Json.encodeToString(it)) })
  }
}
