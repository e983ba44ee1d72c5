// Stand-in for the host IDE's PrefixMatcher, which is not fetched: only what this project calls.
package com.intellij.codeInsight.completion

abstract class PrefixMatcher(val prefix: String)
