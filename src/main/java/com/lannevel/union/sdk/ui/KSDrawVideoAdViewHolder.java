package com.lannevel.union.sdk.ui;

import android.widget.TextView;

/**
 * The countdown label of the ks draw video ad in the reward scene. The ks ad draws its own view,
 * so there is no ks layout and nothing here looks views up.
 */
public final class KSDrawVideoAdViewHolder {

    public TextView ad_video_time;
}
