// Replacement for the ADX SDK's dispatch entry (com.lannevel.adx.sdk.entity.AdTypeInfo); see README.
package com.lannevel.adx.sdk.entity;

public class AdTypeInfo {
    private int st;
    private String unitId;
    private long valid_time;
    private String source;
    private String cpm;
    private int wf_sort;
    private String placementId;
    private String rpm;

    public void setSt(int st) {
        this.st = st;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public String getUnitId() {
        return unitId;
    }

    public long getValid_time() {
        return valid_time;
    }

    public String getCpm() {
        return cpm;
    }

    public int getWf_sort() {
        return wf_sort;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getRpm() {
        return rpm;
    }
}
