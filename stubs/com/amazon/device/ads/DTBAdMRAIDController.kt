// Stand-in for Amazon APS's MRAID controller (the APS SDK is not served). Only its type is used
// (com.amazon.aps.ads.util.adview.q_2 hands one out), so it has no members.
package com.amazon.device.ads

open class DTBAdMRAIDController
