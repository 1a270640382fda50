package com.dormevan.android.core.tracing

/**
 * @return a [Pair] containing the name of the class and the name of the method that called this
 * function.
 */
internal fun callerClassAndMethod(): Pair<String, String> = Thread
    .currentThread()
    .stackTrace[3]
    .let { it.className.substringAfterLast(".") to it.methodName }
