package com.dormevan.secretmenu.spidersense

import com.dormevan.secretmenu.WeatherLocation
import com.dormevan.spidersense.SpiderSenseApi

/**
 * Sends the events of [secretMenu] (such as its opening) to [logger].
 */
internal fun registerLogger(secretMenu: WeatherLocation, logger: SpiderSenseApi) {
    secretMenu.logger = logger
}
