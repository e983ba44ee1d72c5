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
  private fun stub(service: BindableService): IjentGrpcGrpc.IjentGrpcBlockingStub {
    val name = InProcessServerBuilder.generateName()
    InProcessServerBuilder.forName(name).addService(service).build().start()
    return IjentGrpcGrpc.newBlockingStub(InProcessChannelBuilder.forName(name).build())
  }

  private fun IjentGrpcGrpc.IjentGrpcBlockingStub.ackStatus(id: Long) =
    assertThrows<StatusRuntimeException> { acknowledgeStream(AcknowledgeStreamRequest.newBuilder().setStreamId(id).build()) }.status

  @Test
  fun `calls reach the overrides, and methods left alone answer UNIMPLEMENTED`() {
    val served = stub(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
      override suspend fun test(request: TestRequest): TestResponse =
        TestResponse.newBuilder().setMessage("re: ${request.message}").build()
      override suspend fun acknowledgeStream(request: AcknowledgeStreamRequest): Nothing =
        throw StatusException(Status.NOT_FOUND.withDescription("stream ${request.streamId}"))
    })
    assertEquals("re: hi", served.test(TestRequest.newBuilder().setMessage("hi").build()).message)
    served.ackStatus(42).let { assertEquals(Status.Code.NOT_FOUND to "stream 42", it.code to it.description) }
    val bare = stub(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {})
    val unimplemented = assertThrows<StatusRuntimeException> { bare.test(TestRequest.getDefaultInstance()) }
    assertEquals(Status.Code.UNIMPLEMENTED, unimplemented.status.code)
    assertEquals(Status.Code.UNIMPLEMENTED, bare.ackStatus(1).code)
  }
}
