/*
 * Keeps its own list of models and binds each one to a BindingViewHolder, which passes the item
 * and lifecycle calls on to its ItemViewModel. Clicks on attached rows are published as ItemModel
 * pairs of position and model, with the listener set on attach and cleared on detach when
 * clickEnabled is true. The RecyclerView's own window attach and detach are relayed to the holders
 * currently laid out, through a listener added in onAttachedToRecyclerView and removed in
 * onDetachedFromRecyclerView.
 */
package com.brivirel.myclockfree.base.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

abstract class BaseItemAdapter<Model, ViewModel : ItemViewModel<in Model>> constructor(items: Collection<Model> = emptyList()) :
    RecyclerView.Adapter<BindingViewHolder<in Model, out ViewModel, *>>() {

    private var attachStateListener: View.OnAttachStateChangeListener? = null
    /**
     * Copied, so later changes to the caller's collection never reach the adapter.
     */
    private val items: MutableList<Model> = items.toMutableList()

    private val clickSubject: Subject<ItemModel<Model>> = PublishSubject.create()
    /**
     * Clicks are emitted through this getter, so a subclass that overrides it redirects them; a
     * PublishSubject gives each event only to subscribers present at that moment.
     */
    open val clicks: Subject<ItemModel<Model>>
        get() = clickSubject

    /**
     * Checked separately on each attach and detach, so a change only affects holders attached
     * after it.
     */
    open var clickEnabled = true

    fun clear() {
        // Size is taken before clearing, since afterwards it is 0; with 5 items this removes
        // positions 0 to 4.
        val itemCount = this.items.size
        this.items.clear()
        notifyItemRangeRemoved(0, itemCount)
    }

    open fun replaceItems(list: List<Model>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: BindingViewHolder<in Model, out ViewModel, *>, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onViewAttachedToWindow(holder: BindingViewHolder<in Model, out ViewModel, *>) {
        super.onViewAttachedToWindow(holder)
        holder.onAttached()
        if (clickEnabled) {
            holder.itemView.setOnClickListener {
                // Position is read at click time rather than at attach, and the range check drops
                // NO_POSITION (-1) and stale indexes, e.g. any click after clear() has emptied the
                // list.
                val pos = holder.adapterPosition
                if (pos in 0 until items.size) {
                    clicks.onNext(ItemModel(pos, items[pos]))
                }
            }
        }
    }

    override fun getItemCount() = items.size

    override fun onViewRecycled(holder: BindingViewHolder<in Model, out ViewModel, *>) {
        super.onViewRecycled(holder)
        holder.viewModel.onRecycled()
    }

    override fun onViewDetachedFromWindow(holder: BindingViewHolder<in Model, out ViewModel, *>) {
        super.onViewDetachedFromWindow(holder)
        if (clickEnabled) {
            holder.itemView.setOnClickListener(null)
        }
        holder.onDetached()
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        attachStateListener = object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                val holders = ArrayList<RecyclerView.ViewHolder>()
                // Scans every adapter position, but findViewHolderForAdapterPosition yields null
                // where no holder is laid out, so with 50 items and 8 on screen only those 8
                // holders are notified.
                for (i in 0 until itemCount) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.let { holders.add(holder) }
                }
                holders.forEach {
                    // Forward the list attach to every bound holder
                    (it as? BindingViewHolder<*, *, *>)?.onAttached()
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                val holders = ArrayList<RecyclerView.ViewHolder>()
                for (i in 0 until itemCount) {
                    val holder = recyclerView.findViewHolderForAdapterPosition(i)
                    holder?.let { holders.add(holder) }
                }
                holders.forEach {
                    // Forward the list detach to every bound holder
                    (it as? BindingViewHolder<*, *, *>)?.onDetached()
                }
            }

        }
        recyclerView.also {
            it.addOnAttachStateChangeListener(attachStateListener)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerView.removeOnAttachStateChangeListener(attachStateListener)
    }
}
