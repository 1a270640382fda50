/*
 * Declares a mutable holder for the per-banner state: the rendered banner, its SdkEvents, its
 * BUrlData and a coroutine Job. All of these are null until assigned.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener

import kotlinx.coroutines.Job

/**
 * Every property is a nullable var, so each can be set or cleared on its own. The type parameter
 * ties the held banner to a VastAdShowListener subtype.
 */
private class BannerAdDataHolder<L : VastAdShowListener>(
    var welvavikBanner: Banner<L>? = null,
    var sdkEvents: SdkEvents? = null,
    var bUrlData: BUrlData? = null,
    var adDisplayStateJob: Job? = null
)
