// Stand-in for the ADX SDK's draw video ad (com.lannevel.adx.sdk.LiquidDrawVideoAd): plain, no real
// ads; the view is a plain View; see README.
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;
import java.util.UUID;

public class LiquidDrawVideoAd {
    public interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }

    public interface InteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final String payload;
    private final String uuid = UUID.randomUUID().toString();
    private View view;
    private InteractionListener listener;

    LiquidDrawVideoAd(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public String getExtraInfo() {
        return "";
    }

    public View getView() {
        if (view == null) {
            view = new View(AdTool.getAdTool().getContext());
        }
        return view;
    }

    public String getId() {
        return uuid;
    }

    public String getTitle() {
        return "adx draw video";
    }

    public double getDuration() {
        return 15;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** Answers onRenderSuccess on the main looper. */
    public void render() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRenderSuccess(getView(), 0, 0);
                }
            }
        });
    }

    /** Shows the video: onAdShow on the main looper. */
    public void startVideo() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow(getView(), 0);
                }
            }
        });
    }

    public void destroy() {
    }
}
