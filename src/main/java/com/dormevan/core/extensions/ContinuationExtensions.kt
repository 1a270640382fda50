package com.dormevan.core.extensions

import com.dormevan.core.functional.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/** Resumes with a success of [value]. */
fun <E, V> Continuation<Result<E, V>>.resumeWithSuccess(value: V) = resume(Result.Success(value))

/** Resumes with a failure of [error]. */
fun <E, V> Continuation<Result<E, V>>.resumeWithFailure(error: E) = resume(Result.Failure(error))
