// Stand-in for JiaoZiVideoPlayer (cn.jzvd, not served here): the view the video is drawn on.
package cn.jzvd;

import android.content.Context;
import android.view.TextureView;

public class JZTextureView extends TextureView {

    public JZTextureView(Context context) {
        super(context);
    }
}
