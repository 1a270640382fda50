/*
 * Room queries over the debug event table, read and trimmed oldest first by storedAt.
 */
package com.dormevan.spidersense.data.storageManager.internal

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dormevan.spidersense.data.storageManager.entities.CompleteDebugEventEntity

@Dao
internal interface EventDao {

    /**
     * A row whose id already exists is skipped, and the call then returns -1 instead of a row ID.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(event: CompleteDebugEventEntity): Long

    @Query(
        """
        DELETE FROM spidersense_complete_debug_events WHERE id IN (
            SELECT id from spidersense_complete_debug_events ORDER BY storedAt LIMIT :eventsNum
        )
        """,
    )
    /**
     * Returns how many rows were removed; SQLite treats a negative count as no limit, so every row
     * goes.
     */
    suspend fun deleteOldest(eventsNum: Long): Int

    @Query("SELECT count(*) from spidersense_complete_debug_events")
    suspend fun count(): Long

    @Query("SELECT * from spidersense_complete_debug_events ORDER BY storedAt LIMIT :batchSize")
    suspend fun selectBatch(batchSize: Long): List<CompleteDebugEventEntity>

    @Query("DELETE FROM spidersense_complete_debug_events WHERE id IN (:eventIds)")
    suspend fun deleteByIds(eventIds: Collection<String>): Int
}
