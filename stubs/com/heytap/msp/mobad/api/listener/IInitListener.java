// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onFailed(String msg);

    void onSuccess();
}
