/*
 * Suspends until the appInstanceId task of Firebase completes and turns its outcome into a Result.
 */
package com.dormevan.theirs.firebaseanalytics

import com.dormevan.core.functional.Result
import com.google.firebase.analytics.FirebaseAnalytics
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This app instance's id at Firebase Analytics, or the reason it couldn't be had.
 */
internal suspend fun FirebaseAnalytics.awaitAppInstanceId(): Result<Throwable, String> =
    suspendCancellableCoroutine { continuation ->
        appInstanceId.addOnCompleteListener { task ->
            val id = if (task.isSuccessful) task.result else null
            // A successful task whose id is null also becomes a Failure. A failed task without an
            // exception gets an IllegalStateException.
            continuation.resume(
                if (id != null) Result.Success(id)
                else Result.Failure(task.exception ?: IllegalStateException("No app instance id"))
            )
        }
    }
