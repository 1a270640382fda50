/*
 * Assembles a DeviceInfo from Build constants, the default locale, the telephony network operator
 * name and system display density, reading them again on each call. Null Build strings and an
 * absent TelephonyManager fall back to empty strings.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.moloco.sdk.R
import java.util.Locale

internal class AndroidDeviceInfoService(private val context: Context) : DeviceInfoService {

    /**
     * Read from a resource boolean once, on first use, then cached.
     */
    private val isTablet: Boolean by lazy {
        context.resources.getBoolean(R.bool.isTablet)
    }

    override suspend operator fun invoke(): DeviceInfo {
        return DeviceInfo(
            manufacturer = Build.MANUFACTURER ?: "",
            model = Build.MODEL ?: "",
            hardware = Build.HARDWARE ?: "",
            isTablet = isTablet,
            os = "android",
            osVersion = Build.VERSION.RELEASE,
            osApiLevel = Build.VERSION.SDK_INT,
            language = Locale.getDefault().language,
            mobileNetworkSimOperatorName = ContextCompat.getSystemService(
                context,
                TelephonyManager::class.java
            )?.networkOperatorName ?: "",
            density = Resources.getSystem().displayMetrics.density
        )
    }
}
