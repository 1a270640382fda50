/*
 * Chooses a CountrySettings subclass from a locale's three-letter country code. It falls back to
 * DefaultCountrySettings for a null locale, a country without a three-letter code, or a code with
 * no branch. Each call returns a new instance, and only Canada also looks at the language to pick
 * between two classes.
 */
package com.brivirel.weather.config.countrysettings;

import java.util.Locale;
import java.util.MissingResourceException;

public final class CountrySettingsFactory {

    /**
     * Builds a new DefaultCountrySettings each time; UserSettings uses it for every missing stored
     * value.
     */
    public static CountrySettings createDefault() {
        return new DefaultCountrySettings();
    }

    public static CountrySettings forLocale(Locale locale) {
        // A null locale gets the default settings.
        if (locale == null || locale.toString() == null) return createDefault();

        String countryISO3Code;

        try {
            // getISO3Country() throws MissingResourceException when the country has no
            // three-letter code. It returns an empty string for a locale with no country, such as
            // plain "en", which then matches no branch.
            countryISO3Code = locale.getISO3Country();
        } catch (MissingResourceException e) {
            return createDefault();
        }

        // Exact comparisons against uppercase ISO 3166 alpha-3 codes; for example, Locale.GERMANY
        // gives "DEU" and so GermanyCountrySettings.
        if ("ARG".equals(countryISO3Code)) {
            return new ArgentinaCountrySettings();
        } else if ("AUS".equals(countryISO3Code)) {
            return new AustraliaCountrySettings();
        } else if ("AUT".equals(countryISO3Code)) {
            return new AustriaCountrySettings();
        } else if ("BEL".equals(countryISO3Code)) {
            return new BelgiumCountrySettings();
        } else if ("BRA".equals(countryISO3Code)) {
            return new BrazilCountrySettings();
        } else if ("CAN".equals(countryISO3Code)) {
            // "en_CA" starts with "en" and gets CanadaEnglishCountrySettings, while "fr_CA" gets
            // CanadaCountrySettings.
            if (locale.toString().startsWith("en")) {
                return new CanadaEnglishCountrySettings();
            } else {
                return new CanadaCountrySettings();
            }
        } else if ("CHN".equals(countryISO3Code)) {
            return new ChinaCountrySettings();
        } else if ("DNK".equals(countryISO3Code)) {
            return new DenmarkCountrySettings();
        } else if ("DEU".equals(countryISO3Code)) {
            return new GermanyCountrySettings();
        } else if ("FRA".equals(countryISO3Code)) {
            return new FranceCountrySettings();
        } else if ("ITA".equals(countryISO3Code)) {
            return new ItalyCountrySettings();
        } else if ("JPN".equals(countryISO3Code)) {
            return new JapanCountrySettings();
        } else if ("MEX".equals(countryISO3Code)) {
            return new MexicoCountrySettings();
        } else if ("NLD".equals(countryISO3Code)) {
            return new NetherlandsCountrySettings();
        } else if ("NOR".equals(countryISO3Code)) {
            return new NorwayCountrySettings();
        } else if ("PRT".equals(countryISO3Code)) {
            return new PortugalCountrySettings();
        } else if ("RUS".equals(countryISO3Code)) {
            return new RussiaCountrySettings();
        } else if ("KOR".equals(countryISO3Code)) {
            return new KoreaCountrySettings();
        } else if ("ESP".equals(countryISO3Code)) {
            return new SpainCountrySettings();
        } else if ("SWE".equals(countryISO3Code)) {
            return new SwedenCountrySettings();
        } else if ("CHE".equals(countryISO3Code)) {
            return new SwitzerlandCountrySettings();
        } else if ("THA".equals(countryISO3Code)) {
            return new ThailandCountrySettings();
        } else if ("TUR".equals(countryISO3Code)) {
            return new TurkeyCountrySettings();
        } else if ("GBR".equals(countryISO3Code)) {
            return new UkCountrySettings();
        } else if ("USA".equals(countryISO3Code)) {
            return new UsaCountrySettings();
        } else {
            // A country without a branch, such as India (IND), gets the default settings.
            return createDefault();
        }
    }
}
