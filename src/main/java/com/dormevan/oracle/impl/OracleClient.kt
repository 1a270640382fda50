package com.dormevan.oracle.impl

import android.content.Context
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent

/**
 * This app as the backend's client: the app's [context] (its package, version and files), and the
 * SpiderSense logger that hears of Oracle's calls. Failed calls are always reported; with [debug]
 * (the sandbox setting) the calls that succeed are reported too.
 */
internal class OracleClient(
    val context: Context,
    private val spiderSense: SpiderSenseApi,
    val debug: Boolean,
) {
    /** Reports [event] under the "oracle" category, unless it is plain information outside debug. */
    fun report(event: DebugEvent) {
        if (debug || event.severity != DebugEvent.Severity.INFO) {
            spiderSense.addLogger(event.copy(category = listOf("oracle") + event.category))
        }
    }
}

/**
 * Builds the [OracleClient] of this app.
 */
internal object OracleClientFactory {
    fun create(context: Context, spiderSense: SpiderSenseApi, debug: Boolean): OracleClient =
        OracleClient(context.applicationContext ?: context, spiderSense, debug)
}
