/*
 * AlarmFragment that pauses the interstitial ad helper while the alarm screen is resumed, and
 * resumes the helper on pause.
 */
package com.brivirel.myclockfree.fragments;

import com.brivirel.ads.advertiser.interhelper.InterHelper;

public class InterstitialAlarmFragment extends AlarmFragment {

    @Override
    public void onPause() {
        InterHelper.INSTANCE.resume();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        InterHelper.INSTANCE.pause();
    }
}
