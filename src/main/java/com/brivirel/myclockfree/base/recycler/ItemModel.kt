package com.brivirel.myclockfree.base.recycler

/**
 * Wrapper class on [RecyclerView.Adapter] clickable item model.
 *
 * @param position position of clicked item.
 * @param model    model of clicked item.
 */
data class ItemModel<Model>(val position: Int, val model: Model)
