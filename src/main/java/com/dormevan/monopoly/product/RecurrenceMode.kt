package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonClass

/**
 * The number of time this pricing is applied and how it repeats.
 */
@StabilityInferred(parameters = 0)
public sealed class RecurrenceMode {

    /**
     * Non-recurring pricing phase.
     */
    @JsonClass(generateAdapter = true)
    @StabilityInferred(parameters = 0)
    public class NonRecurring : RecurrenceMode() {
        /**
         * NonRecurring holds no state, so every instance equals every other. The hash is taken
         * from the class, so equal objects hash alike.
         */
        override fun equals(other: Any?): Boolean {
            return other is NonRecurring
        }

        override fun hashCode(): Int {
            return this::class.java.hashCode()
        }
    }

    /**
     * Infinitely recurring pricing phase.
     */
    @JsonClass(generateAdapter = true)
    @StabilityInferred(parameters = 0)
    public class InfiniteRecurring : RecurrenceMode() {
        /**
         * InfiniteRecurring follows the same rule as NonRecurring: any two instances are equal and
         * share the class-based hash.
         */
        override fun equals(other: Any?): Boolean {
            return other is InfiniteRecurring
        }

        override fun hashCode(): Int {
            return this::class.java.hashCode()
        }
    }

    /**
     * Finite recurring pricing phase.
     *
     * @property billingCycleCount The number of billing cycles, if this is a finite
     *   recurring product.
     */
    @JsonClass(generateAdapter = true)
    @StabilityInferred(parameters = 0)
    public data class FiniteRecurring(
        public val billingCycleCount: Int,
    ) : RecurrenceMode()

    public companion object
}
