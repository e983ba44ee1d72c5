/*
 * Process-wide, thread-safe registry keyed by string; registering an existing key replaces its
 * service, and get casts to T unchecked.
 */
package com.intellij.docker.agent

import java.util.concurrent.ConcurrentHashMap

object ServicesRegistrar {
  const val PROXY_SETTINGS_SERVICE = "proxySettings"

  private val services = ConcurrentHashMap<String, Any>()

  fun register(key: String, service: Any) {
    services[key] = service
  }

  @Suppress("UNCHECKED_CAST")
  fun <T> get(key: String): T? = services[key] as T?
}
