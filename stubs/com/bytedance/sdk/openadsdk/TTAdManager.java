// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class TTAdManager {

    /** Every bundle passed to handleEvent, in order. */
    public final List<Bundle> handledEvents = new ArrayList<>();

    TTAdManager() {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context != null ? context : TTAdSdk.appContext);
    }

    public void handleEvent(Bundle bundle) {
        handledEvents.add(bundle);
    }
}
