package com.lannevel.union.sdk.drawvideo;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * What the SDK knows about one loaded ad: where it came from, its price, the slot values copied
 * at load time and the report state. The network helpers fill it; the wrappers, caches and
 * reports read it.
 */
public final class AdInfo {
    // Network code: "gdt", "tt", "ks", "ssp", "smb", "noah", "op", "adx", ...
    public String source;
    public long slotId;
    // The slot that a bidding slot stands for, when preloading after a show.
    public long originalSlotId;
    public String unitId;
    // Ad id from the network, returned by the wrappers' getId().
    public String unionAdId;
    // Price in yuan as text, e.g. "12.34".
    public String cpm;
    // Raw network price in cents (getECPM(), or the tt media-extra "price").
    public int ecpm;
    public int ecpmLevel;
    public String ecpmLevelStr;
    public long bidEcpm;
    public String rpm;
    // Price and source written back from a bidding report.
    public String reportCpm;
    public String reportSource;
    public String wfSort;
    public String wfSwitch;
    // "2" marks a bidding ad.
    public String type;
    public boolean bidding;
    // Validity window in ms, counted from the cache time.
    public long validTime;
    public String cacheTime;
    public int cacheType;
    // AdCacheUtils.STATE_*.
    public int status;
    // Load latency in ms: now - slot.getStartFetchTime().
    public long loadDuration;
    public int reqCount;
    public int retryCount;
    public boolean isForce;
    public int onlineStatus;
    public String requestId;
    public String appInfo;
    public String webInfo;
    public String template;
    public int screenType;
    public float expressViewWidth;
    public float expressViewHeight;
    // "1" on the full-screen load paths.
    public String loadFlag;
    // Guards the once-per-ad first-click report and the caching by package.
    public boolean cacheOnClick;
    public boolean isApp;
    public boolean appAd;
    // Advertised app package.
    public String pkgName;
    public String appName;
    public String adName;
    public String title;
    public String icon;
    public String act;
    public String closeFlag;
    public String extra;
    public String sessionId;
    public String transUuid;
    public int proType;
    public int adType;
    public int adStyle;
    // Video length in ms.
    public double vodTime;

    public AdInfo() {
    }

    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
    }

    /** An AdInfo for an ad that a network SDK has loaded; the source follows the ad's SDK. */
    public static AdInfo create(long slotId, String unitId, Object ad) {
        AdInfo info = new AdInfo(slotId, unitId);
        info.source = sourceOf(ad);
        return info;
    }

    /** As {@link #create(long, String, Object)}; what the tt helper's extra number carries is not known, so it is not kept. */
    public static AdInfo create(long slotId, String unitId, int kind, Object ad) {
        return create(slotId, unitId, ad);
    }

    /** As {@link #create(long, String, Object)}; the gdt helper's flag (true on full-screen use) is not kept. */
    public static AdInfo create(long slotId, String unitId, Object ad, boolean fullScreen) {
        return create(slotId, unitId, ad);
    }

    /** The AdInfo of a gdt express view once it has rendered: the same values, for that view. */
    public static AdInfo bindExpressView(AdInfo info, NativeExpressADView view) {
        if (info == null) {
            info = create(0, null, view);
        }
        return info;
    }

    private static String sourceOf(Object ad) {
        String name = ad == null ? "" : ad.getClass().getName();
        if (name.startsWith("com.qq.e.")) {
            return "gdt";
        } else if (name.startsWith("com.bytedance.")) {
            return "tt";
        } else if (name.startsWith("com.kwad.")) {
            return "ks";
        } else if (name.startsWith("com.baidu.mobads.")) {
            return "ssp";
        } else if (name.startsWith("com.sigmob.")) {
            return "smb";
        } else if (name.startsWith("com.noah.")) {
            return "noah";
        } else if (name.startsWith("com.heytap.")) {
            return "op";
        } else if (name.startsWith("com.lannevel.adx.")) {
            return "adx";
        }
        return null;
    }

    @Override
    public String toString() {
        return "AdInfo{source=" + source + ", slotId=" + slotId + ", unitId=" + unitId + ", cpm=" + cpm
                + ", wfSort=" + wfSort + ", requestId=" + requestId + '}';
    }
}
