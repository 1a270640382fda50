// Stand-in for the "renlarix" ad SDK's shared handler (the SDK is not served): posts to the main
// thread.
package com.renlarix.sdk.concurrency

import android.os.Handler
import android.os.Looper

val globalHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
