/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.brivirel.myclockfree.service;

public final class ServiceStubM {
}
