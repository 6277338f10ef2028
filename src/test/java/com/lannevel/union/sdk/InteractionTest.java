/*
 * Loads the interstitial slot 1005 through AdUnionTool.loadInteractionAd and shows the first ad in
 * a Robolectric Activity. The load listener and the show listener write into the same events list,
 * so one asserted list covers the whole sequence: which network filled at what cpm, then show,
 * then close. The noFill and renderFail switches on the SDK classes move the waterfall from gdt 15
 * to ssp 13 and tt 11.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Interstitial (slot 1005: gdt, ssp, tt, ks) through AdUnionTool.loadInteractionAd, shown as the app does. */
@RunWith(RobolectricTestRunner.class)
public class InteractionTest {
    /**
     * Shared by both listeners, so the asserted order runs from the load through to the close.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Collects every list onLoad delivers; the tests show and inspect only the first ad.
     */
    private final List<UnionInteractionAd> ads = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        UnionTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load() throws InterruptedException {
        AdUnionTool.getAdTool().loadInteractionAd(new UnionAdSlot.Builder().setSlotId(1005).build(),
                new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(List<UnionInteractionAd> loaded) {
                        ads.addAll(loaded);
                        // Only the first ad's source and cpm are recorded.
                        events.add("load " + loaded.get(0).getAdInfo().source + " " + loaded.get(0).getAdInfo().cpm);
                    }
                });
        // Returns at the first callback; anything later still lands in events.
        UnionTestSupport.await(() -> !events.isEmpty());
    }

    private void show(UnionInteractionAd ad) throws InterruptedException {
        ad.setInteractionListener(new UnionInteractionAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdClick(View view) {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                events.add("render fail");
            }
        });
        ad.showInteractionAd(activity);
        UnionTestSupport.await(() -> events.contains("close"));
    }

    @Test
    public void loadsGdtInterstitialAndShowsIt() throws Exception {
        load();
        show(ads.get(0));
        assertEquals(Arrays.asList("load gdt 15", "show", "close"), events);
    }

    @Test
    public void showsTtInterstitialAndPassesItsEventsOn() throws Exception {
        // With gdt and ssp (BDAdConfig) out, tt at 11 fills.
        GDTAdSdk.noFill = BDAdConfig.noFill = true;
        load();
        show(ads.get(0));
        assertEquals(Arrays.asList("load tt 11", "show", "close"), events);
    }

    @Test
    public void failsOnceWhenAllFailElseWalksToSspOnGdtNoFill() throws Exception {
        GDTAdSdk.noFill = BDAdConfig.noFill = TTAdSdk.noFill = KsAdSDK.noFill = true;
        load();
        // The sleep and the always-true wait give late failures time to arrive. A single "error
        // 40003" then shows the caller was told only once.
        Thread.sleep(300);
        UnionTestSupport.await(() -> true);
        assertEquals(Arrays.asList("error 40003"), events);

        events.clear();
        // gdt is left at no fill, so this load walks past it to ssp at 13.
        BDAdConfig.noFill = TTAdSdk.noFill = KsAdSDK.noFill = false;
        load();
        show(ads.get(0));
        assertEquals(Arrays.asList("load ssp 13", "show", "close"), events);
    }

    @Test
    public void walksToSspWhenTheGdtInterstitialFailsToRender() throws Exception {
        // The finally block turns render failure off even if load throws, so no later test
        // inherits it.
        GDTAdSdk.renderFail = true;
        try {
            load();
        } finally {
            GDTAdSdk.renderFail = false;
        }
        // A gdt interstitial that fails to render is passed over like a no-fill, and ssp answers.
        assertEquals(Arrays.asList("load ssp 13"), events);
    }

    @Test
    public void sspInterstitialHearsItsLossWithNoWinnerAtTheSlotsAverage() throws Exception {
        GDTAdSdk.noFill = true;
        load();
        // Reports a loss with a null winner. The assertion shows the ecpm sent is the slot's
        // average cpm, 12.0 as 1200.
        BaiduSspAdHelper.reportBiddingLoss(1005, null, ads.get(0));
        // avgCpm 12.0 of slot 1005, in hundredths.
        assertEquals(1200, ads.get(0).getBdExpressInterstitialAd().biddingFailParams.get("ecpm"));
    }
}
