/*
 * Coroutine context element holding a message callback, found under its Key companion; SILENT
 * drops every message.
 */
package com.intellij.docker.agent.terminal.pipe

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class DockerMessagesPrinter(val print: (String) -> Unit) : AbstractCoroutineContextElement(DockerMessagesPrinter) {
  companion object Key : CoroutineContext.Key<DockerMessagesPrinter> {
    val SILENT = DockerMessagesPrinter {}
  }
}
