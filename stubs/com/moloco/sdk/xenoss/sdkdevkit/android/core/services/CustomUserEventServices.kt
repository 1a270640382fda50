// Stand-in for the Moloco SDK dev kit's user-event services (the SDK is not served): only the
// types the SDK pieces name, and the interaction geometry (in dp) they convert.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

/** Builds the user-interaction events sent with ad clicks. */
interface CustomUserEventBuilderService {
    /** Where and how large a user interaction was, in dp. */
    class UserInteraction {
        class Position(val topLeftXDp: Float, val topLeftYDp: Float)

        class Size(val widthDp: Float, val heightDp: Float)
    }
}

/** The settings of the user-interaction events. */
interface CustomUserEventConfigService
