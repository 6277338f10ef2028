// Stand-in for JiaoZiVideoPlayer (cn.jzvd, not served here): the media engine behind a player
// (Jzvd's is android.media.MediaPlayer).
package cn.jzvd;

public abstract class JZMediaInterface {

    public abstract void start();

    public abstract void pause();

    public abstract void seekTo(long time);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract long getCurrentPosition();

    public abstract void release();
}
