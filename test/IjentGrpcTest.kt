package com.intellij.platform.ijent.impl.proto

import io.grpc.BindableService
import io.grpc.Status
import io.grpc.StatusException
import io.grpc.StatusRuntimeException
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class IjentGrpcTest {
  private fun stub(service: BindableService) = InProcessServerBuilder.generateName().let {
    InProcessServerBuilder.forName(it).addService(service).build().start()
    IjentGrpcGrpc.newBlockingStub(InProcessChannelBuilder.forName(it).build())
  }

  private fun status(call: () -> Any) = assertThrows<StatusRuntimeException> { call() }.status

  @Test
  fun `calls reach the overrides, and methods left alone answer UNIMPLEMENTED`() {
    val ack = AcknowledgeStreamRequest.newBuilder().setStreamId(42).build()
    val served = stub(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
      override suspend fun test(request: TestRequest) = TestResponse.newBuilder().setMessage("re: ${request.message}").build()
      override suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): Nothing =
        throw StatusException(Status.NOT_FOUND.withDescription("${request.streamId}"))
    })
    assertEquals("re: hi", served.test(TestRequest.newBuilder().setMessage("hi").build()).message)
    assertEquals("42", status { served.acknowledgeStream(ack) }.description)
    val bare = stub(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {})
    assertEquals(Status.Code.UNIMPLEMENTED, status { bare.test(TestRequest.getDefaultInstance()) }.code)
    assertEquals(Status.Code.UNIMPLEMENTED, status { bare.acknowledgeStream(ack) }.code)
  }
}
