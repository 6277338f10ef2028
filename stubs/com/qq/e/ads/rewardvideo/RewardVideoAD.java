// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class RewardVideoAD {
    /** The last win notice sent: the Map. */
    public Object winNotice;
    /** The last loss notice sent: the Map, or a List [price, reason, adnId]. */
    public Object lossNotice;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill || posId == null || posId.isEmpty()) {
                    listener.onError(new AdError(5004, "没有广告"));
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /** Plays the whole video at once; the reward map carries a new "transId". */
    public void showAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADShow();
                listener.onADExpose();
                listener.onVideoComplete();
                Map<String, Object> map = new HashMap<>();
                map.put("transId", UUID.randomUUID().toString());
                listener.onReward(map);
                listener.onADClose();
            }
        });
    }

    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    public int getECPMLevel() {
        return GDTAdSdk.ecpm;
    }

    public void sendWinNotification(Map<String, Object> map) {
        winNotice = map;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = Arrays.asList(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> map) {
        lossNotice = map;
    }
}
