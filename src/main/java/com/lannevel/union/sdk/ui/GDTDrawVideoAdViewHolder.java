/*
 * Holds the views of one gdt draw-video ad item, found once by resource id in the constructor and
 * kept in public fields for the binding code. One item carries both groups: a title, description
 * and action block with a duration label, and an app card with icon, name, description, action
 * label and close control.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannevel.union.sdk.R;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

/**
 * The views of R.layout.listitem_gdt_ad_draw_video, the gdt draw video ad: the info block for
 * scenes 1 to 3 and the detail card for scene 0.
 */
public final class GDTDrawVideoAdViewHolder {

    public NativeAdContainer layout_container_ad;
    public MediaView video_layout;
    public RelativeLayout adInfoContainer;
    public TextView ad_video_time;
    public View layoutTitle;
    public TextView ad_title;
    public TextView tv_ad_desc;
    public View layoutAction;
    public TextView ad_action;
    public View rl_ad_detail_card;
    public ImageView iv_app_icon;
    public View iv_close;
    public TextView tv_app_name;
    public TextView tv_app_desc;
    public TextView tv_video_ad_action;

    public GDTDrawVideoAdViewHolder(View itemView) {
        // The root is cast to NativeAdContainer and the video area to MediaView, both from the
        // com.qq.e library, so the layout must declare those classes or subclasses under these
        // ids, or this constructor throws ClassCastException. An id missing from itemView leaves
        // its field null.
        layout_container_ad = (NativeAdContainer) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (MediaView) itemView.findViewById(R.id.video_layout);
        adInfoContainer = (RelativeLayout) itemView.findViewById(R.id.adInfoContainer);
        ad_video_time = (TextView) itemView.findViewById(R.id.ad_video_time);
        layoutTitle = itemView.findViewById(R.id.layoutTitle);
        ad_title = (TextView) itemView.findViewById(R.id.ad_title);
        tv_ad_desc = (TextView) itemView.findViewById(R.id.tv_ad_desc);
        // layoutTitle, layoutAction, rl_ad_detail_card and iv_close take no cast, so their view
        // type in the layout may change freely.
        layoutAction = itemView.findViewById(R.id.layoutAction);
        ad_action = (TextView) itemView.findViewById(R.id.ad_action);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        iv_close = itemView.findViewById(R.id.iv_close);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
    }
}
