// Stand-in for the Moloco SDK's generated protobuf messages (the SDK is not served): the init
// response's ad units that the ad factory reads, and the user-interaction position and size built
// for click events.
package com.moloco.sdk

object Init {
    /** The SDK's init response: its ad units and whether banners must be seen to count. */
    class SDKInitResponse(val adUnitsList: List<AdUnit> = emptyList(), val verifyBannerVisible: Boolean = false) {
        /** An ad unit (placement) of a type; native units say which template they use. */
        class AdUnit(val id: String, val type: InventoryType, native: Native? = null) {
            /** The native settings; those of an unknown template when the unit has none. */
            val native: Native = native ?: Native(Native.Type.UNKNOWN_TYPE)
            private val hasNative = native != null

            fun hasNative() = hasNative

            enum class InventoryType { UNKNOWN, BANNER, INTERSTITIAL, REWARD_VIDEO, NATIVE }

            class Native(val type: Type) {
                enum class Type { UNKNOWN_TYPE, LOGO, IMAGE, VIDEO }
            }
        }
    }
}

object UserIntent {
    object UserAdInteractionExt {
        data class Position(val x: Float, val y: Float) {
            class Builder {
                var x = 0f
                var y = 0f

                fun build() = Position(x, y)
            }

            companion object {
                @JvmStatic
                fun newBuilder() = Builder()
            }
        }

        data class Size(val w: Float, val h: Float) {
            class Builder {
                var w = 0f
                var h = 0f

                fun build() = Size(w, h)
            }

            companion object {
                @JvmStatic
                fun newBuilder() = Builder()
            }
        }
    }
}
