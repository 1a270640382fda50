package com.dormevan.secretmenu.spidersense

import com.dormevan.secretmenu.SecretMenuImpl
import com.dormevan.spidersense.SpiderSenseApi

/**
 * Sends the events of [secretMenu] (such as its opening) to [logger].
 */
internal fun registerLogger(secretMenu: SecretMenuImpl, logger: SpiderSenseApi) {
    secretMenu.logger = logger
}
