package com.dormevan.spidersense.domain.uploader

/**
 * Callers can run a single pass on demand with upload() or schedule repeated passes with start(),
 * until stop().
 */
internal interface Uploader {
    /** Runs one upload pass immediately */
    suspend fun upload()

    /** Start the event uploading daemon */
    fun start()

    /** Stop the event uploading daemon */
    suspend fun stop()
}
