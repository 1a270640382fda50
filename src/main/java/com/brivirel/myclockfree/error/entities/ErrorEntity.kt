/*
 * Declares an empty error type that carries no data or behaviour.
 */
package com.brivirel.myclockfree.error.entities

class ErrorEntity
