// Stand-in for the Moloco SDK's analytics service (the SDK is not served): the type the analytics
// module builds.
package com.moloco.sdk.internal.services.analytics

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient

interface AnalyticsService

class AnalyticsServiceImpl(
    val persistentHttpRequest: HttpRequestClient,
    val customUserEventBuilderService: CustomUserEventBuilderService,
    val customUserEventConfigService: CustomUserEventConfigService,
) : AnalyticsService
