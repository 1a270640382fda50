/*
 * Marker interface with no members; IdentifiersHolder stores an implementation of it.
 */
package com.brivirel.android.identifiers

interface IdentifiersApi
