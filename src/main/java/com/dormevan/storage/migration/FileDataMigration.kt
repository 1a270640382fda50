/*
 * Adapts a file-based migration to DataStore's DataMigration contract. getFile is called afresh in
 * each step, so the predicate and the transform both see the current file, and cleanUp deletes it
 * only when shouldDeleteFile is set and the file exists.
 */
package com.dormevan.storage.migration

import androidx.datastore.core.DataMigration

import java.io.File

internal class FileDataMigration<T : Any?>(
  private val getFile: () -> File,
  private val shouldMigrate: suspend (File, T) -> Boolean,
  private val migrate: suspend (File, T) -> T,
  private val shouldDeleteFile: Boolean
) : DataMigration<T> {
  override suspend fun cleanUp() {
    if (shouldDeleteFile) getFile().takeIf { it.exists() }?.delete()
  }

  override suspend fun migrate(currentData: T): T = migrate(getFile(), currentData)

  override suspend fun shouldMigrate(currentData: T): Boolean =
    shouldMigrate(getFile(), currentData)
}
