/*
 * Fixed video play config for the Ks SDK: every getter returns false or null, and every setter
 * ignores its argument, so the values never change.
 */
package com.lannevel.union.sdk.adloader;

import com.kwad.sdk.api.KsVideoPlayConfig;

/**
 * 视频播放配置--设置视频声音，跳过30秒等
 */
public final class KsVideoPlayConfigImpl implements KsVideoPlayConfig
{
    @Override
    public boolean isSkipThirtySecond()
    {
        return false;
    }

    @Override
    public void setSkipThirtySecond(boolean skipThirtySecond)
    {

    }

    @Override
    public String getShowScene()
    {
        // The show scene is always null, so callers reading it must handle a null value.
        return null;
    }

    @Override
    public void setShowScene(String showScene)
    {

    }

    @Override
    public boolean isVideoSoundEnable()
    {
        return false;
    }

    @Override
    public void setVideoSoundEnable(boolean videoSoundEnable)
    {

    }

    @Override
    public boolean isShowLandscape() {
        return false;
    }

    @Override
    public void setShowLandscape(boolean showLandscape) {

    }
}
