package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Removes the tip views laid over a reward ad (the click tip and the full-screen countdown tip)
 * from the current Activity, found by their tags.
 */
public class ViewUtils {
    private static final String CLICK_VIEW_TIPS = "union_click_view_tips";
    private static final String FULL_COUNTDOWN_VIEW_TIPS = "union_full_countdown_view_tips";

    public static void removeClickViewTips() {
        removeTagged(CLICK_VIEW_TIPS);
    }

    public static void removeFullCountdownViewTips() {
        removeTagged(FULL_COUNTDOWN_VIEW_TIPS);
    }

    private static void removeTagged(String tag) {
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View view = activity.getWindow().getDecorView().findViewWithTag(tag);
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
