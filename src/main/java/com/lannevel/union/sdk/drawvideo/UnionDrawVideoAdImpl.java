/*
 * Wraps a single draw-style video ad obtained from one of several ad SDKs behind UnionDrawVideoAd,
 * recording at construction which SDK object it holds and a source tag ("tt", "ks", "adx" or
 * "gdt") that most methods branch on. setInteractionListener is the step that builds or requests
 * the ad view: tt draw and gdt views are inflated and bound here, adx and express ads render
 * through their SDKs, and ks hands back its own view, all reported through onRenderSuccess and
 * then available from getDrawView. render afterwards starts adx playback or replays the detail
 * animation of the regular tt layout. SDK click, show, video and download callbacks are turned
 * into calls on the caller's listeners, AdEventTracker reports and an AdCache preload for the same
 * slot, and in scene 1 a per-instance CountDownTimer sharing remainingMillis across pause and
 * resume shows the seconds left. destroy and release divide the teardown between them.
 */
package com.lannevel.union.sdk.drawvideo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance holds exactly one SDK ad: every constructor fills one of the five ad fields and
 * leaves the others null, and adSource names its family. Both tt constructors use the same tag
 * "tt", so methods tell them apart by which of ttDrawAd and ttExpressAd is non-null, checking the
 * draw ad first.
 */
public final class UnionDrawVideoAdImpl implements UnionDrawVideoAd {


    /**
     * Self-rendered tt ad whose view is assembled here from layouts in setInteractionListener,
     * unlike ttExpressAd whose SDK supplies a finished view. release only drops this reference;
     * destroy is what calls its destroy().
     */
    private TTDrawFeedAd ttDrawAd;
    /**
     * Express tt ad that renders its own view and reports through ExpressAdInteractionListener;
     * release calls its destroy() but keeps the reference.
     */
    private TTNativeExpressAd ttExpressAd;
    /**
     * adx ad that renders and plays itself; release destroys it and nulls the field, after which
     * getId and getTitle return "" and getVideoDuration returns 0, since no other branch matches
     * the "adx" tag.
     */
    private LiquidDrawVideoAd adxDrawAd;
    /**
     * ks ad that hands out its view for the current activity on every getDrawView call; release
     * only drops the reference.
     */
    private KsDrawAd ksDrawAd;
    /**
     * gdt ad whose view createGdtView builds; destroy and resume are forwarded to it, release
     * leaves it alone.
     */
    private NativeUnifiedADData gdtAdData;
    /**
     * Wall-clock millis of the latest video start. Each pause reports now minus this value to
     * AdEventTracker as play duration and then resets it to 0; all sources share it, which works
     * because only one source is ever set.
     */
    long playStartTime = 0;
    /**
     * Chooses layout and behaviour: 1 shows the reward text and runs the countdown, 3 hides the
     * info panel and slides it in after the show on gdt and tt draw, 0 shows the detail card on
     * gdt, and any value other than 1, 2 or 3 selects the regular tt layout. Only the tt draw, ks
     * and gdt constructors set it; the others leave it at 0.
     */
    int scene; // 场景
    /**
     * Passed to AdCache.preloadDrawAdWf each time an ad is shown, so the preload is requested with
     * this same slot.
     */
    UnionAdSlot adSlot;

    /**
     * Views of the regular tt layout (scene other than 1, 2 or 3). setInteractionListener creates
     * it, render needs it, and release sets it to null so the delayed runnables and the close-card
     * callback, which check for null, skip their work.
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Its ad_video_time label is written by the ks scene 1 countdown; each write sits inside a try
     * whose exceptions are swallowed.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Views of the tt layout used in scenes 1, 2 and 3; the countdown ticks and the scene 3
     * slide-in read it.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Created by createGdtView and updated from the gdt media and status callbacks; release nulls
     * it, and the exposure callback checks for that before the slide-in.
     */
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    /**
     * Loader metadata: cpm, vodTime in milliseconds, validTime, titles and ids. Most getters and
     * every tracker call read it, and setAdInfo can replace it at any time.
     */
    AdInfo adInfo;
    /**
     * Built view for tt draw and gdt ads, set in setInteractionListener; getDrawView returns it
     * for those two sources, so it is null until that call.
     */
    private View drawView;
    /**
     * Runs the ll_ad_detail animation of the regular tt layout; render replaces it on each call,
     * and release strips its listeners before cancelling it.
     */
    private Animator detailAnimator;
    /**
     * Set once at construction; isValid and getCacheTime measure the ad's age from it.
     */
    private long createTime = 0;
    /**
     * One of "tt", "ks", "adx" or "gdt", fixed by the constructor and compared case-insensitively.
     * getSource returns it, while source() returns adInfo.source instead.
     */
    private String adSource;
    /**
     * Stored once by setInteractionListener. Most SDK click, show and render callbacks read this
     * field when they fire and skip it when null, so release silences them without unregistering
     * anything.
     */
    UnionDrawVideoAd.InteractionListener interactionListener;
    /**
     * Replaceable at any time through setVideoListener; video callbacks read the current value
     * when they fire.
     */
    UnionDrawVideoAd.VideoListener videoListener;
    /**
     * Receives title clicks and the download dialog's cancel or download choice.
     */
    UnionDrawVideoAd.CustomItemClickListener customItemListener;
    /**
     * This ad's own countdown; starting or cancelling it, including through release(), leaves the
     * countdown of any other ad alone.
     */
    CountDownTimer videoTimer;// 倒计时
    /**
     * Countdown budget shared by start, pause and resume: a start sets it to adInfo.vodTime, every
     * tick takes 1000 off, a pause leaves it untouched, and a resume builds a new timer from what
     * is left. For example vodTime 15000 with six ticks before the pause leaves 9000, so the
     * resumed timer runs nine more seconds.
     */
    long remainingMillis; // 剩余毫秒数

    /**
     * 穿山甲draw
     */
    public UnionDrawVideoAdImpl(TTDrawFeedAd ad, AdInfo info, UnionAdSlot adSlot) {
        // Scene is taken from the slot here, so adSlot has to be non-null for this constructor;
        // the tt draw branches of setInteractionListener and render depend on that scene.
        this.ttDrawAd = ad;
        this.adInfo = info;
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.adSlot = adSlot;
        scene = adSlot.getScene();
    }

    /**
     * 穿山甲模板渲染
     */
    public UnionDrawVideoAdImpl(TTNativeExpressAd ad, AdInfo info, UnionAdSlot adSlot) {
        // Express ads leave scene at 0, which has no effect because the express path never reads
        // it.
        this.ttExpressAd = ad;
        this.adInfo = info;
        this.createTime = System.currentTimeMillis();
        this.adSource = "tt";
        this.adSlot = adSlot;

    }

    /**
     * ks ads receive the scene explicitly; scene 1 turns on the countdown in the ks play
     * callbacks.
     */
    public UnionDrawVideoAdImpl(KsDrawAd ad, AdInfo info, int scene, UnionAdSlot adSlot) {
        this.ksDrawAd = ad;
        this.adInfo = info;
        this.scene = scene;
        this.createTime = System.currentTimeMillis();
        this.adSource = "ks";
        this.adSlot = adSlot;
    }

    /**
     * adx ads keep scene 0; rendering, playback, title, id and duration are all delegated to the
     * LiquidDrawVideoAd.
     */
    public UnionDrawVideoAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot adSlot) {
        this.adxDrawAd = ad;
        this.adInfo = adInfo;
        this.createTime = System.currentTimeMillis();
        this.adSource = "adx";
        this.adSlot = adSlot;
    }

    /**
     * gdt ads receive the scene explicitly; createGdtView reads it to choose between the detail
     * card, the reward text and the delayed slide-in panel.
     */
    public UnionDrawVideoAdImpl(NativeUnifiedADData ad, AdInfo adInfo, int scene, UnionAdSlot adSlot) {
        this.adSource = "gdt";
        this.gdtAdData = ad;
        this.adInfo = adInfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTime = System.currentTimeMillis();
    }


    /**
     * Converts dp to pixels with the display density, adding 0.5 before truncating: at density
     * 2.75, 28 dp gives 77.5 and becomes 77, and 16 dp gives 44.5 and becomes 44.
     */
    private static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inflates the gdt layout, fills it according to scene, binds it to the SDK for clicks and
     * exposure, attaches the player for video ads and wires status changes to the action labels;
     * the caller stores the result in drawView. It returns null only when ad is null.
     */
    private View createGdtView(NativeUnifiedADData ad) {
        if (ad == null) {
            return null;
        }
        // Inflation and image loading use the context from AdUnionTool; the current activity is
        // consulted only before showing the download dialog.
        final Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        // Any exception in this block is swallowed, leaving the view partly filled and, if thrown
        // before bindAdToView, not bound to the SDK; the media and event listeners below are
        // attached either way.
        try {
            // Scene 3 starts with the info panel hidden; onADExposed brings it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the reward text and, only when vodTime is positive, the countdown
            // label that onVideoStart fills; every other scene hides the label and shows the ad
            // title instead.
            if (scene == 1) {
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                if (adInfo != null && adInfo.vodTime > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(ad.getTitle());
            }
            //创建存放广告View的View列表
            List<View> clickableViews = new ArrayList<>();
            //创建存放内容点击后不跳转的View列表
            List<View> creativeViews = new ArrayList<>();

            // Scene 0 trades the bottom panel for the detail card. The app name comes from
            // getAppMiitInfo, falling back to adInfo.adName when that is missing or empty; the
            // icon is a creative view and only the action label is clickable.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                String adName = "";
                if (ad.getAppMiitInfo() != null) {
                    adName = ad.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(adName) && this.adInfo != null) {
                    adName = adInfo.adName;
                }
                gdtViewHolder.tv_app_name.setText(adName);
                gdtViewHolder.tv_app_desc.setText(ad.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                creativeViews.add(gdtViewHolder.iv_app_icon);
                clickableViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(ad.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                // The close button only hides the card; it is not registered with the SDK and
                // reports nothing.
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
                
            } else {
                // Other scenes fill the title and action labels and copy the icon URL into adInfo,
                // which is then passed to the download dialog; adInfo is read here without a null
                // check, so a missing one ends the block through the catch.
                gdtViewHolder.ad_title.setText(ad.getTitle());
                gdtViewHolder.ad_action.setText(ad.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                adInfo.icon = ad.getIconUrl();
                // For app ads the title is not registered with the SDK: a click opens a
                // confirmation dialog, and only the dialog's download choice passes the click on
                // through layoutAction. For other ads the title becomes a creative view.
                if (ad.isAppAd()) {
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 确认弹窗
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemListener != null) {
                                        customItemListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    // layoutAction is registered as clickable in bindAdToView
                                    // below, so performClick sends the accepted download through
                                    // the SDK like a tap on the action area.
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemListener != null) {
                                        customItemListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            // onTitleClick gets the ad pattern type and fires on every title
                            // click, even when the dialog is not shown.
                            if (customItemListener != null) {
                                customItemListener.onTitleClick(ad.getAdPatternType());
                            }
                            // The dialog appears only while a current activity exists and is
                            // neither destroyed nor finishing; otherwise the click shows nothing.
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                    && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });

                } else {
                    creativeViews.add(gdtViewHolder.layoutTitle);
                }
                // layoutAction is clickable in every scene but 0, whether or not the ad is an app
                // ad.
                clickableViews.add(gdtViewHolder.layoutAction);
            }
            // Binding comes after both lists are complete, since the SDK receives them only
            // through this call.
            ad.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickableViews, creativeViews);
        } catch (Exception e) {
        }

        // 视频类型广告
        if (ad.getAdPatternType() == 2) {
            // Playback options: autoplay with sound, muted playback on the detail page and no
            // progress bar. The player goes into video_layout, and its events feed the listener
            // below.
            VideoOption.Builder builder = new VideoOption.Builder();
            //设置视频自动播放策略
            builder.setAutoPlayPolicy(1);
            //设置视频在自动播放时是否静音
            builder.setAutoPlayMuted(false);
            //设置视频在详情页的播放是否静音
            builder.setDetailPageMuted(true);
            builder.setNeedProgressBar(false);
            // The media listener reports errors to the tracker, turns each pause into a
            // play-duration report and, in scene 1, runs the seconds-left countdown.
            ad.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {

                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {
                }

                @Override
                public void onVideoStop() {

                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoClicked() {
                }

                // Forwards the gdt error code to the video listener and records code and message,
                // joined by a colon, under adInfo.slotId, which is read without a null check.
                @Override
                public void onVideoError(AdError adError) {
                    if (videoListener != null) {
                        videoListener.onVideoError(adError.getErrorCode(), adError.getErrorCode());
                    }
                    AdEventTracker.trackError(adInfo.slotId, "gdt", 60009,
                            adError.getErrorCode() + ":" + adError.getErrorMsg());
                }

                // Reports the time played since the last start, clears the start time and cancels
                // the countdown while keeping remainingMillis, so a resume can continue from it.
                @Override
                public void onVideoPause() {
                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                // Every start, replays included, resets the scene 1 countdown to the full vodTime;
                // any running timer is cancelled first so two timers never write the label at
                // once.
                @Override
                public void onVideoStart() {
                    // 播放开始
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1) { // 激励场景，倒计时
                        if (adInfo != null && adInfo.vodTime > 0) {
                            if (videoTimer != null) {
                                videoTimer.cancel();
                                videoTimer = null;
                            }
                            remainingMillis = (long) adInfo.vodTime; // 原始总时长，毫秒
                            // Ticks once a second and shows whole seconds, truncated, so 9,600 ms
                            // left appears as "9s". onFinish leaves the label untouched;
                            // onVideoCompleted is what sets "0s".
                            videoTimer = new CountDownTimer(remainingMillis, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis = remainingMillis - 1000; // 剩余多少毫秒
                                        if (millisUntilFinished < 0) {
                                            gdtViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            gdtViewHolder.ad_video_time.setText((millisUntilFinished / 1000)+"s");
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                public void onFinish() {
                                }
                            }.start();
                        }
                    }
                }

                // The loaded duration argument is not used; only the listener is notified.
                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                // Completion reports to the tracker and pins the label to "0s"; the countdown is
                // not cancelled here.
                @Override
                public void onVideoCompleted() {
                    // 播放完成
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                // Resume rebuilds the countdown from remainingMillis without checking the scene.
                // Outside scene 1 remainingMillis is never set and stays 0, so no timer starts.
                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    if (videoTimer != null) {
                        videoTimer.cancel();
                        videoTimer = null;
                    }
                    if (remainingMillis > 0) {
                        // The new timer covers only the time left before the pause, for example
                        // 9000 ms, and keeps taking 1000 off remainingMillis per tick so a further
                        // pause can resume again.
                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000; // 剩余多少毫秒

                                    if (millisUntilFinished>= 0) {
                                        gdtViewHolder.ad_video_time.setText(((millisUntilFinished / 1000))+"s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    }
                                } catch (Exception e) {
                                }
                            }
                            public void onFinish() {
                            }
                        }.start();
                    }

                }
            });
        }

        // Ad-level events: clicks and exposures are forwarded without a view, SDK errors go to
        // onRenderFail, and status changes update the action labels.
        ad.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdEventTracker.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError adError) {
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
                }
            }

            // Exposure is the only place the gdt path reports show and impression and triggers the
            // preload for adSlot; in scene 3 the hidden panel then slides in.
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdEventTracker.reportShow(adInfo);
                AdEventTracker.reportImpression(adInfo);
                //预加载
                AdCache.getInstance().preloadDrawAdWf(adSlot);
                // gdtViewHolder may already be null after release, in which case the slide-in is
                // skipped.
                RelativeLayout adLayout = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (adLayout != null) {
                    try {
                        // Timing: a 3000 ms wait, then 500 ms more before the panel becomes
                        // visible and slides up from one panel height below its place to 0 over
                        // 400 ms, settling 3.9 s after exposure.
                        if (scene == 3) {
                            // 广告信息从底部滑入
                            adLayout.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (adLayout != null) {
                                        TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
                                        trans.setDuration(400);
                                        adLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                adLayout.setVisibility(View.VISIBLE);
                                                adLayout.startAnimation(trans);
                                            }
                                        }, 500);
                                    }

                                }
                            }, 3000);
                        }
                    } catch (Exception e) {
                    }

                }
            }

            // Keeps both action labels in step with the app's download state, while non-app ads
            // always show the landing text. Exceptions, such as one from a holder nulled by
            // release, are swallowed.
            @Override
            public void onADStatusChanged() {
                try {
                    if (!ad.isAppAd()) {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                        return;
                    }
                    switch (ad.getAppStatus()) {
                        case 1://已安装
                            gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                            break;
                        case 32://未安装
                        case 0://未安装
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                            break;
                        case 4://下载中
                            // The SDK's progress is used as a percentage, giving labels such as
                            // "下载45%".
                            gdtViewHolder.ad_action.setText("下载" + ad.getProgress() + "%");
                            gdtViewHolder.tv_video_ad_action.setText("下载" + ad.getProgress() + "%");
                            break;
                        case 8://安装
                            gdtViewHolder.ad_action.setText("安装");
                            gdtViewHolder.tv_video_ad_action.setText("安装");
                            break;
                        case 16://下载失败
                            gdtViewHolder.ad_action.setText("下载失败，重新下载");
                            gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                            break;
                        // Any status not listed falls back to the landing text.
                        default:
                            gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                            gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                            break;
                    }

                } catch (Exception e) {
                }
            }
        });
        return view;
    }

    /**
     * Destroys only the gdt and tt draw SDK objects; the other sources are destroyed or dropped in
     * release, so a full teardown needs both calls.
     */
    @Override
    public void destroy() {
        if (gdtAdData != null) {
            gdtAdData.destroy();
        }
        if (ttDrawAd != null) {
            ttDrawAd.destroy();
        }
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Age in whole seconds as a string, truncated: an ad created 95,400 ms ago gives "95".
     */
    @Override
    public String getCacheTime() {
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Returns adInfo.cpm as given, or "0" when no adInfo is set.
     */
    @Override
    public String getCpm() {
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    /**
     * Before setInteractionListener, tt draw and gdt return null because drawView is built there.
     * ks asks its SDK for a view bound to the current activity on every call, and express returns
     * the SDK's own view.
     */
    @Override
    public View getDrawView() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getView();
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawAd != null) {
            return drawView;
        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            return ttExpressAd.getExpressAdView();
        } else if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            return drawView;
        }
        return null;
    }

    /**
     * adx ads report their own id; the other sources use adInfo.unionAdId. The result is "" when
     * no branch matches, for example after release nulled adxDrawAd.
     */
    @Override
    public String getId() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getId();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unionAdId;
        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unionAdId;
        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.unionAdId;
        }
        return "";
    }

    /**
     * -1 stands for a missing adInfo.
     */
    @Override
    public int getProType() {
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        return adSource;
    }

    /**
     * adx reads the title from the ad, the other sources from adInfo; "" when nothing matches.
     */
    @Override
    public String getTitle() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    /**
     * Returns seconds: vodTime is in milliseconds and divided by 1000.0, so 15500 gives 15.5. adx
     * reports its SDK's duration, and 0 means nothing matched.
     */
    @Override
    public double getVideoDuration() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        } else if ("tt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.vodTime / 1000.0;
        } else if ("ks".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.vodTime / 1000.0;
        } else if ("gdt".equalsIgnoreCase(adSource) && adInfo != null) {
            return adInfo.vodTime / 1000.0;
        }
        return 0;
    }

    /**
     * Empty string when adInfo is missing.
     */
    @Override
    public String getWfSort() {
        if (this.adInfo == null) {
            return "";
        }
        return this.adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // The ad expires 20 min (1,200,000 ms) after construction unless adInfo.validTime is positive,
        // in which case validTime, in milliseconds, replaces the default. For example, with validTime
        // 600,000 an ad built 11 minutes ago is invalid.
        long validTime = 20 * 60 * 1000L; // 默认20分钟
        // validTime is read from adInfo on every call, so replacing adInfo through setAdInfo moves
        // the expiry of an ad that already exists.
        if (this.adInfo != null && this.adInfo.validTime > 0) {
            validTime = this.adInfo.validTime;
        }

        return System.currentTimeMillis() - this.createTime < validTime;
    }

    /**
     * Drops references so the instance cannot fire callbacks again. It also cancels this ad's
     * timer. release() does not destroy gdtAdData or ttDrawAd; destroy() covers those.
     */
    @Override
    public void release() {
        // adx and express ads are destroyed here, while tt draw and ks ads are only dereferenced.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawAd != null) {
            ttDrawAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        // Nulling the holders makes the delayed runnables and callbacks that check for null skip
        // their view updates.
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        // Listeners are removed before cancel because cancelling a running animator also calls
        // onAnimationEnd, which would read viewHolder after it was nulled above.
        if (detailAnimator != null) {
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
        // SDK callbacks can still arrive after this; they skip the nulled listeners, and their
        // tracker reports still run because adInfo is kept.
        interactionListener = null;
        videoListener = null;
        customItemListener = null;
    }

    /**
     * Starts adx playback, or replays the detail animation of the regular tt layout; other sources
     * and the tt scenes 1, 2 and 3 do nothing here.
     */
    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            // startVideo is posted to the main looper so render can be called from any thread;
            // playback therefore begins after render returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo(); // 在主线程播放
                }
            });
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawAd != null) {
            // Only the regular tt layout animates; it reads viewHolder, so setInteractionListener
            // has to run before render.
            if (!(scene == 1 || scene == 2 || scene == 3)) {
                // The old animator is cancelled before the views are reset: cancelling fires its
                // onAnimationEnd, which shows the card, and the resets below undo that.
                if (detailAnimator != null) {
                    detailAnimator.cancel();
                    detailAnimator = null;
                }
                // Reset state: action button hidden and unselected, detail card hidden and parked
                // 1000 px to the left, detail text back at 0.
                viewHolder.btn_video_ad_action.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                viewHolder.rl_ad_detail_card.setTranslationX(-1000);
                viewHolder.rl_ad_detail_card.clearAnimation();
                viewHolder.ll_ad_detail.setTranslationX(0);
                viewHolder.ll_ad_detail.clearAnimation();
                viewHolder.btn_video_ad_action.setSelected(false);

                // The animator comes from a resource and targets ll_ad_detail; when it ends, the
                // card slides in from -1000 to 0 over 300 ms.
                detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
                detailAnimator.setTarget(viewHolder.ll_ad_detail);
                detailAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // new Handler() binds to the looper of the thread that starts the
                        // animator, so the animator must be started on a looper thread. The button
                        // appears 3 s after the animation starts and turns selected at 5 s, unless
                        // release() has dropped viewHolder by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder != null) {
                                    viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 3000);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewHolder != null) {
                                    viewHolder.btn_video_ad_action.setSelected(true);
                                }
                            }
                        }, 5000);
                    }

                    // Reads viewHolder without a null check; release removes this listener before
                    // cancelling, so it does not run after the holder is dropped.
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                        viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                detailAnimator.start();

            }

        }
    }

    /**
     * Only gdt ads have a resume hook; for the other sources this does nothing.
     */
    @Override
    public void resume() {
        if (gdtAdData != null) {
            gdtAdData.resume();
        }
    }

    /**
     * Replaces the metadata read by getters, trackers and isValid; callbacks registered earlier
     * read the field when they fire, so they see the new value.
     */
    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Can be set or replaced at any time; the title and dialog callbacks read the field on each
     * click.
     */
    @Override
    public void setCustomItemClickListener(CustomItemClickListener listener) {
        this.customItemListener = listener;
    }

    /**
     * Builds or requests the ad view for the current source and reports it through
     * onRenderSuccess, wiring every SDK callback on the way.
     */
    @Override
    public void setInteractionListener(final InteractionListener listener) {
        // Once a listener is stored, later calls return at once, so the view is built and the
        // callbacks registered only once per instance.
        if (this.interactionListener != null) {
            return;
        }
        this.interactionListener = listener;
        // adx forwards only render success, straight to the passed listener; its click, show and
        // failure callbacks are empty. render() is called after the listener is in place so that
        // callback cannot be missed.
        if ("adx".equalsIgnoreCase(adSource) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {

                }

                @Override
                public void onAdShow(View view, int type) {

                }

                @Override
                public void onRenderFail(View view, String msg, int code) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    listener.onRenderSuccess(view, width, height);
                }
            });

            adxDrawAd.render();
        } else if ("tt".equalsIgnoreCase(adSource) && ttDrawAd != null) {
            // tt draw: scenes 1, 2 and 3 use the tt layout with its info panel, and any other
            // scene uses the regular layout with head icon, description and detail card.
            View view = null;
            // 根据场景显示
            if (scene == 1 || scene == 2 || scene == 3) {
                // 激励
                if (ttDrawAd != null) {
                    // Inflation and image loading use the context from AdUnionTool, and the title
                    // dialog below reuses it.
                    Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawAd.setCanInterruptVideoPlay(true);

                    view = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(view);
                    // Scene 3 starts with the info panel hidden so onAdShow can slide it in;
                    // scenes 1 and 2 show it at once.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // getAdView returns the SDK's player view, which is placed into video_layout
                    // at the end of this branch.
                    View adView = ttDrawAd.getAdView();
                    ttDrawAd.setCanInterruptVideoPlay(true);
                    if (ttDrawAd.getVideoCoverImage() != null && ttDrawAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }

                    ttViewHolder.ad_title.setText(ttDrawAd.getTitle());
                    // Interaction type 4 is the download type, as the title comment below shows,
                    // and gets the download text; every other type gets the landing text.
                    ttViewHolder.ad_action.setText(ttDrawAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    // Scene 1 shows the reward text and, when vodTime is positive, the countdown
                    // label; scenes 2 and 3 hide the label and show the title.
                    if (scene == 1) {
                        if (adInfo != null && adInfo.vodTime > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));
                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawAd.getTitle());
                    }
                    //创建存放广告View的View列表
                    List<View> clickableViews = new ArrayList<>();
                    // The container and layoutAction are always clickable, the title is added only
                    // for non-download ads, and creativeViews stays empty.
                    clickableViews.add(ttViewHolder.layout_container_ad);
                    //创建存放内容点击后不跳转的View列表
                    List<View> creativeViews = new ArrayList<>();

                    // 下载类广告点击标题先弹确认框
                    if (ttDrawAd.getInteractionType() != 4) {
                        clickableViews.add(ttViewHolder.layoutTitle);
                    } else {
                        // Download ads route title clicks through the confirmation dialog;
                        // accepting it clicks layoutAction, which is registered as clickable, so
                        // the click reaches the SDK.
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 确认弹窗
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemListener != null) {
                                            customItemListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemListener != null) {
                                            customItemListener.onDownload();
                                        }
                                    }
                                }, adInfo);
                                // onTitleClick gets the interaction type and fires on every title
                                // click, even when no activity is available for the dialog.
                                if (customItemListener != null) {
                                    customItemListener.onTitleClick(ttDrawAd.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null
                                        && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed()
                                        && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });

                    }
                    clickableViews.add(ttViewHolder.layoutAction);
                    // Only onAdCreativeClick reports the click and notifies the listener;
                    // onAdClicked is left empty.
                    ttDrawAd.registerViewForInteraction(ttViewHolder.layout_container_ad,
                            clickableViews, creativeViews, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                    AdEventTracker.reportClick(adInfo);
                                    if (interactionListener != null) {
                                        interactionListener.onAdClick(view, 0);
                                    }
                                }

                                // Show and impression are reported and the preload requested here;
                                // in scene 3 the panel then slides in with the same 3000 ms and
                                // 500 ms delays and 400 ms animation as on gdt.
                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    if (interactionListener != null) {
                                        interactionListener.onAdShow(null, 0);
                                    }
                                    AdEventTracker.reportShow(adInfo);
                                    AdEventTracker.reportImpression(adInfo);
                                    //预加载
                                    AdCache.getInstance().preloadDrawAdWf(adSlot);
                                    RelativeLayout adLayout = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                                    if (adLayout != null) {
                                        try {
                                            if (scene == 3) {
                                                // 广告信息从底部滑入
                                                adLayout.postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (adLayout != null) {
                                                            TranslateAnimation trans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                                                                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
                                                            trans.setDuration(400);
                                                            adLayout.postDelayed(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    adLayout.setVisibility(View.VISIBLE);
                                                                    adLayout.startAnimation(trans);
                                                                }
                                                            }, 500);
                                                        }

                                                    }
                                                }, 3000);
                                            }
                                        } catch (Exception e) {
                                        }

                                    }

                                }
                            });
                    // Video events: errors, pauses and completion are reported to the tracker, and
                    // scene 1 runs the countdown on ttViewHolder.ad_video_time.
                    ttDrawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventTracker.trackError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Each start resets the countdown to the full vodTime, cancelling any
                            // running timer first.
                            if (scene == 1) { // 激励场景，倒计时
                                if (adInfo != null && adInfo.vodTime > 0) {
                                    if (videoTimer != null) {
                                        videoTimer.cancel();
                                        videoTimer = null;
                                    }
                                    remainingMillis = (long) adInfo.vodTime; // 原始总时长，毫秒
                                    videoTimer = new CountDownTimer(remainingMillis, 1000) {
                                        public void onTick(long millisUntilFinished) {
                                            try {
                                                remainingMillis = remainingMillis - 1000; // 剩余多少毫秒
                                                if (millisUntilFinished < 0) {
                                                    ttViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000)+"s");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        public void onFinish() {
                                        }
                                    }.start();
                                }
                            }
                        }

                        // Reports play duration since the last start and cancels the countdown,
                        // keeping remainingMillis for the resume below.
                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (videoTimer != null) {
                                videoTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // As for the other sources, a scene 1 countdown goes on from what was
                            // left at pause.
                            if (scene == 1 && remainingMillis > 0) {
                                if (videoTimer != null) {
                                    videoTimer.cancel();
                                }
                                videoTimer = new CountDownTimer(remainingMillis, 1000) {
                                    public void onTick(long millisUntilFinished) {
                                        try {
                                            remainingMillis = remainingMillis - 1000; // 剩余多少毫秒
                                            ttViewHolder.ad_video_time.setText((millisUntilFinished / 1000)+"s");
                                        } catch (Exception e) {
                                        }
                                    }

                                    public void onFinish() {
                                    }
                                }.start();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            // 播放完成
                            AdEventTracker.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }

                        }

                        // Progress values are forwarded unchanged.
                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });
                    // Download ads get a listener whose two flags make the start and finish
                    // reports fire once each, even if the SDK repeats onDownloadActive as the
                    // download progresses.
                    if (ttDrawAd.getInteractionType() == 4) {
                        ttDrawAd.setDownloadListener(new TTAppDownloadListener() {

                            private boolean finishedSent;
                            private boolean activeSent;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {

                                if (!activeSent) {
                                    //下载开始
                                    AdEventTracker.reportDownloadStart(adInfo);
                                    activeSent = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                // On the first finish the tracker is told and a bidding win is
                                // reported with adInfo.bidEcpm.
                                if (!finishedSent) {
                                    //下载完成
                                    AdEventTracker.reportDownloadFinish(adInfo);
                                    // 上报竞胜
                                    if (adInfo != null) {
                                        TtAdLoader.reportBiddingWin(adInfo.bidEcpm, adInfo, null);
                                    }
                                    finishedSent = true;

                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                    // Clearing video_layout first leaves the SDK player as its only child.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                }
            } else {
                // 常规
                if (ttDrawAd != null) {
                    // Regular layout: icons, title and description fill the header and detail
                    // card, and the action texts come from the SDK's button text.
                    final Context context = AdUnionTool.getAdTool().getContext();
                    ttDrawAd.setCanInterruptVideoPlay(true);

                    view = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                    viewHolder = new DrawVideoAdViewHolder(view);
                    viewHolder.video_layout.setVisibility(View.VISIBLE);
                    View adView = ttDrawAd.getAdView();
                    ttDrawAd.setCanInterruptVideoPlay(true);
                    // With an icon URL both image views load it through Glide; without one, both
                    // show the SDK's ad logo bitmap.
                    if (ttDrawAd.getIcon() != null && ttDrawAd.getIcon().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                        Glide.with(context).load(ttDrawAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                    } else {
                        viewHolder.iv_head_icon.setImageBitmap(ttDrawAd.getAdLogo());
                        viewHolder.iv_app_icon.setImageBitmap(ttDrawAd.getAdLogo());
                    }

                    if (ttDrawAd.getVideoCoverImage() != null && ttDrawAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                    }


                    // The title fills both the nickname and the app name, and the description
                    // fills both text fields.
                    viewHolder.user_nick_name.setText(ttDrawAd.getTitle());
                    viewHolder.tv_app_name.setText(ttDrawAd.getTitle());
                    viewHolder.tv_desc.setText(ttDrawAd.getDescription());
                    viewHolder.tv_app_desc.setText(ttDrawAd.getDescription());

                    // Appends a logo after the description: in " ad" the two letters at indices 1
                    // to 3 (end exclusive) are drawn as the drawable sized 28 x 16 dp, and the
                    // leading space keeps it apart from the text.
                    Drawable drawable = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                    drawable.setBounds(0, 0, dp2px(context, 28F), dp2px(context, 16F));
                    ImageSpan span = new ImageSpan(drawable);
                    SpannableString spannableString = new SpannableString(" ad");
                    spannableString.setSpan(span, 1, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    viewHolder.tv_desc.append(spannableString);
                    viewHolder.video_layout.removeAllViews();
                    viewHolder.video_layout.addView(adView);
                    // The SDK duration is multiplied by 1000 for the progress bar's maximum, so
                    // 15.2 gives 15200.
                    final int duration = (int) (ttDrawAd.getVideoDuration() * 1000);
                    viewHolder.pb_ad.setMax(duration);

                    // Closing the card slides it 1000 px left over 300 ms, and once it gets there
                    // the detail text is animated back to 0.
                    viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setListener stays on the card's ViewPropertyAnimator, so this
                            // listener also hears the slide-in that render starts on the same view
                            // later; the translation check turns those runs into no-ops.
                            viewHolder.rl_ad_detail_card.animate()
                                    .translationX(-1000)
                                    .setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // An animator end callback also runs after a cancel.
                                            // This check restores ll_ad_detail only when the card
                                            // really reached -1000, not after an interrupted
                                            // slide, and not once release() has dropped viewHolder.
                                            if (viewHolder != null && viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {
                                                viewHolder.ll_ad_detail.animate()
                                                        .translationX(0)
                                                        .setDuration(300)
                                                        .start();
                                            }
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .start();
                        }
                    });

                    // tv_video_ad_action is selected at once, while btn_video_ad_action is
                    // selected only 5 s into render's animation.
                    viewHolder.tv_video_ad_action.setSelected(true);

                    // When the SDK button text equals the view_detail string, " >" is appended on
                    // both buttons; otherwise the text is used as is.
                    if (context.getResources().getString(R.string.view_detail).equals(ttDrawAd.getButtonText())) {
                        viewHolder.btn_video_ad_action.setText(ttDrawAd.getButtonText() + " >");
                        viewHolder.tv_video_ad_action.setText(ttDrawAd.getButtonText() + " >");
                    } else {
                        viewHolder.btn_video_ad_action.setText(ttDrawAd.getButtonText());
                        viewHolder.tv_video_ad_action.setText(ttDrawAd.getButtonText());
                    }
                    // The container, button and text action are clickable; no creative views are
                    // registered.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.layout_container_ad);
                    List<View> creativeViewList = new ArrayList<>();
                    clickViewList.add(viewHolder.btn_video_ad_action);
                    clickViewList.add(viewHolder.tv_video_ad_action);
                    ttDrawAd.registerViewForInteraction(viewHolder.layout_container_ad,
                            clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, TTNativeAd ttNativeAd) {

                                }

                                @Override
                                public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                                    AdEventTracker.reportClick(adInfo);
                                    if (interactionListener != null) {
                                        interactionListener.onAdClick(view, 0);
                                    }
                                }

                                // Show and impression are reported and the preload requested; this
                                // layout has no slide-in.
                                @Override
                                public void onAdShow(TTNativeAd ttNativeAd) {
                                    if (interactionListener != null) {
                                        interactionListener.onAdShow(null, 0);
                                    }
                                    AdEventTracker.reportShow(adInfo);
                                    AdEventTracker.reportImpression(adInfo);
                                    //预加载
                                    AdCache.getInstance().preloadDrawAdWf(adSlot);
                                }
                            });
                    // Same forwarding as the scene layout but without a countdown; pauses still
                    // report play duration.
                    ttDrawAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extraCode);
                            }
                            AdEventTracker.trackError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            playStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                            playStartTime = 0;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                            // 播放完成
                            AdEventTracker.reportVideoComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });

                    // Same once-only download reporting as the scene layout.
                    if (ttDrawAd.getInteractionType() == 4) {
                        ttDrawAd.setDownloadListener(new TTAppDownloadListener() {

                            private boolean finishedSent;
                            private boolean activeSent;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {

                                if (!activeSent) {
                                    //下载开始
                                    AdEventTracker.reportDownloadStart(adInfo);
                                    activeSent = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                if (!finishedSent) {
                                    //下载完成
                                    AdEventTracker.reportDownloadFinish(adInfo);
                                    // 上报竞胜
                                    if (adInfo != null) {
                                        TtAdLoader.reportBiddingWin(adInfo.bidEcpm, adInfo, null);
                                    }
                                    finishedSent = true;

                                }
                            }

                            @Override
                            public void onInstalled(String fileName, String appName) {
                            }
                        });
                    }
                }
            }
            // drawView is stored before the listener hears of it, so getDrawView already returns
            // it inside onRenderSuccess; width and height are reported as 0.
            drawView = view;
            listener.onRenderSuccess(drawView, 0, 0);
        } else if ("gdt".equalsIgnoreCase(adSource) && gdtAdData != null) {
            // gdt builds its view synchronously and reports success at once with 0 x 0.
            drawView = createGdtView(gdtAdData);
            listener.onRenderSuccess(drawView, 0, 0);
        } else if ("tt".equalsIgnoreCase(adSource) && ttExpressAd != null) {
            // Express callbacks forward through the interactionListener field, so render success
            // arrives asynchronously after ttExpressAd.render() below instead of through the
            // passed listener directly.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(view, type);
                    }
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {

                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdEventTracker.reportShow(adInfo);
                    AdEventTracker.reportImpression(adInfo);
                    //预加载
                    AdCache.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, msg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            // Express video events mirror the tt draw ones, without a countdown.
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoAdStartPlay() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }

                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long current, long duration) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(current, duration);
                    }


                }

                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }

                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {


                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdEventTracker.trackError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdComplete() {
                    // 播放完成
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }

                }

                @Override
                public void onClickRetry() {
                }
            });
            // Download express ads get the same once-only start and finish reporting.
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {

                    private boolean finishedSent;
                    private boolean activeSent;

                    @Override
                    public void onIdle() {

                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {

                        if (!activeSent) {
                            //下载开始
                            AdEventTracker.reportDownloadStart(adInfo);
                            activeSent = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {

                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (!finishedSent) {
                            //下载完成
                            AdEventTracker.reportDownloadFinish(adInfo);
                            // 上报竞胜
                            if (adInfo != null) {
                                TtAdLoader.reportBiddingWin(adInfo.bidEcpm, adInfo, null);
                            }
                            finishedSent = true;

                        }


                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
            // render() is called last so every listener is in place before the SDK can call back.
            ttExpressAd.render();
        } else if ("ks".equalsIgnoreCase(adSource) && ksDrawAd != null) {

            // ks reports success before its listeners are set, with the current activity's screen
            // width in dp and UIUtils.getHeight of that activity; the view comes from getDrawView
            // for the same activity.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);

            }

            // ks events: clicks and shows go to the listener and the tracker, play start runs the
            // scene 1 countdown on ksViewHolder, and pause cancels it while keeping
            // remainingMillis.
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdEventTracker.reportClick(adInfo);
                }

                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdEventTracker.reportShow(adInfo);
                    AdEventTracker.reportImpression(adInfo);
                    //预加载
                    AdCache.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onVideoPlayStart() {
                    playStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1) { // 激励场景，倒计时
                        if (adInfo != null && adInfo.vodTime > 0) {
                            if (videoTimer != null) {
                                videoTimer.cancel();
                                videoTimer = null;
                            }
                            remainingMillis = (long) adInfo.vodTime; // 原始总时长，毫秒
                            videoTimer = new CountDownTimer(remainingMillis, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis = remainingMillis - 1000; // 剩余多少毫秒
                                        if (millisUntilFinished < 0) {
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000)+"s");
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                public void onFinish() {
                                }
                            }.start();
                        }
                    }

                }

                @Override
                public void onVideoPlayPause() {
                    AdEventTracker.reportPlayDuration(adInfo, System.currentTimeMillis() - playStartTime);
                    playStartTime = 0;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (videoTimer != null) {
                        videoTimer.cancel();
                    }
                }

                // The ks error callback carries no code, so the fixed value 403 is sent to the
                // listener and the tracker alike.
                @Override
                public void onVideoPlayError() {
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdEventTracker.trackError(adInfo.slotId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayEnd() {
                    AdEventTracker.reportVideoComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }

                }

                @Override
                public void onVideoPlayResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // The countdown is rebuilt only for scene 1 and only while time is left. This
                    // ad's timer is cancelled first, so at most one of its countdowns runs.
                    if (scene == 1 && adInfo != null && remainingMillis > 0) {
                        if (videoTimer != null) {
                            videoTimer.cancel();
                            videoTimer = null;
                        }
                        videoTimer = new CountDownTimer(remainingMillis, 1000) {
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis = remainingMillis - 1000; // 剩余多少毫秒
                                    if (millisUntilFinished < 0) {
                                        ksViewHolder.ad_video_time.setText("0s");

                                    } else {
                                        ksViewHolder.ad_video_time.setText((millisUntilFinished / 1000)+"s");
                                    }
                                } catch (Exception e) {
                                }
                            }

                            public void onFinish() {
                            }
                        }.start();
                    }
                }
            });
        }
    }

    /**
     * Unlike setInteractionListener, this replaces any earlier listener; callbacks read the field
     * when they fire.
     */
    @Override
    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    /**
     * Returns adInfo.source, or null without adInfo; this can differ from the fixed tag that
     * getSource returns.
     */
    @Override
    public String source() {
        if (this.adInfo != null) {
            return adInfo.source;
        }
        return null;
    }
}
