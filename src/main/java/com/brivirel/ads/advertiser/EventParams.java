/*
 * Holds three string fields filled through a chained builder. Each builder setter writes into one
 * shared EventParams instance and returns the builder, which exposes the result through its public
 * params field.
 */
package com.brivirel.ads.advertiser;

public class EventParams {

    public String source;
    public String adUnit;
    public String placement;

    public static class Builder {
        public EventParams params = new EventParams();

        public Builder placement(String placement) {
            params.placement = placement;
            return this;
        }

        public Builder adUnit(String adUnitId) {
            params.adUnit = adUnitId;
            return this;
        }

        public Builder source(String sourceId) {
            params.source = sourceId;
            return this;
        }

    }

}
