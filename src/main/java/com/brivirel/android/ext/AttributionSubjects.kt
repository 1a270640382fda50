/*
 * Two BehaviorSubjects, so late subscribers still get the latest attribution or reattribution;
 * DefaultInitFlow subscribes to both.
 */
package com.brivirel.android.ext

import com.brivirel.android.houston.SimpleAttribution
import io.reactivex.subjects.BehaviorSubject

class AttributionSubjects {

    val attributionSubject: BehaviorSubject<SimpleAttribution> = BehaviorSubject.create()

    val reattributionSubject: BehaviorSubject<SimpleAttribution> = BehaviorSubject.create()
}
