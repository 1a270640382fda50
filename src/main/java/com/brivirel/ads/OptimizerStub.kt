/*
 * No-op base for the optimizer: each operation does nothing, so callers work unchanged when
 * OptimizerExtended cannot be obtained.
 */
package com.brivirel.ads

import android.app.Activity
import android.content.Context
import com.ads.config.global.GlobalConfig
import com.ads.config.optimizer.OptimizerConfigs

internal open class OptimizerStub(var mContext: Context) {

    open fun init(
        optimizerConfig: OptimizerConfigs,
        resettable: Resettable? = null,
        activities: Set<Class<out Activity>>
    ) {
        // Do nothing
    }

    open fun applyConfig(config: GlobalConfig) {
        // Do nothing
    }

    open fun updateNetworksConsentStatus() {
        // Do nothing
    }

    open fun enableTestAds() {
        // Do nothing
    }

    companion object {
        /**
         * Calls OptimizerExtended.getInstance by reflection; any Error or Exception, such as a
         * missing class or method or a failure inside the call, is logged and a plain
         * OptimizerStub is returned instead, so the result is never null.
         */
        @JvmStatic
        fun getInstance(context: Context): OptimizerStub {
            return try {
                val method =
                    OptimizerExtended::class.java.getDeclaredMethod("getInstance", Context::class.java)
                method.invoke(null, context) as OptimizerStub
            } catch (e: Error) {
                OptimizerLog.logErrorWithThrowable("OptimizerStub", e.message, e)
                OptimizerStub(context)
            } catch (e: Exception) {
                OptimizerLog.logErrorWithThrowable("OptimizerStub", e.message, e)
                OptimizerStub(context)
            }
        }
    }
}
