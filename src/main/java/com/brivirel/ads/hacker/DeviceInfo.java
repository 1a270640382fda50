/*
 * Describes the device and app for serialization. The four app fields and the telephony handle are
 * public and assigned by the caller, while model, OS, locale and carrier values are read fresh
 * from Build, the default Locale and TelephonyManager on every getter call. The carrier getters
 * need telephonyManager assigned first; otherwise the resulting exception is caught and they
 * return null.
 */
package com.brivirel.ads.hacker;

import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Locale;

public class DeviceInfo {

    public TelephonyManager telephonyManager;
    public String appId;
    public String appReleaseCode;
    public String appVersionName;
    public String idfa;

    @Nullable
    public String getIdfa() {
        return idfa;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppReleaseCode() {
        return appReleaseCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    /**
     * Region part of the default locale, e.g. "US" for en_US; it is empty when the locale has no
     * region.
     */
    public String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsBuild() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    /**
     * Locale.toString gives the full tag, e.g. "en_US", not just the language code.
     */
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    public String getSdkVersion() {
        //  empty for android
        return "";
    }

    @Nullable
    public String getCarrierIso() {
        try {
            final String simCountryIso = telephonyManager.getSimCountryIso();
            // The SIM country wins only when it is exactly two characters. Lowercasing with
            // Locale.US keeps the result stable under locales such as Turkish, e.g. "US" becomes
            // "us".
            if (simCountryIso != null && simCountryIso.length() == 2) {
                return simCountryIso.toLowerCase(Locale.US);
            }

            // The network fallback is skipped on CDMA phones and has no length check, so any
            // non-null value is returned lowercased.
            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                final String networkCountryIso = telephonyManager.getNetworkCountryIso();

                if (networkCountryIso != null) {
                    return networkCountryIso.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Nullable
    public String getCarrierName() {
        try {
            final String simOperatorName = telephonyManager.getSimOperatorName();
            if (!TextUtils.isEmpty(simOperatorName)) {
                return simOperatorName;
            }

            if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                return telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
        }
        return null;
    }

}
