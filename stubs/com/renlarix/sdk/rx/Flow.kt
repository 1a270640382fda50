// Stand-in for the "renlarix" ad SDK's single-shot flow (the SDK is not served): each collect runs
// the source, which hands the collector its results, each a value or an error.
package com.renlarix.sdk.rx

import com.renlarix.sdk.exception.Either

class Flow<T>(private val source: (emit: (Either<Throwable, T>) -> Unit) -> Unit) {
    fun collect(collector: (Either<Throwable, T>) -> Unit) = source(collector)
}
