/*
 * Marker interface with no members; its implementations key the override values in a LocalSegment.
 */
package com.dormevan.experiments.local

public interface SegmentOverrideKey<T>
