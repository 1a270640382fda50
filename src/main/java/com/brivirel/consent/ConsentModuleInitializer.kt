/*
 * Module entry point for consent. When the app config has a consent section, its appId and appUrl
 * are copied into a config built by consentConfig and passed to Consent.initialize; otherwise the
 * missing section is logged.
 */
package com.brivirel.consent

import android.app.Application
import androidx.annotation.Keep
import com.brivirel.android.config.Config
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.android.module.ModuleType

@Keep
internal class ConsentModuleInitializer : ModuleInitializer {
    override fun initModule(
        application: Application,
        config: Config,
    ) {
        config.consentConfig?.also {
            Consent.initialize(consentConfig {
                appId = it.appId
                appUrl = it.appUrl
            })
        } ?: ModuleType.Consent.logModuleConfigAbsent()
    }
}
