/*
 * Wraps a bound acknowledgeStream call as a two-argument function of the request and a
 * continuation, marked SuspendFunction so callers can start it directly; the suppressions allow
 * naming stdlib members that are otherwise invisible.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.intellij.platform.ijent.impl.proto

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspend `acknowledgeStream` method, invoked with an explicit continuation.
internal class IjentGrpcAcknowledgeStreamReference(
  receiver: Any,
) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "acknowledgeStream",
  "acknowledgeStream(Lcom/intellij/platform/ijent/impl/proto/AcknowledgeStreamRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0
),
    Function2<AcknowledgeStreamRequest, Continuation<Nothing>, Any?>,
    SuspendFunction {
  override fun invoke(p1: AcknowledgeStreamRequest, p2: Continuation<Nothing>): Any? {
    val target: suspend AcknowledgeStreamRequest.() -> Nothing =
      (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase)::acknowledgeStream
    // Starts the call on the current thread without dispatcher interception, returning
    // COROUTINE_SUSPENDED or a result; with type Nothing, p2 can only receive an exception.
    return target.startCoroutineUninterceptedOrReturn(p1, p2)
  }
}
