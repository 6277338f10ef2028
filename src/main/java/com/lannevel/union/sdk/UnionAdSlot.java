/*
 * Carries one ad request from the app through the SDK. The app builds it with only a slot id, ad
 * count and scene. AdCache then reads the slot id to find cached ads and the waterfall, and
 * loaders write the entry being tried into it: unit id, app id, validity, switch and fetch start.
 * Loaders get clones, so each tried entry fills its own copy and leaves the app's slot as built.
 */
package com.lannevel.union.sdk;

/**
 * One ad request: the slot the app asks for, filled in by the SDK with the waterfall entry being
 * tried (network unit id, price, sort, validity). Loaders work on clones of it.
 */
public class UnionAdSlot implements Cloneable {
    /**
     * Key of every per-slot cache map and of the waterfall lookup; only the Builder sets it.
     */
    private long slotId;
    private String unitId;
    private String appId;
    private String placementId;
    /**
     * AdCache.take asks for max(1, adCount) ads for banner, interaction, feed and draw loads, so 0
     * or a negative count still takes one; splash loads set it to 1.
     */
    private int adCount = 1;
    private int slotType;
    /**
     * cpm and rpm are kept as strings as the waterfall entry gives them.
     */
    private String cpm;
    private String rpm;
    private String wf_sort;
    /**
     * loadSlot sets "2" for each splash bidding entry.
     */
    private String wf_switch;
    /**
     * loadSlot copies the bso entry's vt here.
     */
    private long valid_time;
    private long cache_time;
    private String is_fs;
    private boolean is_force;
    private int rty_cn;
    /**
     * AdCache.startVideo starts max(1, req_count) loaders sharing one CyclicBarrier; with the
     * default 1 there is a single loader and a one-party barrier.
     */
    private int req_count = 1;
    private int ad_online_staus;
    /**
     * Wall-clock milliseconds, set by loadSlot just before a splash load is posted.
     */
    private long startFetchTime;
    private float expressViewWidth;
    private float expressViewHeight;
    private String appInfo;
    private String webInfo;
    private String template;
    private int screenType;
    private int orientation;
    private int scene;
    private boolean plugin;
    private boolean otherAD;
    private boolean bidding;
    private boolean high;

    public long getSlotId() {
        return slotId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getSlotType() {
        return slotType;
    }

    public void setSlotType(int slotType) {
        this.slotType = slotType;
    }

    public String getCpm() {
        return cpm;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public String getRpm() {
        return rpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public String getWf_sort() {
        return wf_sort;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public String getWf_switch() {
        return wf_switch;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public long getValid_time() {
        return valid_time;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getCache_time() {
        return cache_time;
    }

    public String getIs_fs() {
        return is_fs;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public boolean isIs_force() {
        return is_force;
    }

    public int getRty_cn() {
        return rty_cn;
    }

    public int getReq_count() {
        return req_count;
    }

    public int getAd_online_staus() {
        return ad_online_staus;
    }

    public long getStartFetchTime() {
        return startFetchTime;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public float getExpressViewWidth() {
        return expressViewWidth;
    }

    public void setExpressViewWidth(float expressViewWidth) {
        this.expressViewWidth = expressViewWidth;
    }

    public float getExpressViewHeight() {
        return expressViewHeight;
    }

    public String getAppInfo() {
        return appInfo;
    }

    public String getWebInfo() {
        return webInfo;
    }

    public String getTemplate() {
        return template;
    }

    public int getScreenType() {
        return screenType;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getScene() {
        return scene;
    }

    public boolean isPlugin() {
        return plugin;
    }

    public boolean isOtherAD() {
        return otherAD;
    }

    public boolean isBidding() {
        return bidding;
    }

    public boolean isHigh() {
        return high;
    }

    @Override
    public UnionAdSlot clone() throws CloneNotSupportedException {
        return (UnionAdSlot) super.clone();
    }

    /** Builds the slot the app asks for. */
    public static class Builder {
        /**
         * build returns this same instance without copying, so a Builder call after build still
         * changes the built slot.
         */
        private final UnionAdSlot slot = new UnionAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public Builder setScene(int scene) {
            slot.scene = scene;
            return this;
        }

        public UnionAdSlot build() {
            return slot;
        }
    }
}
