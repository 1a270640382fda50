// Stand-in for an internal (R8-renamed) class of Google Play Billing that l1's constructor takes;
// no served billing version holds it under this name. It carries nothing: l1 ignores it.
package com.android.billingclient.api;

public final class k1 {
}
