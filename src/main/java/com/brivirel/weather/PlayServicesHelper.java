/*
 * Exposes an API key decrypted from vault data, plus a Play Services availability check.
 */
package com.brivirel.weather;

import android.content.Context;

import com.brivirel.weather.vault.VaultKeys;
import com.dormevan.security.appsecrets.SecretDecryptor;
import com.google.android.gms.common.GoogleApiAvailability;

public class PlayServicesHelper {

    /**
     * Set when the class is initialized, so the first use of any member runs the decryptor, and an
     * exception thrown there surfaces as ExceptionInInitializerError.
     */
    public static final String API_KEY = SecretDecryptor.Companion.createDecryptor().decrypt(VaultKeys.INSTANCE.getTertiaryKeyData());

    // The availability check result is ignored; services are always reported as available.
    public static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context);

        return true;
    }
}
