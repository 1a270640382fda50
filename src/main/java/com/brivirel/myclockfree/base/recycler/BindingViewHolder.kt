/*
 * Pairs a data binding with an item view model that is set into the binding once at construction;
 * bind passes the item to the view model and flushes pending bindings so the views update at once,
 * and attach and detach go to the view model.
 */
package com.brivirel.myclockfree.base.recycler

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class BindingViewHolder<Model, ViewModel : ItemViewModel<in Model>, Binding : ViewDataBinding>(
    val binding: Binding,
    val viewModel: ViewModel
) : RecyclerView.ViewHolder(binding.root) {

    init {
        bindViewModelVariable()
    }

    open fun onAttached() {
        viewModel.onAttached()
    }

    open fun bind(item: Model, position: Int) {
        viewModel.bind(item, position)
        binding.executePendingBindings()
    }

    open fun onDetached() {
        viewModel.onDetached()
    }

    open fun bindViewModelVariable() {
        // Data binding variable id under which the layout receives the item view model
        binding.setVariable(1, viewModel)
    }
}
