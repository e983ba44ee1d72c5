/*
 * Serializable integer id that identifies a completion item across RPC.
 */
package com.intellij.platform.completion.common.protocol

import kotlinx.serialization.Serializable

@Serializable
data class RpcCompletionItemId(val id: Int)
