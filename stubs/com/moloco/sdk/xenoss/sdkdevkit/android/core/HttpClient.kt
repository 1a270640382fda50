// Stand-in for the Moloco SDK dev kit's HTTP client (the SDK is not served): a type that the init
// module hands to its API.
package com.moloco.sdk.xenoss.sdkdevkit.android.core

class HttpClient
