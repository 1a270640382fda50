/*
 * Data binding adapter that maps a boolean visibility attribute to VISIBLE or GONE.
 */
package com.brivirel.myclockfree.utils

import android.view.View
import androidx.databinding.BindingAdapter

@BindingAdapter("visibility")
fun setViewVisibility(view: View, hasVisibility: Boolean) {
    view.visibility = if (hasVisibility) View.VISIBLE else View.GONE
}
