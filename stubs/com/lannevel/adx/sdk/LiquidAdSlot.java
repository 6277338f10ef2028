// Stand-in for the ADX SDK's ad request (com.lannevel.adx.sdk.LiquidAdSlot): plain, no real ads; see README.
package com.lannevel.adx.sdk;

public class LiquidAdSlot {
    long slotId;
    int orientation;
    String appInfo;
    String webInfo;
    boolean plugin;
    long cache_time;
    String cpm;
    String rpm;
    String wf_sort;
    long valid_time;
    String wf_switch;
    String source;
    String is_fs;
    boolean is_force;
    String unitId;
    int rty_cn;
    long startFetchTime;
    int req_count;

    public void setCache_time(long cache_time) {
        this.cache_time = cache_time;
    }

    public void setCpm(String cpm) {
        this.cpm = cpm;
    }

    public void setRpm(String rpm) {
        this.rpm = rpm;
    }

    public void setWf_sort(String wf_sort) {
        this.wf_sort = wf_sort;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setWf_switch(String wf_switch) {
        this.wf_switch = wf_switch;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setIs_fs(String is_fs) {
        this.is_fs = is_fs;
    }

    public void setIs_force(boolean is_force) {
        this.is_force = is_force;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setRty_cn(int rty_cn) {
        this.rty_cn = rty_cn;
    }

    public void setStartFetchTime(long startFetchTime) {
        this.startFetchTime = startFetchTime;
    }

    public void setReq_count(int req_count) {
        this.req_count = req_count;
    }

    public static class Builder {
        private final LiquidAdSlot slot = new LiquidAdSlot();

        public Builder setSlotId(long slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public Builder setAppInfo(String appInfo) {
            slot.appInfo = appInfo;
            return this;
        }

        public Builder setWebInfo(String webInfo) {
            slot.webInfo = webInfo;
            return this;
        }

        public Builder setPlugin(boolean plugin) {
            slot.plugin = plugin;
            return this;
        }

        public LiquidAdSlot build() {
            return slot;
        }
    }
}
