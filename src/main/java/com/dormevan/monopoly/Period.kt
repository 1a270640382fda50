package com.dormevan.monopoly

/**
 * A billing period, as the parts of an ISO-8601 period (P1Y2M3W4D).
 */
public data class Period(
    val years: Int = 0,
    val months: Int = 0,
    val weeks: Int = 0,
    val days: Int = 0,
)
