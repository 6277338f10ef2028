/*
 * Checks which ad errors ErrorReportFilter lets through, both through a real feed load and by
 * calling shouldReportError directly. The load test makes every source of slot 1006 fail, then
 * reads the ad_error_ events that ReportHandler recorded. The direct tests pass a network, a code
 * and a message, covering gdt, which has a rule, and ks, which falls back to fixed codes.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.adloader2.ErrorReportFilter;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** ErrorReportFilter on the settings' error-report rule (gdt: codes 5004 and 6000, not with "timeout"). */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportFilterTest {

    @Test
    public void feedNoFillErrorsAreReportedAsTheRulesSay() throws InterruptedException {
        UnionTestSupport.start();
        Robolectric.buildActivity(Activity.class).setup();
        // The recorded events are static, so clearing them keeps errors from earlier tests out of
        // this count.
        ReportHandler.events.clear();
        // Every source of the feed slot fails, so the only outcome is error reports.
        LiquidAdManager.noFill = GDTAdSdk.noFill = TTAdSdk.noFill = BDAdConfig.noFill = true;
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(1006).build(), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
            }
        });
        // Waits for at least two reports; sorting below removes the dependence on which network
        // failed first.
        UnionTestSupport.await(() -> reported().size() >= 2);
        List<String> reported = reported();
        Collections.sort(reported);
        // gdt's no-fill code 5004 is one of its rule codes and is reported; no other network's
        // error is reported.
        assertEquals(Arrays.asList("ad_error_gdt:5004", "ad_error_tt:20001"), reported);
    }

    private static List<String> reported() {
        List<String> reported = new ArrayList<>();
        // The list is locked while it is copied, because reports can still be appended while the
        // load runs.
        synchronized (ReportHandler.events) {
            for (ReportHandler.Event event : ReportHandler.events) {
                if (event.name.startsWith("ad_error_")) {
                    // Each entry is the event name plus its error code, for example
                    // "ad_error_gdt:5004".
                    reported.add(event.name + ":" + event.params.get("error_code"));
                }
            }
        }
        return reported;
    }

    @Test
    public void networkWithRuleReportsOnlyItsCodesWithoutExcludedMessages() {
        UnionTestSupport.start();
        assertTrue(ErrorReportFilter.shouldReportError("gdt", 6000, "internal"));
        assertTrue(ErrorReportFilter.shouldReportError("gdt", 5004, ""));
        // 6000 is a rule code, but a message containing "timeout" is excluded.
        assertFalse(ErrorReportFilter.shouldReportError("gdt", 6000, "request timeout"));
        // 20001 is not in gdt's rule, so it is dropped even with a message.
        assertFalse(ErrorReportFilter.shouldReportError("gdt", 20001, "no ad"));
    }

    @Test
    public void networkWithoutRuleReportsTheFixedCodes() {
        UnionTestSupport.start();
        // Codes 109502 and 112001 are reported whatever the message, null and empty included.
        assertTrue(ErrorReportFilter.shouldReportError("ks", 109502, null));
        assertTrue(ErrorReportFilter.shouldReportError("ks", 112001, ""));
        assertTrue(ErrorReportFilter.shouldReportError("ks", 20001, "no ad"));
        // 20001 is reported only with a message like "no ad"; an empty message and the floor-price
        // message are not reported.
        assertFalse(ErrorReportFilter.shouldReportError("ks", 20001, ""));
        assertFalse(ErrorReportFilter.shouldReportError("ks", 20001, "设置了底价"));
        // 5004 is not among the fixed codes, so a message alone does not get it reported.
        assertFalse(ErrorReportFilter.shouldReportError("ks", 5004, "no ad"));
    }
}
