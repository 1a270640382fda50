/*
 * Extension helpers that pick the active Config from a ConfigHolder using the current distribution
 * type and premium configuration from Platforms. They also start module initializers with a given
 * config, look up string keys and check that a holder's configs are valid. Both lookups need
 * Platforms.start to have run first.
 */
package com.brivirel.android.config

import android.app.Application
import com.brivirel.android.AppContext
import com.brivirel.android.Platforms
import com.brivirel.android.module.ModuleType

fun ConfigHolder.config(): Config{
    // Matches first on distribution type, then on premium configuration, taking the first match
    // each time. A missing list or no match throws a NullPointerException from !!.
    return platformDistributionConfigs?.find { it.distributionType == Platforms.getDistributionType() }!!
        .configs.find { it.premiumConfiguration == Platforms.getPremiumConfiguration() }!!
}

fun Config.initModulesIfExistWithConfig(vararg modules: ModuleType) {
    modules.forEach {
        initModuleIfExistWithConfig(config = this, it)
    }
}

fun initModuleIfExistWithConfig(config: Config, moduleType: ModuleType, application: Application = AppContext.app) {
    moduleType.moduleInitializer?.run {
        // timestampSubject gets beforeInit and afterInit around initModule; nothing happens when the
        // module has no initializer.
        Platforms.timestampSubject.onNext(moduleType.beforeInit)
        initModule(application, config)
        Platforms.timestampSubject.onNext(moduleType.afterInit)
    }

}

fun ConfigHolder.byKey(key: String): String {
    // Walks appConfigs rather than platformDistributionConfigs, and also throws when the key is
    // absent from the chosen config's keys map.
    return appConfigs?.find { it.distributionType == Platforms.getDistributionType() }!!
            .configs.find { it.premiumConfiguration == Platforms.getPremiumConfiguration() }!!
            .keys[key]!!
}

fun ConfigHolder.isValid(): Boolean {
    if (platformDistributionConfigs.isNullOrEmpty()) {
        return false
    }
    return platformDistributionConfigs?.all { distributionConfig ->
        distributionConfig.configs?.isNotEmpty() == true && distributionConfig.configs.all { it.isValid() }
    } ?: false
}

fun DistributionConfig<ValidConfig>.isValid(): Boolean {
    if (configs.isNullOrEmpty()) {
        return false
    }

    return configs.all { it.isValid() }
}

fun Config.isBillingEnabled(): Boolean {
    return transactionManagerConfig != null
}

fun Config.isHoustonEnabled(): Boolean {
    return houstonConfig != null
}
