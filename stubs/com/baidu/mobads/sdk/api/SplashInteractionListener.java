// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    void onAdPresent();

    void onADLoaded();

    void onAdDismissed();

    void onAdFailed(String msg);

    void onAdClick();

    void onAdExposed();

    void onLpClosed();

    void onAdSkip();

    void onAdCacheFailed();

    void onAdCacheSuccess();
}
