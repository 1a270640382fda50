/*
 * Serializes a DeviceInfo through a Gson that has DeviceInfoSerializer registered as its type
 * adapter. It then checks that appId, appReleaseCode, appVersionName and idfa come out as the
 * string members app_id, app_release_code, app_version_name and idfa of the JSON tree.
 */
package com.brivirel.ads.hacker

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeviceInfoSerializerTest {
    @Test
    fun theAppAndAdvertisingFieldsGoUnderTheirOwnKeys() {
        val info = DeviceInfo().apply { appId = "clock"; appReleaseCode = "42"; appVersionName = "1.2.0"; idfa = "ad-id" }
        val json = GsonBuilder().registerTypeAdapter(DeviceInfo::class.java, DeviceInfoSerializer()).create()
            .toJsonTree(info) as JsonObject

        assertEquals(listOf("clock", "42", "1.2.0", "ad-id"),
            listOf("app_id", "app_release_code", "app_version_name", "idfa").map { json[it].asString })
    }
}
