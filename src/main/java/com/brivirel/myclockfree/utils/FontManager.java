/*
 * Loads typefaces from the app assets once per singleton: three Roboto weights and a digital clock
 * face chosen by the default locale.
 */
package com.brivirel.myclockfree.utils;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.brivirel.myclockfree.ClockApplication;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class FontManager {

    public static FontManager instance;

    public final Typeface lightTypeface;
    public final Typeface boldTypeface;
    public final Typeface regularTypeface;
    public Typeface digitalTypeface;

    public static FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public FontManager() {
        super();
        AssetManager am = ClockApplication.getAppContext().getAssets();
        lightTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Light.ttf");
        boldTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Bold.ttf");
        regularTypeface = Typeface.createFromAsset(am, "fonts/Roboto-Regular.ttf");
        loadDigitalFont();
    }

    /**
     * Builds a language key and checks whether a matching font file exists in the fonts asset
     * folder, falling back to the base digital font otherwise. Calling it again re-picks the font
     * for the current locale.
     */
    public void loadDigitalFont() {
        AssetManager am = ClockApplication.getAppContext().getAssets();
        String language;
        // Chinese locales use the full lowercased locale string so regions get separate files.
        // Example: zh_TW gives digital_clock_zh_tw.ttf, while fr_FR uses only fr and gives
        // digital_clock_fr.ttf.
        if (Locale.getDefault().toString().toLowerCase().startsWith("zh_")) {
            language = Locale.getDefault().toString().toLowerCase();
        } else {
            language = Locale.getDefault().getLanguage().toLowerCase();
        }
        boolean isEnglish = language.equals("en");
        String fontFileName;
        if (isEnglish) {
            fontFileName = "digital_clock.ttf";
        } else {
            String lFile = "digital_clock_" + language + ".ttf";
            try {
                List list =
                        Arrays.asList(ClockApplication.getAppResources().getAssets().list("fonts"));
                // A missing localized file and a failed listing both fall back to
                // digital_clock.ttf.
                fontFileName = list.contains(lFile) ? lFile : "digital_clock.ttf";
            } catch (IOException e) {
                e.printStackTrace();
                fontFileName = "digital_clock.ttf";
            }

        }
        digitalTypeface = Typeface.createFromAsset(am, "fonts/" + fontFileName);
    }
}
