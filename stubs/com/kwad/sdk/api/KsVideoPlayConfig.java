// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {

    boolean isSkipThirtySecond();

    void setSkipThirtySecond(boolean skipThirtySecond);

    String getShowScene();

    void setShowScene(String showScene);

    boolean isVideoSoundEnable();

    void setVideoSoundEnable(boolean videoSoundEnable);

    boolean isShowLandscape();

    void setShowLandscape(boolean showLandscape);
}
