// Stand-in for Verve HyBid's location manager (not served): it reads no location, it only records
// whether updates were started.
package net.pubnative.lite.sdk.location;

public class HyBidLocationManager {
    private boolean updating;

    public boolean isUpdating() {
        return updating;
    }

    public void startLocationUpdates() {
        updating = true;
    }

    public void stopLocationUpdates() {
        updating = false;
    }
}
