/*
 * safeCatching wraps a block's outcome in a Result but rethrows CancellationException, so
 * coroutine cancellation is never swallowed.
 */
package com.intellij.docker.agent.util

import io.ktor.util.logging.KtorSimpleLogger
import kotlin.coroutines.cancellation.CancellationException

internal object HelperContainer {
  val logger = KtorSimpleLogger("HelperContainer")
}

internal inline fun <T> safeCatching(block: () -> T) =
  runCatching(block).onFailure { if (it is CancellationException) throw it }
