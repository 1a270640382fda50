// Stand-in for the Moloco SDK's init services (the SDK is not served): the types the init module
// builds, holding what it hands them.
package com.moloco.sdk.internal.services.init

import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

interface InitApi

internal class InitApiImpl(
    val deviceInfoService: DeviceInfoService,
    val appInfoService: AppInfoService,
    val userTrackerService: UserTrackerService,
    val sdkVersion: String,
    val initServer: String,
    val requestTimeoutMillis: Long,
    val client: HttpClient,
) : InitApi

interface InitTrackingApi

class InitTrackingApiImpl(val endpoint: String, val applicationId: String, val client: HttpRequestClient) : InitTrackingApi

interface InitService

class InitServiceImpl(val initApi: InitApi, val initTrackingApi: InitTrackingApi) : InitService
