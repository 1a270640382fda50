/*
 * Base fragment that creates its view model in onCreate. In onCreateView it inflates the
 * subclass's layout with data binding and binds the view model into that layout. Subclasses supply
 * layoutId and createViewModel. Because onCreate assigns viewModel before onCreateView runs,
 * inflateBinding can use it there. A call to inflateBinding before onCreate would read an
 * uninitialized lateinit property and throw.
 */
package com.ixsavia.engelcardapp.presentation.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.brivirel.myclockfree.base.DisposableFragment
import com.brivirel.myclockfree.base.DisposableViewModel

/***
 * A [DisposableFragment] that is using the MVVM pattern and Data-binding
 *
 */
abstract class BindingFragment<Binding : ViewDataBinding, ViewModel : DisposableViewModel> :
    DisposableFragment() {

    lateinit var viewModel: ViewModel
    lateinit var binding: Binding


    abstract fun createViewModel(): ViewModel

    @get:LayoutRes
    abstract val layoutId: Int

    fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToParent: Boolean
    ) {
        // onCreateView passes false for attachToParent, so the returned root is not added to the
        // container during inflation.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, attachToParent)
        // bind the view model to the layout's data-binding variable 1
        binding.setVariable(1, viewModel)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on each fragment creation, including recreation after a configuration change, so a
        // new view model is built each time.
        viewModel = createViewModel()
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        inflateBinding(inflater, container, false)
        return binding.root
    }
}
