/*
 * Offers AlarmClockOracleSettings either once through a suspending fetch or repeatedly through a
 * callback.
 */
package com.brivirel.myclockfree.monorepo.oracle

interface AlarmClockOracle {
    suspend fun fetchSettings(): AlarmClockOracleSettings
    fun observeSettings(callback: (AlarmClockOracleSettings) -> Unit)
    fun initialize()
}
