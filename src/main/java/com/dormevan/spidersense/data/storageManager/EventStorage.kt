/*
 * Gives one storage object two roles, upload source and event deposit, and a factory that builds
 * it over the Room event table with fixed limits and the caller's clock.
 */
package com.dormevan.spidersense.data.storageManager

import android.content.Context
import com.dormevan.spidersense.data.storageManager.internal.CompleteDebugEventDatabase
import com.dormevan.spidersense.data.storageManager.internal.EventStorageImpl
import com.dormevan.spidersense.domain.internal.EventDeposit
import com.dormevan.spidersense.domain.uploader.repository.EventUploadRepository

/**
 * The storage for the events.
 */
internal interface EventStorage : EventUploadRepository, EventDeposit {

    /**
     * Both accessors return this same instance, so uploads and deposits share one store.
     */
    fun retriever(): EventUploadRepository = this
    fun deposit(): EventDeposit = this

    companion object Factory {

        fun create(context: Context, clock: () -> Double): EventStorage =
            EventStorageImpl(
                storage = CompleteDebugEventDatabase
                    .buildDatabase(context).eventDao(),
                maxLimit = 10000,
                insertThreshold = 1000,
                clock = clock,
            )
    }
}
