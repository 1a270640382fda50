// Stand-in for the OneTrust consent SDK's start parameters (see OTPublishersHeadlessSDK); the
// stand-in keeps no profile and shows no UI, so neither value is kept.
package com.onetrust.otpublishers.headless.Public.DataModel;

public class OTSdkParams {

    public static class SdkParamsBuilder {

        public static SdkParamsBuilder newInstance() {
            return new SdkParamsBuilder();
        }

        public SdkParamsBuilder shouldCreateProfile(String createProfile) {
            return this;
        }

        public SdkParamsBuilder setOTUXParams(OTUXParams uxParams) {
            return this;
        }

        public OTSdkParams build() {
            return new OTSdkParams();
        }
    }
}
