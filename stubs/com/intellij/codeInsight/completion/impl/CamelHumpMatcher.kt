// Stand-in for the host IDE's class of this name: only what this project calls.
package com.intellij.codeInsight.completion.impl

import com.intellij.codeInsight.completion.PrefixMatcher

open class CamelHumpMatcher(prefix: String, val isCaseSensitive: Boolean, val isTypoTolerant: Boolean) : PrefixMatcher(prefix)
