// Stand-in for the Moloco SDK's user-event services (the SDK is not served): the types the dev kit
// module binds.
package com.moloco.sdk.internal.services.events

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService

class CustomUserEventBuilderServiceImpl : CustomUserEventBuilderService

class CustomUserEventConfigServiceImpl : CustomUserEventConfigService
