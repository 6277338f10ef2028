// Stand-in for JiaoZiVideoPlayer (cn.jzvd, not served here): the standard player, Jzvd with its
// back button, title, battery/time row and the thin progress bar at the bottom.
package cn.jzvd;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class JzvdStd extends Jzvd {

    public ImageView backButton;
    public TextView titleTextView;
    public LinearLayout batteryTimeLayout;
    public ProgressBar bottomProgressBar;

    public JzvdStd(Context context) {
        super(context);
        backButton = new ImageView(context);
        topContainer.addView(backButton);
        titleTextView = new TextView(context);
        topContainer.addView(titleTextView);
        batteryTimeLayout = new LinearLayout(context);
        topContainer.addView(batteryTimeLayout);
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        root.addView(bottomProgressBar, bar(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }
}
