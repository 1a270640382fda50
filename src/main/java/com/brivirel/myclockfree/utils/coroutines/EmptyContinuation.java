/*
 * Continuation for calling suspend functions from Java when the outcome is not needed: resumeWith
 * discards the result, and the context is the main dispatcher.
 */
package com.brivirel.myclockfree.utils.coroutines;

import androidx.annotation.NonNull;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

public class EmptyContinuation<T> implements Continuation<T> {

    @Override
    public @NonNull CoroutineContext getContext() {
        return Dispatchers.getMain();
    }

    @Override
    public void resumeWith(@NonNull Object o) {

    }
}
