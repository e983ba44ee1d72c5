// Stand-in for a Docker engine: on a free loopback port it answers the Engine API calls that DockerAgent
// makes (create, start and delete a container). It runs nothing.
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap

class DockerEngineStandIn : AutoCloseable {
  val containers: MutableMap<String, String> = ConcurrentHashMap()
  private var created = 0

  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    createContext("/") { exchange ->
      val id = exchange.requestURI.path.substringAfter("/containers/").substringBefore('/')
      val (code, body) = when {
        id == "create" -> "c${++created}".let {
          containers[it] = exchange.requestBody.readBytes().decodeToString()
          201 to """{"Id":"$it"}"""
        }
        id !in containers -> 404 to """{"message":"No such container: $id"}"""
        exchange.requestMethod == "DELETE" -> containers.remove(id).let { 204 to "" }
        else -> 204 to ""
      }
      exchange.sendResponseHeaders(code, if (body.isEmpty()) -1 else body.length.toLong())
      exchange.responseBody.use { it.write(body.toByteArray()) }
    }
    start()
  }

  val host = "tcp://localhost:${server.address.port}"

  override fun close() = server.stop(0)
}
