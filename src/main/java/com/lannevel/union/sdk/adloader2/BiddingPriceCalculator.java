/*
 * Computes the CPM and source to put in a bidding report for a pair of reward-video ads, using
 * per-source bracket tables read through AdTool's adx manager. calculateFxsReport marks up the
 * winner's CPM by a factor chosen from the loser's CPM, and reports under the winner's source,
 * which may be swapped for a random one. calculateXsReport blends the winner's and loser's CPMs
 * with a weight chosen from the winner's CPM, and reports under the loser's source. Both truncate
 * to two decimals and, in some cases where the type is not "2", floor to a multiple of 5 below
 * 1000 or of 100 from 1000 up. A null ad or any thrown exception yields a BiddingReportData with
 * nothing set.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 竞价价格计算器.
 * 计算竞价上报的 CPM.
 */
public final class BiddingPriceCalculator {
    /**
     * 根据 cpm 所在区间获取 fxs.
     *
     * @param cpm      用于匹配区间的 cpm
     * @param adSource 广告源代码
     * @return fxs. 默认返回 0
     */
    private static double findFxsRate(double cpm, String adSource) {
        // The result stays 0 when there is no config for adSource, the bracket list is null or
        // empty, or no bracket contains cpm.
        double fxs = 0;
        final AdSetting.Data.As.Bdr biddingDataReportSwitch =
                AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(adSource);
        if (biddingDataReportSwitch != null && biddingDataReportSwitch.getBxs() != null
                && biddingDataReportSwitch.getBxs().size() > 0) {
            // Brackets are tried in list order and the first match wins, so where brackets overlap
            // the earlier one decides.
            for (int i = 0; i < biddingDataReportSwitch.getBxs().size(); i++) {
                // A maxcpm of 0 makes the bracket open-ended; otherwise the range is [mincpm,
                // maxcpm). Example: with brackets {0,10} and {10,0}, cpm 10 fails the first
                // because 10 < 10 is false, and matches the second.
                if (biddingDataReportSwitch.getBxs().get(i).getMaxcpm() == 0 ?
                        cpm >= biddingDataReportSwitch.getBxs().get(i).getMincpm() :
                        cpm >= biddingDataReportSwitch.getBxs().get(i).getMincpm() && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()) {
                    fxs = biddingDataReportSwitch.getBxs().get(i).getFxs();
                    break;
                }
            }
        }
        return fxs;
    }

    /**
     * 按固定上报系数 fxs 计算需要上报的 CPM 和广告源.
     *
     * @param winSourceId 广告源代码，用于读取竞价上报配置
     * @param winner       谁胜利了
     * @param adLoss      谁失败了
     * @return 需要上报的CPM和上报的广告源
     */
    public static BiddingReportData calculateFxsReport(String winSourceId, UnionRewardVideoAd winner, UnionRewardVideoAd adLoss) {
        BiddingReportData biddingReportData = new BiddingReportData();
        if (winner != null && adLoss != null) {
            try {
                // cpm is stored as a string. A null or non-numeric value throws here, and the
                // catch returns the unset result.
                final double winnerCpm = Double.parseDouble(winner.getAdInfo().cpm);
                final String winnerSource = winner.getAdInfo().source; // 胜利方的 广告源
                final double lossCpm = Double.parseDouble(adLoss.getAdInfo().cpm);
                // 固定系数
                final double fxs = findFxsRate(lossCpm, winSourceId); // 获取固定系数
                // The factor is found by the loser's CPM but applied to the winner's. Example:
                // winner 120 with fxs 0.1 gives 132.0.
                double price = winnerCpm * (1 + fxs);
                BigDecimal fixedBD = BigDecimal.valueOf(price);
                int scale = 2; // 留两位小数，向下取整
                final double fixedCPM = fixedBD.setScale(scale, RoundingMode.DOWN).doubleValue();
                // A winner of type "2" reports the truncated marked-up CPM as it is.
                if ("2".equals(winner.getAdInfo().type)) { // 竞价广告
                    price = fixedCPM;
                } else {    // 非竞价广告
                    // When the winner is winSourceId itself and the loser is not bidding, the raw
                    // winner CPM is reported with no markup.
                    if (winSourceId.equals(winnerSource) && !adLoss.getAdInfo().bidding) {
                        price = winnerCpm; // 胜利方是该广告源且失败方非竞价时，上报原始 cpm
                    } else {
                        int bottomVal;
                        if (fixedCPM >= 1000) { // 大于1000时，只往下取百位
                            bottomVal = ((int) fixedCPM / 100) * 100;
                        } else {    // 往下取两位;
                            // Below 1000 the integer part is floored to x0 when its units digit is
                            // 0–4 and to x5 when it is 5–9. Example: 132 becomes 130 and 137
                            // becomes 135; from 1000 up, 1234 becomes 1200.
                            int unitsDigit = (int) fixedCPM % 10;
                            if ((unitsDigit / 5) == 0) {  // 取 x0
                                bottomVal = ((int) fixedCPM / 10) * 10;
                            } else {    // 取 x5
                                bottomVal = (((int) fixedCPM / 10) * 10) + 5;
                            }
                        }
                        // 向下取整后不低于胜利方 cpm 时使用取整值，否则保留未取整的 cpm
                        if (!(bottomVal < winnerCpm)) {
                            // The floored value replaces price only if it is not below the
                            // winner's raw CPM. Otherwise price keeps the untruncated marked-up
                            // value. Example: winner 129 with fxs 0 floors to 125, which is below
                            // 129, so 129.0 is reported.
                            price = bottomVal;
                        }
                    }
                }
                // 需要上报的 source 可能是一个随机值。
                final AdSetting.Data.As.Bdr biddingDataReportSwitch =
                        AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(winSourceId);
                double randomNum;
                String reportSource = winnerSource;
                // randomNum falls in [0,100), so swe acts as a percentage chance of swapping the
                // source. The swap also needs a bidding loser that shares the winner's source.
                randomNum = Math.random() * 100;
                if (adLoss.getAdInfo().bidding && winnerSource.equals(adLoss.getAdInfo().source)
                        && biddingDataReportSwitch != null && biddingDataReportSwitch.getSwe() >= randomNum) {
                    // If chooseRandSource throws or returns null, the catch returns the unset
                    // result and the computed price is dropped.
                    reportSource = AdTool.getAdTool().getAdxManager().chooseRandSource(winnerSource).getId();
                }
                biddingReportData.setReportCpm(price);
                biddingReportData.setSource(reportSource);
                return biddingReportData;
            } catch (Exception e) {
                e.getMessage();
                return biddingReportData;
            }
        }
        return biddingReportData;
    }


    /**
     * 根据 cpm 所在区间获取 xs. 默认返回 0
     *
     * @param cpm      用于匹配区间的 cpm
     * @param adSource 广告源代码
     * @return xs
     */
    private static double findXsRate(double cpm, String adSource) {
        // Same bracket walk as findFxsRate but returns xs. calculateXsReport calls it with the
        // winner's CPM.
        double xs = 0;
        final AdSetting.Data.As.Bdr biddingDataReportSwitch =
                AdTool.getAdTool().getAdxManager().getBiddingDataReportSwitch(adSource);
        if (biddingDataReportSwitch != null && biddingDataReportSwitch.getBxs() != null
                && biddingDataReportSwitch.getBxs().size() > 0) {
            for (int i = 0; i < biddingDataReportSwitch.getBxs().size(); i++) {
                if (biddingDataReportSwitch.getBxs().get(i).getMaxcpm() == 0 ?
                        cpm >= biddingDataReportSwitch.getBxs().get(i).getMincpm() :
                        cpm >= biddingDataReportSwitch.getBxs().get(i).getMincpm() && cpm < biddingDataReportSwitch.getBxs().get(i).getMaxcpm()) {
                    xs = biddingDataReportSwitch.getBxs().get(i).getXs();
                    break;
                }
            }
        }
        return xs;
    }

    /**
     * 按修正系数 xs 计算需要上报的 CPM 和广告源.
     *
     * @param winSourceId    广告源代码，用于读取竞价上报配置
     * @param winner          谁胜利了
     * @param adLoss         谁失败了
     * @return 需要上报的CPM和上报的广告源
     */
    public static BiddingReportData calculateXsReport(String winSourceId, UnionRewardVideoAd winner, UnionRewardVideoAd adLoss) {
        BiddingReportData biddingReportData = new BiddingReportData();
        if (winner != null && adLoss != null) {
            double needReportCPM; // 需要上报系数的上报的 CPM
            try {
                final double rawWinnerCpm = Double.parseDouble(winner.getAdInfo().cpm); // 原始的CPM
                final double rawLossCpm = Double.parseDouble(adLoss.getAdInfo().cpm);
                final String lossSource = adLoss.getAdInfo().source;
                // 拆流的系数待传值需要是  旧CPM×系数 + 新CPM×（100% -系数）
                final double xs = findXsRate(rawWinnerCpm, winSourceId);
                // Blend with weight xs on the winner and 1-xs on the loser. Example: winner 200,
                // loser 100 and xs 0.5 give 150.0. With xs 0 (no bracket) the loser's CPM comes
                // through unchanged.
                double xsCPM = rawWinnerCpm * xs + rawLossCpm * (1 - xs);
                BigDecimal xsBD = BigDecimal.valueOf(xsCPM);
                int scale = 2; // 留两位小数，向下取整
                xsCPM = xsBD.setScale(scale, RoundingMode.DOWN).doubleValue();

                // A loser of type "2" leaves xsCPM as the truncated blend, since this branch is
                // empty.
                if ("2".equals(adLoss.getAdInfo().type)) { // 竞价广告，直接使用计算后的 cpm
                } else { // 非竞价广告
                    // When the loser's source is winSourceId itself, its raw CPM is reported
                    // instead of the blend.
                    if (!winSourceId.equals(adLoss.getAdInfo().source)) { // 失败方不是该广告源
                        int bottomVal;
                        if (xsCPM >= 1000) { // 大于1000时，只往下取百位
                            bottomVal = ((int) xsCPM / 100) * 100;
                        } else { // 往下取两位;
                            int unitsDigit = (int) xsCPM % 10;
                            if ((unitsDigit / 5) == 0) { // 取 x0
                                bottomVal = ((int) xsCPM / 10) * 10;
                            } else { // 取 x5
                                bottomVal = (((int) xsCPM / 10) * 10) + 5;
                            }
                        }
                        xsCPM = bottomVal;
                        // Example: winner 100, loser 120 and xs 0.5 blend to 110, which floors to
                        // 110. That exceeds 100, so 120 is reported.
                        if (xsCPM > rawWinnerCpm) { // 向下取整后大于胜利方 cpm 时，上报失败方的 cpm
                            xsCPM = rawLossCpm;
                        }
                    } else { // 失败方是该广告源
                        xsCPM = rawLossCpm;
                    }
                }
                needReportCPM = xsCPM;
                biddingReportData.setReportCpm(needReportCPM);
                // The report always carries the loser's source, unlike calculateFxsReport, which
                // uses the winner's.
                biddingReportData.setSource(lossSource);
                return biddingReportData;
            } catch (Exception e) {
                e.getMessage();
                return biddingReportData;
            }
        }
        return biddingReportData;
    }
}
