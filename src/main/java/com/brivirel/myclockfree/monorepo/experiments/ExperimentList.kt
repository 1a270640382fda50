/*
 * Declares a top-level, read-only list of LocalExperiment values, which is empty.
 */
package com.brivirel.myclockfree.monorepo.experiments

import com.dormevan.experiments.local.LocalExperiment

val experiments = listOf<LocalExperiment>()
