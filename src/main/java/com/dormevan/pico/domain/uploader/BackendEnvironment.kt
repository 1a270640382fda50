package com.dormevan.pico.domain.uploader

/**
 * Represents the base URL of a Pico backend environment.
 */
public sealed class BackendEnvironment {

  /**
   * This is internal, so code outside the module can only pick an environment object, never read
   * or supply the URL.
   */
  internal abstract val baseUrl: String

  public object ProductionEnvironment : BackendEnvironment() {
    override val baseUrl: String = "https://api.events.example"
  }

  public object StagingEnvironment : BackendEnvironment() {
    override val baseUrl: String =
      "https://api.staging.events.example"
  }
}
