/*
 * Runs withTemporaryContainer against a local HTTP engine that records create bodies and drops
 * deleted containers. It checks the helper container's proxy variables and settings, that the
 * container is gone afterwards, and how a throwing block, cancellation and an early removal are
 * handled.
 */
package com.intellij.docker.agent.util

import DockerEngineStandIn
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.ProxyAwareHttpClientFactory.Credentials
import com.intellij.docker.agent.ProxyAwareHttpClientFactory.ProxyData
import com.intellij.docker.agent.ServicesRegistrar
import java.net.Proxy
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TemporaryContainerTest {
  private val engine = DockerEngineStandIn()
  private val agent = DockerAgent(engine.host)

  @AfterEach
  fun close() = engine.close()

  private suspend fun env(type: Proxy.Type, credentials: Credentials? = null): String {
    // Registers a provider lambda for the proxy settings; credentials reach ProxyData through its
    // lazy provider.
    ServicesRegistrar.register(ServicesRegistrar.PROXY_SETTINGS_SERVICE, { ProxyData(type, "px", 3128) { credentials } })
    // Captures the Env array, and checks for the shell entrypoint with a -c command, the image,
    // the memory of 64 set by the configurator, and AutoRemove.
    val shape = Regex(""".*"Env":\[(.*?)],"Cmd":\["-c",.*"Entrypoint":\["/bin/sh"],"Image":"alpine:3".*"Memory":64,.*"AutoRemove":true.*""")
    return shape.matchEntire(agent.withTemporaryContainer("alpine:3", { withMemory(64) }) { engine.containers.getValue(it.id) })!!.groupValues[1]
  }

  @Test
  fun `block runs in a configured helper container that is removed afterwards`() = runBlocking {
    val p = "=http://u:p@px:3128\""
    assertEquals("\"HTTP_PROXY$p,\"HTTPS_PROXY$p,\"http_proxy$p,\"https_proxy$p", env(Proxy.Type.HTTP, Credentials("u", "p")))
    assertEquals(emptyMap<String, String>(), engine.containers)
  }

  @Test
  fun `socks proxy, a block that throws or is cancelled, and a failed removal`() = runBlocking {
    assertEquals("\"ALL_PROXY=socks5://px:3128\"", env(Proxy.Type.SOCKS))
    assertEquals("boom", runCatching { agent.withTemporaryContainer("a") { error("boom") } }.exceptionOrNull()?.message)
    // Even a cancelled block must leave no container behind, as the next assertion checks.
    launch { agent.withTemporaryContainer("a") { cancel(); awaitCancellation() } }.join()
    assertEquals(emptyMap<String, String>(), engine.containers)
    // The block removes the container itself, so the later removal fails, yet the block's result
    // is still returned.
    assertEquals("kept", agent.withTemporaryContainer("a") { agent.removeHelperContainer(it); "kept" })
  }
}
