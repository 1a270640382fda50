/*
 * Declares an empty marker interface; implementing types gain no members.
 */
package com.brivirel.android.interstitial

interface InterstitialMarker
