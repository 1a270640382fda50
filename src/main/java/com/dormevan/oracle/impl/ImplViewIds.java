/*
 * Declares an empty final class in the impl package, without fields or methods.
 */
package com.dormevan.oracle.impl;

public final class ImplViewIds {
}
