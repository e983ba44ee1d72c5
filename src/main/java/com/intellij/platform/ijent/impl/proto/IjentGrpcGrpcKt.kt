/*
 * Provides the coroutine base for the IjentGrpc service: subclasses override the methods they
 * serve, and bindService registers test and acknowledgeStream as unary methods under the service
 * descriptor. Any method left as is throws UNIMPLEMENTED, which reaches the client as that status
 * code.
 */
package com.intellij.platform.ijent.impl.proto

import com.google.protobuf.Empty
import io.grpc.ServerServiceDefinition
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.kotlin.AbstractCoroutineServerImpl
import io.grpc.kotlin.ServerCalls.unaryServerMethodDefinition
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

object IjentGrpcGrpcKt {
  abstract class IjentGrpcCoroutineImplBase(coroutineContext: CoroutineContext = EmptyCoroutineContext) :
    AbstractCoroutineServerImpl(coroutineContext) {
    open suspend fun test(request: TestRequest): TestResponse = throw StatusException(Status.UNIMPLEMENTED)

    open suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): Nothing = throw StatusException(Status.UNIMPLEMENTED)

    @Suppress("UNCHECKED_CAST")
    override fun bindService() = ServerServiceDefinition.builder(IjentGrpcGrpc.getServiceDescriptor())
      .addMethod(unaryServerMethodDefinition(context, IjentGrpcGrpc.getTestMethod(),
        IjentGrpcTestReference(this) as suspend (TestRequest) -> TestResponse))
      .addMethod(unaryServerMethodDefinition(context, IjentGrpcGrpc.getAcknowledgeStreamMethod(),
        IjentGrpcAcknowledgeStreamReference(this) as suspend (AcknowledgeStreamRequest) -> Empty))
      .build()
  }
}
