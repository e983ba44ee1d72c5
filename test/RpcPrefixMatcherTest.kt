package com.intellij.platform.completion.common.protocol

import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class RpcPrefixMatcherTest {
  @Test
  fun `exact matcher converts, subclass falls back, both round-trip`() {
    val id = RpcCompletionItemId(7)
    val exact = CamelHumpMatcher("fooB", false, true).toRpc(id)
    assertEquals(RpcPrefixMatcher.CamelHumpMatcher("fooB", false, true), exact)
    val backend = object : CamelHumpMatcher("ba", true, false) {}.toRpc(id)
    assertEquals(RpcPrefixMatcher.Backend(id, "ba"), backend)
    for (m in listOf(exact, backend)) {
      assertEquals(m, Json.decodeFromString<RpcPrefixMatcher>(Json.encodeToString<RpcPrefixMatcher>(m)))
    }
  }
}
