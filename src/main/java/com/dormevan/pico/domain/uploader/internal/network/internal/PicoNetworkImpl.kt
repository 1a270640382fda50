/*
 * Posts a packet through the Retrofit service and maps every outcome to a Result. A successful
 * response with a body succeeds. Any other response becomes an HttpError carrying its status code
 * and the decoded error body, if there is one. Thrown exceptions are sorted by type into timeout,
 * decoding, IO or unknown errors, while cancellation is rethrown so coroutine cancellation still
 * works.
 */
package com.dormevan.pico.domain.uploader.internal.network.internal

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.pico.domain.uploader.internal.network.PicoNetworkInterface
import com.dormevan.pico.domain.uploader.internal.network.entities.PicoNetworkPacket
import com.dormevan.pico.domain.uploader.internal.network.retrofit.PicoRetrofit
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import java.io.InterruptedIOException
import kotlin.coroutines.cancellation.CancellationException

/**
 * The [PicoNetworkInterface] over [picoRetrofit]: an answer outside 2xx is an
 * [NetworkError.HttpError] with the collector's error body when it can be read.
 */
internal class PicoNetworkImpl(private val picoRetrofit: PicoRetrofit) : PicoNetworkInterface {
    private val errorAdapter by lazy { MoshiProvider.moshi().adapter(PicoNetworkInterface.ErrorResponse::class.java) }

    override suspend fun send(
        packet: PicoNetworkPacket,
    ): Result<NetworkError<PicoNetworkInterface.ErrorResponse>, PicoNetworkInterface.SuccessResponse> = try {
        val response = picoRetrofit.send(packet)
        val body = response.body()
        // A 2xx response with no body also goes to the failure branch, as an HttpError with that
        // 2xx code.
        if (response.isSuccessful && body != null) {
            Result.Success(body)
        } else {
            // An error body that isn't valid JSON for ErrorResponse gives null rather than a
            // failure of its own.
            val error = response.errorBody()?.string()?.let { runCatching { errorAdapter.fromJson(it) }.getOrNull() }
            Result.Failure(NetworkError.HttpError(response.code(), error))
        }
    } catch (e: CancellationException) {
        throw e
    } catch (e: InterruptedIOException) {
        Result.Failure(NetworkError.Timeout(e))
    } catch (e: JsonDataException) {
        Result.Failure(NetworkError.DecodingError(e))
    } catch (e: JsonEncodingException) {
        Result.Failure(NetworkError.DecodingError(e))
    } catch (e: IOException) {
        Result.Failure(NetworkError.IOError(e))
    } catch (e: Exception) {
        Result.Failure(NetworkError.UnknownError(e))
    }
}
