package com.dormevan.spidersense.logger.extensions

import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.ActiveOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.ActiveOperationImpl
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.InternalOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.OperationEndError
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.OperationStartError

/**
 * Wraps the current instance into a new one, allowing to add a custom prefix to all
 * the categories passed to [SpiderSenseApi.addLogger] and [FailableOperation].
 * The prefix category is in front of any other category.
 *
 * ```
 * spiderSense
 *   .withPrefixCategory("myFeature")
 *   .addLogger(
 *     DebugEvent(
 *       category = listOf("myEvent"),
 *       severity = DebugEvent.Severity.WARNING,
 *       info = ErrorInfo()
 *     )
 *   )
 * ```
 *
 * The prefixed category associated to the event in this example is ["myFeature", "myEvent"].
 *
 * @param prefixCategory the category used as prefix
 * @return a new [SpiderSenseApi] instance that adds the given [prefixCategory] as prefix to
 * all the event categories.
 */
fun SpiderSenseApi.withPrefixCategory(prefixCategory: String): SpiderSenseApi {
    return this.withPrefixCategoryList(listOf(prefixCategory))
}

/**
 * Wraps the current instance into a new one, allowing to add a custom list
 * of prefixes to all
 * the categories passed to [SpiderSenseApi.addLogger] and
 * [FailableOperation].
 * The prefix category is in front of any other category.
 *
 * ```
 * spiderSense
 *   .withPrefixCategoryList(listOf("myFeature", "mySubFeature"))
 *   .addLogger(
 *     DebugEvent(
 *       category = listOf("myEvent"),
 *       severity = DebugEvent.Severity.WARNING,
 *       info = ErrorInfo()
 *     )
 *   )
 * ```
 *
 * The prefixed category associated to the event in this example is
 * ["myFeature", "mySubFeature", "myEvent"].
 *
 * @param prefixCategories the categories used a prefix categories
 * @return a new [SpiderSenseApi] instance that adds the given [prefixCategories] as prefix to
 * all the event categories.
 */
fun SpiderSenseApi.withPrefixCategoryList(prefixCategories: List<String>): SpiderSenseApi {
    // Only addLogger and failableOperation add the prefix. Every other call is forwarded
    // unchanged, so its setting applies to the wrapped instance. Wrappers nest outer-first:
    // S.withPrefixCategory("a").withPrefixCategory("b") logs category ["e"] as ["a", "b", "e"].
    return object : SpiderSenseApi {
        /**
         * This property is initialized once, when the wrapper is built. It captures the wrapped
         * instance's failableOperation as it is at that moment.
         */
        private val failableOperation: FailableOperation =
            this@withPrefixCategoryList.getFailableOperation()
                .prefixFailableOperation(prefixCategories)

        override fun getFailableOperation(): FailableOperation = failableOperation

        override fun setInfoProvider(infoProvider: suspend () -> ErrorInfo) {
            this@withPrefixCategoryList.setInfoProvider(infoProvider)
        }

        override fun addLogger(debugEvent: DebugEvent) {
            this@withPrefixCategoryList.addLogger(
                debugEvent.prefixDebugEventCategories(prefixCategories),
            )
        }

        override fun setEnabled(enabled: Boolean) {
            this@withPrefixCategoryList.setEnabled(enabled)
        }

        override fun setExperiments(experiments: List<SpiderSenseApi.Experiment>) {
            return this@withPrefixCategoryList.setExperiments(experiments)
        }

        override fun setDebugMode(debugMode: Boolean) {
            return this@withPrefixCategoryList.setDebugMode(debugMode)
        }
    }
}

/**
 * Wraps the current instance into a new one, allowing to add a custom list
 * of prefixes to all
 * the categories passed to [SpiderSenseApi.addLogger] and
 * [FailableOperation].
 * The prefix category is in front of any other category.
 *
 * ```
 * spiderSense
 *   .withPrefixCategories("myFeature", "mySubFeature")
 *   .addLogger(
 *     DebugEvent(
 *       category = listOf("myEvent"),
 *       severity = DebugEvent.Severity.WARNING,
 *       info = ErrorInfo()
 *     )
 *   )
 * ```
 *
 * The prefixed category associated to the event in this example is
 * ["myFeature", "mySubFeature", "myEvent"].
 *
 * @param prefixCategories the categories used a prefix categories
 * @return a new [SpiderSenseApi] instance that adds the given [prefixCategories] as prefix to
 * all the event categories.
 */
fun SpiderSenseApi.withPrefixCategories(vararg prefixCategories: String): SpiderSenseApi {
    return withPrefixCategoryList(prefixCategories.toList())
}

/**
 * Wraps the current [DebugEvent] into a new one
 * with the categories prefixed as passed as argument.
 *
 * @param [prefixCategories] the category parts used as prefix for the event category
 * @return a new instance of the event with the categories prefixed
 */
internal fun DebugEvent.prefixDebugEventCategories(prefixCategories: List<String>): DebugEvent {
    // The prefix goes in front: ["f"] + ["e"] gives ["f", "e"]. An empty prefix list leaves the
    // category unchanged, and copy keeps every other field.
    return this.copy(category = prefixCategories + this.category)
}

/**
 * Wraps the current [FailableOperation] into a new one
 * that prefixes all the categories with the categories passed as argument.
 *
 * @param [prefixCategories] the category parts used as prefix for the event category
 * @return a new instance of [FailableOperation] that prefixes [DebugEvent] objects categories
 */
internal fun FailableOperation.prefixFailableOperation(
    prefixCategories: List<String>,
): FailableOperation {
    // Inside the anonymous object, this refers to the object itself, so the wrapped operation is
    // kept in a local value.
    val operation = this
    return object : FailableOperation {
        /**
         * The internal operation is wrapped with the same prefix, so its registrations use the
         * same categories as the events sent through this wrapper.
         */
        override val internalOperation =
            operation.internalOperation.prefixOperationInternal(prefixCategories)

        override fun logEvent(debugEvent: DebugEvent, id: String?) {
            operation.logEvent(debugEvent.prefixDebugEventCategories(prefixCategories), id)
        }

        override fun startOperation(
            debugEvent: DebugEvent,
            id: String?,
        ): ActiveOperation {
            // The ActiveOperation returned by the wrapped call is dropped.
            operation.startOperation(debugEvent.prefixDebugEventCategories(prefixCategories), id)
            // This passes the unprefixed event and this wrapper, not the wrapped operation. Calls
            // made through the wrapper then add the prefix once. If it were given the already
            // prefixed event, the prefix would be added twice.
            return ActiveOperationImpl(debugEvent, id, this)
        }

        override fun succeed(debugEvent: DebugEvent, id: String?) {
            operation.succeed(debugEvent.prefixDebugEventCategories(prefixCategories), id)
        }

        override fun fail(debugEvent: DebugEvent, id: String?) {
            operation.fail(debugEvent.prefixDebugEventCategories(prefixCategories), id)
        }
    }
}

/**
 * Wraps the current [InternalOperation] into a new one
 * that prefixes all the categories fetched from
 * the powered operation with the categories passed as argument.
 *
 * @param [prefixCategories] the category parts used as prefix for the event category
 * @return a new instance of [InternalOperation] that uses the categories passed as argument
 * as prefix categories for every powered operation category.
 */
internal fun InternalOperation.prefixOperationInternal(
    prefixCategories: List<String>,
): InternalOperation {
    val operation = this
    return object : InternalOperation {
        override fun registerOperationStart(
            categories: List<String>,
            id: String?,
        ): Result<OperationStartError, Unit> {
            // Start and end both prepend the same prefix, so the start and the end of one
            // operation are registered under matching category lists.
            return operation.registerOperationStart(prefixCategories + categories, id)
        }

        override fun registerOperationEnd(
            categories: List<String>,
            id: String?,
        ): Result<OperationEndError, Double> {
            return operation.registerOperationEnd(prefixCategories + categories, id)
        }
    }
}
