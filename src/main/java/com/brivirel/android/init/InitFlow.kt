/*
 * Single entry point that starts initialization from a ConfigHolder.
 */
package com.brivirel.android.init

import com.brivirel.android.config.ConfigHolder

interface InitFlow {
    fun start(configHolder: ConfigHolder)
}
