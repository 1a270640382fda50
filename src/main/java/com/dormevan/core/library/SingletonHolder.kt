package com.dormevan.core.library

/**
 * Holds the single instance of a library's facade, created on first use.
 *
 * @param T The type of the held instance.
 */
abstract class SingletonHolder<T : Any> {
    @Volatile
    private var instance: T? = null

    /**
     * Returns the held instance, or builds it with [create] when there is none yet. Later calls
     * return the first instance and never run their block.
     */
    fun getOrCreate(create: () -> T): T =
        instance ?: synchronized(this) {
            instance ?: create().also { instance = it }
        }
}
