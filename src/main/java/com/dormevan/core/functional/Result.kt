package com.dormevan.core.functional

import kotlin.coroutines.cancellation.CancellationException

/**
 * The outcome of an operation that can fail: a [Success] holding a value, or a [Failure] holding
 * an error.
 *
 * @param E The type of the error.
 * @param V The type of the value.
 */
sealed class Result<out E, out V> {
    data class Success<out V>(val value: V) : Result<Nothing, V>()

    data class Failure<out E>(val error: E) : Result<E, Nothing>()

    companion object {
        /**
         * Succeeds with [value], or fails with an [IllegalArgumentException] carrying [message]
         * when the value is null.
         */
        fun <V : Any> fromNullable(value: V?, message: () -> String): Result<Throwable, V> =
            if (value != null) Success(value) else Failure(IllegalArgumentException(message()))
    }
}

/**
 * The value of a success, or null for a failure.
 */
fun <E, V> Result<E, V>.getOrNull(): V? = (this as? Result.Success)?.value

/**
 * The error of a failure, or null for a success.
 */
fun <E, V> Result<E, V>.errorOrNull(): E? = (this as? Result.Failure)?.error

/**
 * The value of a success; a failure throws its error, or an [IllegalStateException] when the
 * error is not a [Throwable].
 */
fun <E, V> Result<E, V>.getOrThrow(): V = when (this) {
    is Result.Success -> value
    is Result.Failure -> throw error as? Throwable ?: IllegalStateException(error.toString())
}

inline fun <E, V, R> Result<E, V>.fold(onSuccess: (V) -> R, onFailure: (E) -> R): R = when (this) {
    is Result.Success -> onSuccess(value)
    is Result.Failure -> onFailure(error)
}

inline fun <E, V, R> Result<E, V>.flatMap(transform: (V) -> Result<E, R>): Result<E, R> = when (this) {
    is Result.Success -> transform(value)
    is Result.Failure -> this
}

inline fun <E, V, F> Result<E, V>.mapError(transform: (E) -> F): Result<F, V> = when (this) {
    is Result.Success -> this
    is Result.Failure -> Result.Failure(transform(error))
}

/**
 * The first failure of the list, or a success when every result succeeded.
 */
fun <E> List<Result<E, Unit>>.combine(): Result<E, Unit> =
    firstOrNull { it is Result.Failure } ?: Result.Success(Unit)

/**
 * Runs [block] and wraps what it returns or throws. Cancellation is not caught, so a cancelled
 * coroutine still stops.
 */
inline fun <V> runSuspendCatching(block: () -> V): Result<Throwable, V> = try {
    Result.Success(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    Result.Failure(e)
}
