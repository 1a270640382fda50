// Stand-in for the OneTrust consent SDK's reason for showing a view (see OTPublishersHeadlessSDK).
package com.onetrust.otpublishers.headless.Public.OTUIDisplayReason;

public class OTUIDisplayReason {
}
