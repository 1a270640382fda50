/*
 * Gives the oracle backend override datastore, named "oracle", one shared instance through its
 * companion.
 */
package com.dormevan.oracle

import android.content.Context
import com.dormevan.secretmenu.backendoverride.BackendOverrideDatastore

class OracleBackendOverride(context: Context) :
    BackendOverrideDatastore(context, "oracle") {

    companion object {
        private var instance: OracleBackendOverride? = null

        fun getInstance(context: Context): OracleBackendOverride {
            // The context passed on the first call builds the instance; contexts passed on later
            // calls are ignored.
            return instance ?: OracleBackendOverride(context).also { instance = it }
        }
    }
}
