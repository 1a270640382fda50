/*
 * Exposes an optional DTBAdMRAIDController, which may be null.
 */
package com.amazon.aps.ads.util.adview

import com.amazon.device.ads.DTBAdMRAIDController

interface q_2 {
  fun getApsMraidHandler(): DTBAdMRAIDController?
}
