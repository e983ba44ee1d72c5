/*
 * Wraps a bound test call as a two-argument function of a TestRequest and a continuation, marked
 * SuspendFunction so it can be started with an explicit continuation.
 */
@file:Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")

package com.intellij.platform.ijent.impl.proto

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound reference to the suspend `test` method, invoked with an explicit continuation.
internal class IjentGrpcTestReference(
  receiver: Any,
) : FunctionReferenceImpl(
  2,
  receiver,
  IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase::class.java,
  "test",
  "test(Lcom/intellij/platform/ijent/impl/proto/TestRequest;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
  0),
    Function2<TestRequest, Continuation<TestResponse>, Any?>,
    SuspendFunction {
  override fun invoke(p1: TestRequest, p2: Continuation<TestResponse>): Any? {
    // Casting fails with ClassCastException unless the constructor's receiver is an
    // IjentGrpcCoroutineImplBase.
    val target: suspend TestRequest.() -> TestResponse = (receiver as IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase)::test
    // Returns the TestResponse at once, or COROUTINE_SUSPENDED with p2 resumed later.
    return target.startCoroutineUninterceptedOrReturn(p1, p2)
  }
}
