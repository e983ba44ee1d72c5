/*
 * Connects a docker-java client to an engine and turns deployment configs into deployments;
 * deploy() creates and starts a container only for a FromTag config that has a ForContainer, and
 * otherwise the outcome holds null. Progress goes to any DockerMessagesPrinter in the coroutine
 * context. Proxy settings are carried as ProxyData with optional, lazily supplied credentials.
 */
package com.intellij.docker.agent

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.core.DefaultDockerClientConfig
import com.github.dockerjava.core.DockerClientImpl
import com.github.dockerjava.zerodep.ZerodepDockerHttpClient
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import java.net.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DockerAgent(dockerHost: String? = null) {
  /**
   * With a null host the default config's own host is used; the HTTP client takes the resolved
   * host from the same config, so both agree.
   */
  val client = DefaultDockerClientConfig.createDefaultConfigBuilder()
    .apply { if (dockerHost != null) withDockerHost(dockerHost) }.build()
    .let { DockerClientImpl.getInstance(it, ZerodepDockerHttpClient.Builder().dockerHost(it.dockerHost).build()) }

  /** [adjust] may replace the config before it is deployed. */
  fun createDeployment(config: DockerAgentDeploymentConfig, adjust: (DockerAgentDeploymentConfig) -> DockerAgentDeploymentConfig) =
    DockerAgentDeployment(this, adjust(config))

  fun removeHelperContainer(container: DockerAgentContainer) {
    // withForce removes even a running container; an engine error surfaces as an exception from
    // exec.
    client.removeContainerCmd(container.id).withForce(true).exec()
  }
}

class DockerAgentContainer(val id: String) {
  companion object {
    val KEEP_ALIVE_CMD = arrayOf("-c", "while true; do sleep 3600; done")
  }
}

sealed interface DockerAgentDeploymentConfig

object DockerDeploymentConfig {
  class FromTag(val imageTag: String, val forContainer: ForContainer? = null) : DockerAgentDeploymentConfig

  class ForContainer(val configurator: CreateContainerCmd.() -> Unit)
}

class DockerAgentDeployment(val agent: DockerAgent, val config: DockerAgentDeploymentConfig)

class DockerAgentDeploymentOutcome(val createdAgentContainer: DockerAgentContainer?)

suspend fun DockerAgentDeployment.deploy() = DockerAgentDeploymentOutcome(when (config) {
  is DockerDeploymentConfig.FromTag -> config.forContainer?.let { forContainer ->
    withContext(Dispatchers.IO) {
      // Create comes before start because start needs the id that create returns; the configurator
      // edits the command before exec.
      val id = agent.client.createContainerCmd(config.imageTag).apply(forContainer.configurator).exec().id
      agent.client.startContainerCmd(id).exec()
      coroutineContext[DockerMessagesPrinter]?.print("Started container $id from ${config.imageTag}")
      DockerAgentContainer(id)
    }
  }
})

object ProxyAwareHttpClientFactory {
  class ProxyData(val type: Proxy.Type, val host: String, val port: Int, val credentialsProvider: (() -> Credentials?)? = null)

  class Credentials(val login: String, val plainPassword: String)
}
