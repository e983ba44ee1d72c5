/*
 * Serves an implementation that overrides only test, then calls both methods through a blocking
 * stub: test must return its reply, and acknowledgeStream must fail with UNIMPLEMENTED.
 */
package com.intellij.platform.ijent.impl.proto

import io.grpc.Status
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class IjentGrpcTest {
  @Test
  fun `Test reaches its override, and AcknowledgeStream's thrown status reaches the client`() {
    // A generated name keeps this server apart from any other server in the same in-process
    // registry.
    val name = InProcessServerBuilder.generateName()
    InProcessServerBuilder.forName(name).addService(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
      override suspend fun test(request: TestRequest) = TestResponse.newBuilder().setMessage("re: ${request.message}").build()
    }).build().start()
    val stub = IjentGrpcGrpc.newBlockingStub(InProcessChannelBuilder.forName(name).build())
    assertEquals("re: hi", stub.test(TestRequest.newBuilder().setMessage("hi").build()).message)
    val thrown = runCatching { stub.acknowledgeStream(AcknowledgeStreamRequest.getDefaultInstance()) }.exceptionOrNull()
    // fromThrowable reads the status from the exception that the blocking stub threw.
    assertEquals(Status.Code.UNIMPLEMENTED, Status.fromThrowable(thrown).code)
  }
}
