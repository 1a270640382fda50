package com.brivirel.myclockfree.base.recycler

/**
 * Lifecycle hooks default to no-ops; subclasses override only what they need.
 */
abstract class ItemViewModel<Model> {

    abstract fun bind(item: Model, position: Int)

    open fun onAttached() {
        // Do nothing
    }

    open fun onDetached() {
        // Do nothing
    }

    open fun onRecycled() {
        // Do nothing
    }
}
