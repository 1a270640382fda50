/*
 * Empty final type that CrashInfoBuilder takes as a constructor argument and then ignores.
 */
package com.dormevan.pico;

public final class BuilderAccessMarker {
}
