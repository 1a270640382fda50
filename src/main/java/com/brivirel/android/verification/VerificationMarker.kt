/*
 * Empty marker interface that declares no members.
 */
package com.brivirel.android.verification

interface VerificationMarker
