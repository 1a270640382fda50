package com.dormevan.core.functional

import kotlin.coroutines.cancellation.CancellationException

/**
 * A value of one of two types: [Left] holds the error, [Right] the value.
 */
sealed class Either<out L, out R> {
    data class Left<out L>(val value: L) : Either<L, Nothing>()

    data class Right<out R>(val value: R) : Either<Nothing, R>()
}

/**
 * Runs [block] and gives what it returns as [Either.Right], or what it throws as [Either.Left].
 * Cancellation is not caught, so a cancelled coroutine still stops.
 */
inline fun <R> either(block: () -> R): Either<Throwable, R> = try {
    Either.Right(block())
} catch (e: CancellationException) {
    throw e
} catch (e: Throwable) {
    Either.Left(e)
}
