package com.moloco.sdk.internal.services

/**
 * Describes the network the device is connected.
 */
internal sealed class NetworkInfo {

    object NoNetwork : NetworkInfo()

    object WifiNetwork : NetworkInfo()

    /**
     * Only this case carries data; the other two are singletons.
     */
    class CellularNetwork(val carrier: String) : NetworkInfo()
}
