/*
 * Puts a gap of spacing pixels above every list item except the first, so only the space between
 * items grows.
 */
package com.brivirel.myclockfree.adapter

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpaceItemDecoration(
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both position 0 and NO_POSITION (-1) fail this test, so they get no offset.
        if (parent.getChildAdapterPosition(view) > 0) {
            val visibleSpacing = spacing
            outRect.set(0, visibleSpacing, 0, 0)
        }
    }

}
