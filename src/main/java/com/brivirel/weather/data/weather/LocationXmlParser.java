/*
 * Builds or fills a Place from the name, country, adm1, lat and lon attributes of an XML element.
 */
package com.brivirel.weather.data.weather;

import com.brivirel.weather.config.support.SupportLanguage;
import com.brivirel.xml.XmlElement;

public class LocationXmlParser {

    public LocationXmlParser() {
    }

    public Place parse(final SupportLanguage supportLanguage, final XmlElement xmlParentElement) throws Exception {
        final Place weatherLocation = new Place(supportLanguage);
        parseInto(supportLanguage, xmlParentElement, weatherLocation);
        return weatherLocation;
    }

    /**
     * The language argument is not used here; only the element's attributes are copied into the
     * given place.
     */
    public void parseInto(final SupportLanguage supportLanguage, final XmlElement xmlParentElement, final Place weatherLocation) throws Exception {
        readFields(weatherLocation, xmlParentElement);
    }

    public static void readFields(final Place weatherLocation, final XmlElement xmlParentElement) {
        weatherLocation.setName(xmlParentElement.getAttribute("name", null));
        weatherLocation.setCountry(xmlParentElement.getAttribute("country", null));
        weatherLocation.setRegion(xmlParentElement.getAttribute("adm1", null));
        // If either attribute yields the null default, Double.valueOf throws NullPointerException,
        // and non-numeric text throws NumberFormatException.
        weatherLocation.setCoordinates(Double.valueOf(xmlParentElement.getAttribute("lat", null)), Double.valueOf(xmlParentElement.getAttribute("lon", null)));
    }
}
