/*
 * Builds a Module; implementations are created by class name, so they need an accessible
 * no-argument constructor.
 */
package com.brivirel.myclockfree.xternal;

public interface ModuleFactory {
	Module factory();
}
