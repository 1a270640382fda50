// Stand-in for the OneTrust consent SDK's UI parameters (see OTPublishersHeadlessSDK); the
// stand-in shows no UI, so the theme is not kept.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTUXParams {

    public static class OTUXParamsBuilder {

        public static OTUXParamsBuilder newInstance() {
            return new OTUXParamsBuilder();
        }

        public OTUXParamsBuilder setOTSDKTheme(String theme) {
            return this;
        }

        public OTUXParams build() {
            return new OTUXParams();
        }
    }
}
