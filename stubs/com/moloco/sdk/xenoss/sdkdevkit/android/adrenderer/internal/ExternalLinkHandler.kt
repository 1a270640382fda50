// Stand-in for the Moloco SDK dev kit's link opener (the SDK is not served): a type that the
// native ad pieces hand on.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

interface ExternalLinkHandler
