// Stand-in for the Moloco SDK's database (the SDK is not served): one instance per process.
package com.moloco.sdk.internal.db

class MolocoDb private constructor() {
    companion object {
        private val shared by lazy { MolocoDb() }

        fun getInstance(): MolocoDb = shared
    }
}
