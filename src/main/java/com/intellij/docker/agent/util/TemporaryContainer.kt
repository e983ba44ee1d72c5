/*
 * Runs a caller's block inside a short-lived helper container. It builds a tag-based deployment
 * whose container step sets a /bin/sh entrypoint, proxy environment variables, keep-alive
 * arguments and auto-remove. It deploys that container, passes it to the block, and removes it
 * afterwards whatever the block's outcome.
 */
package com.intellij.docker.agent.util

import com.github.dockerjava.api.command.CreateContainerCmd
import com.github.dockerjava.api.model.HostConfig
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentContainer
import com.intellij.docker.agent.DockerAgentDeploymentConfig
import com.intellij.docker.agent.DockerDeploymentConfig
import com.intellij.docker.agent.ProxyAwareHttpClientFactory
import com.intellij.docker.agent.ServicesRegistrar
import com.intellij.docker.agent.deploy
import com.intellij.docker.agent.terminal.pipe.DockerMessagesPrinter
import io.ktor.util.logging.error
import java.net.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import org.jetbrains.annotations.ApiStatus

/**
 * Creates a temporary helper container in Docker.
 * This container is used for performing various in-container operations.
 *
 * @param imageTag The tag of the Docker image to use for the temporary container (e.g., "ubuntu:latest").
 * @param block A suspending lambda that accepts the created [DockerAgentContainer] and executes operations within it.
 * @return The result of the [block] execution.
 */
@ApiStatus.Internal
internal suspend fun <T> DockerAgent.withTemporaryContainer(
  imageTag: String,
  hostConfigurator: HostConfig.() -> Unit = {},
  block: suspend (DockerAgentContainer) -> T,
): T {
  val deploymentConfig = DockerDeploymentConfig.FromTag(
    imageTag = imageTag,
    forContainer = DockerDeploymentConfig.ForContainer(configurator = { configureContainer(hostConfigurator, this) }),
  )
  val helperContainer = withContext(DockerMessagesPrinter.SILENT) {
    createHelperContainer(deploymentConfig)
  }
  HelperContainer.logger.info("Helper container created $imageTag")
  try {
    // coroutineScope makes the block wait for any child coroutines it launches, so the container
    // is still alive until all of them finish.
    return coroutineScope {
      block(helperContainer)
    }
  }
  finally {
    // Removal runs on success, on exception and on cancellation. It is only reached once creation
    // has succeeded.
    removeTemporaryContainer(helperContainer)
  }
}

private suspend fun DockerAgent.createHelperContainer(config: DockerAgentDeploymentConfig): DockerAgentContainer {
  val deployment = createDeployment(config) { it }
  val outcome = deployment.deploy()
  // A deployment that yields no container throws IllegalStateException here, before any cleanup is
  // set up.
  return outcome.createdAgentContainer ?: error("Cannot create helper container for download")
}

private suspend fun DockerAgent.removeTemporaryContainer(helperContainer: DockerAgentContainer) {
  HelperContainer.logger.info("Remove helper container")
  // NonCancellable lets removal finish even if the caller was cancelled. Failures are logged and
  // not rethrown, so they never replace the block's own result or exception.
  withContext(Dispatchers.IO + NonCancellable) {
    safeCatching { removeHelperContainer(helperContainer) }.onFailure(HelperContainer.logger::error).onSuccess {
      HelperContainer.logger.info("Helper container is removed")
    }
  }
}

private fun getProxyVars(): List<String>? {
  val firstChoiceProxyProvider = ServicesRegistrar.get<(() -> ProxyAwareHttpClientFactory.ProxyData?)?>(ServicesRegistrar.PROXY_SETTINGS_SERVICE)
  val proxyData = firstChoiceProxyProvider?.invoke() ?: return null
  val proxyVal = StringBuilder()

  when (proxyData.type) {
    Proxy.Type.HTTP -> proxyVal.append("http://")
    Proxy.Type.SOCKS -> proxyVal.append("socks5://")
    // DIRECT means no proxy, so no variables are added.
    Proxy.Type.DIRECT -> return null
  }
  // Credentials, when present, become "login:password@" ahead of the host.
  proxyData.credentialsProvider?.invoke()?.let {
    proxyVal.append("${it.login}:${it.plainPassword}@")
  }
  proxyVal.append("${proxyData.host}:${proxyData.port}")
  return when (proxyData.type) {
    Proxy.Type.HTTP -> listOf("HTTP_PROXY=$proxyVal", "HTTPS_PROXY=$proxyVal", "http_proxy=$proxyVal", "https_proxy=$proxyVal")
    Proxy.Type.SOCKS -> listOf("ALL_PROXY=$proxyVal")
    Proxy.Type.DIRECT -> null
  }
}

private fun configureContainer(hostConfigurator: HostConfig.() -> Unit, cmd: CreateContainerCmd) {
  cmd.withEntrypoint("/bin/sh")
  getProxyVars()?.let { cmd.withEnv(it) }
  cmd.withCmd(*DockerAgentContainer.KEEP_ALIVE_CMD)
  // hostConfigurator runs after auto-remove is set, so it can override it. With a null hostConfig,
  // neither is applied.
  cmd.hostConfig?.withAutoRemove(true)?.run(hostConfigurator)
}
