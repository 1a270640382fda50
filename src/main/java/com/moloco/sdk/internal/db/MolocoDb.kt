/*
 * Exposes one shared MolocoDb, created by getInstance on first use and reused afterwards.
 */
package com.moloco.sdk.internal.db

private val Instance by lazy { MolocoDb.getInstance() }

internal fun MolocoDatabase(): MolocoDb = Instance
