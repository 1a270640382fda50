package com.dormevan.spidersense.logger.extensions.failableOperation.internal

import com.dormevan.core.functional.Result

/**
 * Registers the start and the end of operations, told apart by their categories and id.
 */
interface InternalOperation {
    fun registerOperationStart(categories: List<String>, id: String?): Result<OperationStartError, Unit>

    /** Succeeds with the milliseconds since the registered start. */
    fun registerOperationEnd(categories: List<String>, id: String?): Result<OperationEndError, Double>
}

/** The operation was already started and not ended yet; the new start replaces the old one. */
class OperationStartError(val message: String)

/** The operation was not started, or was ended already. */
class OperationEndError(val message: String)

/**
 * Keeps the start time of each running operation.
 */
internal class OperationRegistry(private val timestampSource: TimestampSource) : InternalOperation {
    private val starts = mutableMapOf<Pair<List<String>, String?>, Double>()

    @Synchronized
    override fun registerOperationStart(categories: List<String>, id: String?): Result<OperationStartError, Unit> {
        val previous = starts.put(categories to id, timestampSource.timestamp())
        return if (previous == null) {
            Result.Success(Unit)
        } else {
            Result.Failure(OperationStartError("Operation started twice"))
        }
    }

    @Synchronized
    override fun registerOperationEnd(categories: List<String>, id: String?): Result<OperationEndError, Double> {
        val start = starts.remove(categories to id)
            ?: return Result.Failure(OperationEndError("Operation was not started"))
        return Result.Success(timestampSource.timestamp() - start)
    }
}
