/*
 * Base view model that holds one replaceable subscription, a group of other disposables and a
 * bindable loading flag. clearSubscription disposes the single subscription and resets loading.
 * onCleared runs it and then clears the group when the view model is destroyed.
 */
package com.brivirel.myclockfree.base

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

@Suppress("WeakerAccess")
abstract class DisposableViewModel : ViewModel() {

    val compositeDisposable by lazy {
        CompositeDisposable()
    }

    var subscription: Disposable? = null

    @Suppress("MemberVisibilityCanBePrivate")
    val loading = ObservableBoolean(false)

    fun clearSubscription() {
        subscription?.let {
            it.dispose()
            subscription = null
        }
        // Runs even when no subscription was set, so loading always ends false.
        loading.set(false)
    }

    @Suppress("SameParameterValue")
    fun startLoading() = loading.set(true)

    override fun onCleared() {
        clearSubscription()
        compositeDisposable.clear()
        super.onCleared()
    }

    companion object
}
