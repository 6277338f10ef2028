package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.BaiduDislikeListener;
import com.lannevel.union.sdk.drawvideo.BaiduDownloadWindowListener;
import com.lannevel.union.sdk.drawvideo.BaiduExpressCloseListener;
import com.lannevel.union.sdk.drawvideo.BaiduExpressInteractionListener;
import com.lannevel.union.sdk.drawvideo.CsjSplashListener;
import com.lannevel.union.sdk.drawvideo.DislikeCallback;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.KsFeedInteractionListener;
import com.lannevel.union.sdk.drawvideo.KsFeedRenderListener;
import com.lannevel.union.sdk.drawvideo.KsSplashListener;
import com.lannevel.union.sdk.drawvideo.TtExpressInteractionListener;
import com.lannevel.union.sdk.drawvideo.TtFeedDownloadListener;
import com.lannevel.union.sdk.drawvideo.TtSplashDownloadListener;
import com.lannevel.union.sdk.report.AdEventTracker;

/**
 * Shows a feed or splash ad of a FullScreenVideoAdWrapper full screen, in a Dialog on the given
 * activity. One such dialog is up at a time.
 */
public final class FeedDialogUtils {

    /** What the network listeners tell the dialog: the ad view is ready, or the dialog must go. */
    public interface AdRenderListener {
        void onRenderSuccess();

        void onRenderFail(String msg);
    }

    private static Dialog feedDialog;

    /**
     * Shows a tt, gdt, ks or ssp feed ad. The dialog goes up at once; the ad view joins it when it
     * has rendered (the gdt view renders once it is on screen). A failed render, the network's own
     * close, the close control or the back key end the dialog, and its end is the ad's close.
     */
    public static void showFeedDialog(final Activity activity, final FullScreenVideoAdWrapper wrapper, final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final Dialog dialog = createDialog(activity);
        final ViewGroup container = (ViewGroup) dialog.findViewById(R.id.union_ad_container);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (feedDialog == d) {
                    feedDialog = null;
                }
                AdEventTracker.reportClose(wrapper.getAdInfo());
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        AdRenderListener renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
                View adView = null;
                if (wrapper.ttFeedAd != null) {
                    adView = wrapper.ttFeedAd.getExpressAdView();
                } else if (wrapper.gdtFeedView != null) {
                    adView = wrapper.gdtFeedView;
                } else if (wrapper.ksFeedAd != null) {
                    adView = wrapper.ksFeedAd.getFeedView(activity);
                } else if (wrapper.sspFeedResponse != null) {
                    adView = wrapper.sspFeedResponse.getExpressAdView();
                }
                addAdView(container, adView, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            @Override
            public void onRenderFail(String msg) {
                dialog.dismiss();
            }
        };
        wrapper.renderListener = renderListener;
        show(dialog);
        if (wrapper.ttFeedAd != null) {
            wrapper.ttFeedAd.setExpressInteractionListener(new TtExpressInteractionListener(wrapper, listener, renderListener));
            wrapper.ttFeedAd.setDislikeCallback(activity, new DislikeCallback(wrapper));
            // 4: download-type interaction
            if (wrapper.ttFeedAd.getInteractionType() == 4) {
                wrapper.ttFeedAd.setDownloadListener(new TtFeedDownloadListener(wrapper));
            }
            wrapper.ttFeedAd.render();
        } else if (wrapper.gdtFeedView != null) {
            // The gdt listener set at load time reaches the dialog through wrapper.renderListener.
            addAdView(container, wrapper.gdtFeedView, ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapper.gdtFeedView.render();
        } else if (wrapper.ksFeedAd != null) {
            wrapper.ksFeedAd.setAdInteractionListener(new KsFeedInteractionListener(wrapper, listener));
            addAdView(container, wrapper.ksFeedAd.getFeedView(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
            wrapper.ksFeedAd.render(new KsFeedRenderListener(wrapper, renderListener));
        } else if (wrapper.sspFeedResponse != null) {
            wrapper.sspFeedResponse.bindInteractionActivity(activity);
            wrapper.sspFeedResponse.setInteractionListener(new BaiduExpressInteractionListener(wrapper, listener, renderListener));
            wrapper.sspFeedResponse.setAdCloseListener(new BaiduExpressCloseListener(wrapper));
            wrapper.sspFeedResponse.setAdDislikeListener(new BaiduDislikeListener(wrapper));
            wrapper.sspFeedResponse.setAdPrivacyListener(new BaiduDownloadWindowListener(wrapper));
            wrapper.sspFeedResponse.render();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Shows a tt, gdt, ks, ssp or smb splash ad. The splash's own listeners report show, click and
     * close to the interaction listener and end the dialog through wrapper.renderListener, so the
     * dialog's close control is hidden; the back key still ends it, as the ad's close.
     */
    public static void showSplashFullDialog(Activity activity, FullScreenVideoAdWrapper wrapper, final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        final Dialog dialog = createDialog(activity);
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.union_ad_container);
        dialog.findViewById(R.id.union_dialog_close).setVisibility(View.GONE);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (feedDialog == d) {
                    feedDialog = null;
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                if (listener != null) {
                    listener.onAdClose();
                }
            }
        });
        AdRenderListener renderListener = new AdRenderListener() {
            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail(String msg) {
                dialog.dismiss();
            }
        };
        wrapper.renderListener = renderListener;
        show(dialog);
        if (wrapper.ttSplashAd != null) {
            wrapper.ttSplashAd.setSplashAdListener(new CsjSplashListener(wrapper, listener, renderListener));
            // 4: download-type interaction
            if (wrapper.ttSplashAd.getInteractionType() == 4) {
                wrapper.ttSplashAd.setDownloadListener(new TtSplashDownloadListener(wrapper));
            }
            addAdView(container, wrapper.ttSplashAd.getSplashView(), ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (wrapper.gdtSplashAd != null) {
            GdtAdHelper.showSplashAd(container, wrapper.gdtSplashAd);
        } else if (wrapper.ksSplashAd != null) {
            addAdView(container, wrapper.ksSplashAd.getView(activity, new KsSplashListener(wrapper, renderListener)), ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (wrapper.sspSplashAd != null) {
            wrapper.sspSplashAd.show(container);
        } else if (wrapper.smbSplashAd != null) {
            SigmobAdapter.showSplashAd(wrapper.smbSplashAd, container);
        } else {
            dialog.dismiss();
        }
    }

    /** Ends the feed or splash dialog that is up, if any. */
    public static void dismissFeedDialog() {
        Dialog dialog = feedDialog;
        feedDialog = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Called when a reward video has closed: hands the close to the reward interaction listener.
     */
    public static void showAgainDialog(UnionRewardVideoAd.UnionRewardAdInteractionListener listener, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    private static Dialog createDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(LayoutInflater.from(activity).inflate(R.layout.union_feed_dialog, null));
        dialog.findViewById(R.id.union_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    private static void show(Dialog dialog) {
        dismissFeedDialog();
        feedDialog = dialog;
        dialog.show();
    }

    private static void addAdView(ViewGroup container, View adView, int height) {
        if (adView == null || adView.getParent() != null) {
            return;
        }
        container.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.CENTER));
    }
}
