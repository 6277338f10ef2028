/*
 * Holds the views of one tt draw-video ad item, found once by id in the constructor and kept in
 * public fields for the code that binds the ad. Unlike the gdt holder, the root and video area are
 * plain ViewGroups, and a thumbnail image sits beside the video.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of R.layout.listitem_tt_ad_draw_video, the tt draw video ad in scenes 1 to 3.
 */
public final class TTDrawVideoAdViewHolder {

    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public RelativeLayout adInfoContainer;
    public TextView ad_video_time;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;

    /**
     * An id absent from itemView leaves its field null, and a view of the wrong type under an id
     * throws ClassCastException here.
     */
    public TTDrawVideoAdViewHolder(View itemView) {
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (ViewGroup) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
    }
}
