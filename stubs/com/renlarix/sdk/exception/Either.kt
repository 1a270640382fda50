// Stand-in for the "renlarix" ad SDK's result types (the SDK is not served): a value or an error.
package com.renlarix.sdk.exception

/** An error with a message. */
open class BaseError(open val message: String)

/** Either an [ErrorResult] or a [SuccessResult]. */
sealed class Either<out L, out R>

class ErrorResult<out L>(val value: L) : Either<L, Nothing>()

class SuccessResult<out R>(val value: R) : Either<Nothing, R>()

/** What to do with an exception that is caught. */
enum class ExceptionHandlingStrategy { LogAndIgnore, Ignore }
