// Stand-in for SafeDK's DexBridge (com.safedk.android.internal.DexBridge): SafeDK is no library but
// AppLovin's build-time bytecode instrumentation, whose hooks were left in the code. A plain no-op.
package com.safedk.android.internal;

import android.content.Context;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
    }
}
