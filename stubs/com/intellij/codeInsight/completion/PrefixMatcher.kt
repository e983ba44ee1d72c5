// Stand-in for the host IDE's class of this name: only what this project calls.
package com.intellij.codeInsight.completion

abstract class PrefixMatcher(val prefix: String)
