package com.dormevan.pico.domain.uploader

import com.dormevan.core.functional.Result
import com.dormevan.core.logging.Logger
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.dormevan.pico.domain.eventManager.config.settings.PicoBackendConfig
import com.dormevan.pico.domain.eventManager.config.settings.ids.PicoIdsConfig
import com.dormevan.pico.domain.uploader.internal.EventUploaderImpl
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.spidersense.SpiderSenseApi
import java.util.Date
import okhttp3.OkHttpClient

/**
 * Contract for the component that uploads the events to the Pico endpoint.
 */
internal interface EventUploader {

  /**
   * Uploads the list of Pico events to the backend.
   *
   * @return the result of the upload.
   */
  suspend fun upload(networkEvents: List<PicoNetworkEvent>): Result<UploadFailure, Unit>

  /**
   * Represent the possible reasons for which the upload process could've failed.
   */
  sealed class UploadFailure {

    /**
     * Specifies that the backend rejected the events.
     */
    data object RejectedEvents : UploadFailure()

    /**
     * Specifies that the upload failed because of other reasons.
     */
    data object Unknown : UploadFailure()
  }


  companion object EventUploaderFactory {
    /**
     * Each call builds a fresh network interface and uploader. Nothing is cached, so callers
     * should hold the returned instance.
     */
    fun create(
      picoIdsConfig: PicoIdsConfig,
      picoBackendConfig: PicoBackendConfig,
      spiderSense: SpiderSenseApi,
      okHttpClient: OkHttpClient,
      localLogger: Logger,
    ): EventUploader {
      // The same spiderSense instance goes to both the network layer and the uploader.
      return EventUploaderImpl(
        picoNetworkInterface = PicoNetworkInterface.create(
          idsConfig = picoIdsConfig,
          backendConfig = picoBackendConfig,
          spiderSense = spiderSense,
          okHttpClient = okHttpClient,
        ),
        currentDateProvider = { Date() },
        spiderSense = spiderSense,
        localLogger = localLogger,
      )
    }
  }
}
