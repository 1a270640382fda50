package com.brivirel.android.ext

import com.brivirel.android.houston.SimpleAttribution
import io.reactivex.subjects.b_2

/**
 * Initial attribution and later reattribution go through separate streams, each carrying a
 * SimpleAttribution.
 */
class AttributionSubjects {

    val attributionSubject: b_2<SimpleAttribution> = b_2.Q()

    val reattributionSubject: b_2<SimpleAttribution> = b_2.Q()
}
