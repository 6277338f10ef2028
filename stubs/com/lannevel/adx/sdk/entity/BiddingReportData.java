// Replacement for the ADX SDK's bidding report bean (com.lannevel.adx.sdk.entity.BiddingReportData); see README.
package com.lannevel.adx.sdk.entity;

public class BiddingReportData {
    private double reportCpm;
    private String source;

    public double getReportCpm() {
        return reportCpm;
    }

    public void setReportCpm(double reportCpm) {
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
