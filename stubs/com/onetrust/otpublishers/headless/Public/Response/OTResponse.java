// Stand-in for the OneTrust consent SDK's start result (see OTPublishersHeadlessSDK).
package com.onetrust.otpublishers.headless.Public.Response;

public class OTResponse {

    private final int responseCode;
    private final String responseMessage;

    public OTResponse(int responseCode, String responseMessage) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
