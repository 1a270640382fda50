// Stand-in for the OneTrust SDK's UI configuration (the SDK is not served). The vendor list only
// hands it on to the font styler; it carries an optional typeface for the SDK's texts.
package com.onetrust.otpublishers.headless.Public.DataModel;

import android.graphics.Typeface;

public class OTConfiguration {
    private final Typeface typeface;

    public OTConfiguration(Typeface typeface) {
        this.typeface = typeface;
    }

    /** The typeface that replaces the SDK's fonts, or null to keep them. */
    public Typeface getTypeface() {
        return typeface;
    }
}
