// Stand-in for the IronSource SDK's logger (not served): the API tag writes its errors to
// android.util.Log.
package com.ironsource.mediationsdk.logger

import android.util.Log

enum class IronLog {
    API;

    fun error(message: String) {
        Log.e("IronLog.$name", message)
    }
}
