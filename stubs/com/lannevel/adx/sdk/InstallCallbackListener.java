// Replacement for the ADX SDK's install hook (com.lannevel.adx.sdk.InstallCallbackListener); see README.
package com.lannevel.adx.sdk;

import java.util.HashMap;

public interface InstallCallbackListener {
    /** An install event of an ad's app (event 101: downloaded) from the network source. */
    void onAdEvent(int event, String source, HashMap<String, String> info);
}
