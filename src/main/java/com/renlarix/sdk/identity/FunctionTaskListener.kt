/*
 * Adapts a plain function into an IntervalTaskRunner listener invoked on each run.
 */
package com.renlarix.sdk.identity

import com.renlarix.sdk.internal.IntervalTaskRunner

internal class FunctionTaskListener(private val function: () -> Unit) : IntervalTaskRunner.Listener {
    override fun onTaskRun() {
        function()
    }
}
