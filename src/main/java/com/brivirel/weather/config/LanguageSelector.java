/*
 * Maps the default locale to a SupportLanguage when the shared instance is built, and again
 * whenever detectLanguage() is called. It compares the lowercased display name of the locale's
 * language against fixed native-language names, falls back to EN, and keeps the result in the
 * field that getLanguage() returns.
 */
package com.brivirel.weather.config;

import android.annotation.SuppressLint;

import com.brivirel.weather.config.support.SupportLanguage;

import java.util.Locale;

@SuppressLint("NewApi")
public class LanguageSelector {

    /**
     * Volatile for the double-checked locking in getInstance().
     */
    public static volatile LanguageSelector instance;

    public SupportLanguage language;

    public LanguageSelector() {
        detectLanguage();
    }

    public static LanguageSelector getInstance() {
        if (instance == null) {
            synchronized (LanguageSelector.class) {
                if (instance == null) {
                    instance = new LanguageSelector();
                }
            }
        }
        return instance;
    }

    public SupportLanguage getLanguage() {
        return language;
    }

    public boolean detectLanguage() {
        Locale locale = Locale.getDefault();
        // getDisplayLanguage() names the language in the default display locale. The literal
        // comparisons below match only when that name is written in the language itself.
        String language = locale.getDisplayLanguage().toLowerCase(locale);

        // Kept to report whether this call changed the language. It is null on the constructor's
        // call, and every branch sets a value, so that first call returns true.
        final SupportLanguage initialLanguage = this.language;

        if ("english".equals(language)) {
            this.language = SupportLanguage.EN;
        } else if ("русский".equals(language)) {
            this.language = SupportLanguage.RU;
        } else if ("deutsch".equals(language)) {
            this.language = SupportLanguage.DE;
        } else if ("italiano".equals(language)) {
            this.language = SupportLanguage.IT;
        } else if ("日本語".equals(language)) {
            this.language = SupportLanguage.JA;
        } else if ("español".equals(language)) {
            this.language = SupportLanguage.ES;
        } else if ("français".equals(language)) {
            this.language = SupportLanguage.FR;
        } else if ("türkçe".equals(language)) {
            this.language = SupportLanguage.TR;
        } else if ("한국어".equals(language)) {
            this.language = SupportLanguage.KO;
        } else if ("中文".equals(language)) {
            // Chinese is split by region: a locale string containing TW, such as zh_TW, gives
            // ZH_TW, while zh_CN or zh_HK gives ZH_CN.
            if ( locale.toString().contains("TW")) {
                this.language = SupportLanguage.ZH_TW;
            } else {
                this.language = SupportLanguage.ZH_CN;
            }
        } else if ("ไทย".equals(language)) {
            this.language = SupportLanguage.TH;
        } else if ("português".equals(language)) {
            this.language = SupportLanguage.PT;
        } else if ("polski".equals(language)) {
            this.language = SupportLanguage.PL;
        } else if ("suomi".equals(language)) {
            this.language = SupportLanguage.FI;
        } else if ("čeština".equals(language)) {
            this.language = SupportLanguage.CS;
        } else if ("nederlands".equals(language)) {
            this.language = SupportLanguage.NL;
        } else if ("svenska".equals(language)) {
            this.language = SupportLanguage.SV;
        } else {
            // A language not listed above, for example Greek, falls back to EN.
            this.language = SupportLanguage.EN;
        }

        return this.language != initialLanguage;
    }
}
