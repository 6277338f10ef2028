// Stand-in for JiaoZiVideoPlayer (cn.jzvd, not served here): the source a player was set up with.
package cn.jzvd;

public class JZDataSource {

    private final String url;

    JZDataSource(String url) {
        this.url = url;
    }

    public Object getCurrentUrl() {
        return url;
    }
}
