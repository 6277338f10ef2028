/*
 * Looks up the views of one draw-video ad item once, by resource id, and keeps them in public
 * fields for the code that binds the ad, so binding never searches the view tree again. The
 * constructor does all the work; after it the fields are plain references that callers read or
 * replace.
 */
package com.lannevel.union.sdk.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.union.sdk.R;

/**
 * The views of R.layout.listitem_ad_draw_video, the tt draw video ad in scene 0.
 */
public final class DrawVideoAdViewHolder {

    public ViewGroup layout_container_ad;
    public ViewGroup video_layout;
    public ImageView img_thumb;
    public ImageView iv_head_icon;
    public ImageView iv_app_icon;
    public TextView user_nick_name;
    public TextView tv_app_name;
    public TextView tv_desc;
    public TextView tv_app_desc;
    public ProgressBar pb_ad;
    public View iv_close;
    public View rl_ad_detail_card;
    public View ll_ad_detail;
    public TextView btn_video_ad_action;
    public TextView tv_video_ad_action;

    /**
     * Each lookup searches only the subtree of itemView. An id absent from that layout leaves its
     * field null rather than failing, while a view whose type does not fit its cast throws
     * ClassCastException here, at construction.
     */
    public DrawVideoAdViewHolder(View itemView) {
        layout_container_ad = (ViewGroup) itemView.findViewById(R.id.layout_container_ad);
        video_layout = (ViewGroup) itemView.findViewById(R.id.video_layout);
        img_thumb = (ImageView) itemView.findViewById(R.id.img_thumb);
        iv_head_icon = (ImageView) itemView.findViewById(R.id.iv_head_icon);
        iv_app_icon = (ImageView) itemView.findViewById(R.id.iv_app_icon);
        user_nick_name = (TextView) itemView.findViewById(R.id.user_nick_name);
        tv_app_name = (TextView) itemView.findViewById(R.id.tv_app_name);
        tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
        tv_app_desc = (TextView) itemView.findViewById(R.id.tv_app_desc);
        pb_ad = (ProgressBar) itemView.findViewById(R.id.pb_ad);
        // iv_close, rl_ad_detail_card and ll_ad_detail are kept as plain View with no cast, so the
        // layout may use any view type under those ids.
        iv_close = itemView.findViewById(R.id.iv_close);
        rl_ad_detail_card = itemView.findViewById(R.id.rl_ad_detail_card);
        ll_ad_detail = itemView.findViewById(R.id.ll_ad_detail);
        btn_video_ad_action = (TextView) itemView.findViewById(R.id.btn_video_ad_action);
        tv_video_ad_action = (TextView) itemView.findViewById(R.id.tv_video_ad_action);
    }
}
