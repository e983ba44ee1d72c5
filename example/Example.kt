/*
 * Runs three demonstrations in sequence: a temporary container against a local engine, a ping over
 * an in-process gRPC server, and JSON encoding of a prefix matcher converted for RPC.
 */
import com.intellij.codeInsight.completion.impl.CamelHumpMatcher
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.util.withTemporaryContainer
import com.intellij.platform.completion.common.protocol.RpcCompletionItemId
import com.intellij.platform.completion.common.protocol.toRpc
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpc
import com.intellij.platform.ijent.impl.proto.IjentGrpcGrpcKt
import com.intellij.platform.ijent.impl.proto.TestRequest
import com.intellij.platform.ijent.impl.proto.TestResponse
import io.grpc.inprocess.InProcessChannelBuilder
import io.grpc.inprocess.InProcessServerBuilder
import kotlinx.serialization.json.Json

suspend fun main() {
  // The lookup runs inside the block while the container still exists, so it prints the JSON body
  // of its create request; use stops the engine afterwards.
  DockerEngineStandIn().use { engine ->
    println(DockerAgent(engine.host).withTemporaryContainer("alpine:3") { engine.containers[it.id] })
  }
  InProcessServerBuilder.forName("ex").addService(object : IjentGrpcGrpcKt.IjentGrpcCoroutineImplBase() {
    override suspend fun test(request: TestRequest) = TestResponse.newBuilder().setMessage("pong: ${request.message}").build()
  }).build().start()
  // Channel and server share the name "ex", so this stub reaches the server above and prints
  // "pong: ping".
  val stub = IjentGrpcGrpc.newBlockingStub(InProcessChannelBuilder.forName("ex").build())
  println(stub.test(TestRequest.newBuilder().setMessage("ping").build()).message)
  println(Json.encodeToString(CamelHumpMatcher("getN", false, true).toRpc(RpcCompletionItemId(1))))
}
