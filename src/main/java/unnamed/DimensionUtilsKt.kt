/*
 * Converts dp to pixels using the system display density.
 */
package unnamed

import android.content.res.Resources

fun Int.dpToPx(): Int {
    // The result is truncated: 10 dp at density 2.75 gives 27.5, so 27 px.
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}
