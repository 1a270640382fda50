/*
 * Parses a small XML string with XmlParser, selects elements by a slash path and hands the first
 * match to LocationXmlParser.
 */
package com.brivirel.weather.data.location

import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.weather.LocationXmlParser
import com.brivirel.xml.XmlParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class XmlSearchParseTest {

    @Test
    fun selectsTheChildrenOnThePathAndReadsTheLocAttributes() {
        val xml = XmlParser("""<xml><searchresults><loc name="Oslo" country="Norway" adm1="Oslo" lat="59.91" lon="10.75"/>
            <info name="x"><loc name="nested"/></info></searchresults><loc name="outside"/></xml>""")

        // The * takes only direct children of searchresults. It leaves out both the loc nested
        // inside info and the loc outside searchresults.
        val elements = XmlParser.select(xml.document, "xml/searchresults/*")

        assertEquals(listOf("loc", "info"), elements.map { it.tagName })
        val oslo = LocationXmlParser().parse(SupportLanguage.EN, elements[0])
        // adm1 is read as the region, and lat and lon as numbers.
        assertEquals(listOf("Oslo", "Norway", "Oslo", 59.91, 10.75), listOf(oslo.name, oslo.country, oslo.region, oslo.latitude, oslo.longitude))
        assertEquals("none", elements[1].getAttribute("country", "none"))
        assertTrue(XmlParser.select(xml.document, "other/searchresults/*").isEmpty())
    }
}
