package com.lannevel.union.sdk.adloader2;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;

/**
 * 错误信息过滤器.
 * 判断渠道的错误信息是否需要上报.
 */
public final class ErrorReportFilter {

    /**
     * 判断 【广告源错误信息】是否需要上报.
     *
     * @param adSourceId 广告源ID
     * @param errorCode  错误的 error code
     * @param errorMsg   错误的 error message
     * @return 是否需要上报.
     */
    public static boolean shouldReportError(String adSourceId, int errorCode, String errorMsg) {
        // The per-source rule decides everything when present; without it a fixed list of codes
        // applies.
        final AdSetting.Data.As.Ermr ermr = AdTool.getAdTool().getAdxManager().getReportErrorMsg(adSourceId);
        boolean shouldReportError;
        if (ermr == null) { // ermr 为 null 时，只上报 20001 和 109502、112001
            // Code 20001 is reported only with a non-empty message that lacks "设置了底价". Codes
            // 109502 and 112001 are always reported.
            shouldReportError = (errorCode == 20001 && !TextUtils.isEmpty(errorMsg) && !errorMsg.contains("设置了底价")) ||
                    errorCode == 109502 ||
                    errorCode == 112001;
        } else {    // ermr 为 非null 时
            // The code is matched as its decimal string, so 20001 needs "20001" in er_cd. A null
            // or empty er_cd reports nothing.
            if (ermr.getEr_cd() == null || ermr.getEr_cd().size() <= 0 || !ermr.getEr_cd().contains(String.valueOf(errorCode))) {
                shouldReportError = false; // 不匹配 error code，不上报
            } else {
                shouldReportError = true;   // 匹配 error code，默认上报
                if (ermr.getEr_ms() != null && ermr.getEr_ms().size() > 0) {
                    for (int i = 0; i < ermr.getEr_ms().size(); i++) {
                        // Any er_ms entry found inside the message vetoes the report. An empty
                        // message is never vetoed.
                        if (!TextUtils.isEmpty(errorMsg) && errorMsg.contains(ermr.getEr_ms().get(i))) {
                            shouldReportError = false; // 匹配 error message 时，不上报
                        }
                    }
                }
            }
        }
        return shouldReportError;
    }
}
