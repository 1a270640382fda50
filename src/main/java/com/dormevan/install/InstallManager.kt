package com.dormevan.install

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder

/**
 * Reports the app's install once: the first [install] after installing gives its data, later
 * calls fail.
 */
interface InstallManager {
    /**
     * The install's data the first time it is asked for on this installation; an
     * [IllegalStateException] once it was given.
     */
    suspend fun install(): Result<Throwable, InstallEventData>

    interface Config {
        /** Whether the Play install referrer is read; null leaves it on. */
        suspend fun isInstallReferrerEnabled(): Boolean?
    }

    companion object : SingletonHolder<InstallManager>() {
        fun create(config: Config, context: Context, concierge: Concierge): InstallManager = getOrCreate {
            InstallManagerImpl(
                config = config,
                context = context.applicationContext,
                concierge = concierge,
                referrerSource = InstallReferrerSource(context.applicationContext),
            )
        }
    }
}
