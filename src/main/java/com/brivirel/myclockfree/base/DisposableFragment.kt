/*
 * Gives fragments a CompositeDisposable that is cleared, not disposed, in onDestroyView, so it
 * stays usable when the view is recreated.
 */
package com.brivirel.myclockfree.base

import com.brivirel.myclockfree.fragments.BaseFragment
import io.reactivex.disposables.CompositeDisposable

abstract class DisposableFragment : BaseFragment() {

    val disposables by lazy {
        CompositeDisposable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

}
