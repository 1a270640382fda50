/*
 * Sets the JVM default locale and reads the language a new LanguageSelector picks, putting the
 * default back after each test.
 */
package com.brivirel.weather.config

import com.brivirel.weather.config.support.SupportLanguage
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class LanguageSelectorTest {
    /**
     * Read when the class is built, and JUnit builds a new instance per test, so this holds the
     * locale from before that test changed it.
     */
    private val initial = Locale.getDefault()

    @After
    fun restore() = Locale.setDefault(initial)

    private fun detected(locale: Locale): SupportLanguage {
        Locale.setDefault(locale)
        return LanguageSelector().language
    }

    @Test
    fun detectsTheLanguageOfTheDefaultLocale() {
        assertEquals(SupportLanguage.DE, detected(Locale.GERMANY))
        assertEquals(SupportLanguage.ZH_TW, detected(Locale.TAIWAN))
        assertEquals(SupportLanguage.ZH_CN, detected(Locale.CHINA))
        assertEquals(SupportLanguage.EN, detected(Locale("ga", "IE")))
    }
}
