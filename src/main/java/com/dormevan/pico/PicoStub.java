/*
 * Declares a final class with no declared fields, constructors or methods.
 */
package com.dormevan.pico;

public final class PicoStub {
}
