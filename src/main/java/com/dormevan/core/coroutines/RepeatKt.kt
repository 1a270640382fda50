/*
 * Offers a shortcut for a Repeat condition that carries no conditioner value.
 */
package com.dormevan.core.coroutines

import com.dormevan.core.coroutines.CodeRunner.DelayCondition

/**
 * Each read builds a new Repeat(Unit); data-class equality makes them all equal.
 */
val DelayCondition.Companion.REPEAT: DelayCondition.Repeat<Unit>
    get() = DelayCondition.Repeat(Unit)
