package com.dormevan

import com.dormevan.core.library.SingletonHolder

/** Forgets the instance this holder keeps (tests share one process), so the next getOrCreate builds one. */
fun SingletonHolder<*>.forget() {
    SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(this, null)
}
