/*
 * Loads slot 1004's banner waterfall, gdt first and then tt, through AdUnionTool.loadBannerAd, and
 * renders the ad into the activity's content view. Load, show, click, close and error events are
 * all recorded, in order, in one list. The tests check which network serves the banner and at what
 * price, that show fires once on render, and that after a show AdInfoCache holds one entry for the
 * slot.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.union.sdk.cache.AdInfoCache;
import com.lannevel.union.sdk.drawvideo.BannerAdImpl;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Banner (slot 1004: gdt, then tt) through AdUnionTool.loadBannerAd. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    private final List<String> events = new ArrayList<>();
    private final List<UnionBannerAd> ads = new ArrayList<>();
    /**
     * Built in setUp; its content view is the container the banner is rendered into.
     */
    private Activity activity;

    @Before
    public void setUp() {
        UnionTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void load() throws InterruptedException {
        AdUnionTool.getAdTool().loadBannerAd(new UnionAdSlot.Builder().setSlotId(1004).build(),
                new UnionBannerAd.UnionBannerAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(List<UnionBannerAd> loaded) {
                        ads.addAll(loaded);
                        events.add("load");
                    }
                });
        // Waits until the listener has recorded either a load or an error.
        UnionTestSupport.await(() -> !events.isEmpty());
    }

    private void show(UnionBannerAd banner) throws InterruptedException {
        banner.setInteractionListener(new UnionBannerAd.InteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }
        });
        banner.render((ViewGroup) activity.findViewById(android.R.id.content));
        // Returns as soon as show is recorded, so any later events still have to be checked
        // against the full list.
        UnionTestSupport.await(() -> events.contains("show"));
    }

    @Test
    public void loadsGdtBannerThatShowsOnceOnScreenAndRefillsTheCache() throws Exception {
        load();
        assertEquals(1, ads.size());
        assertEquals("gdt", ads.get(0).getAdInfo().source);
        // gdt's banner is expected at cpm "8"; in the last test, tt's is expected at "6".
        assertEquals("8", ads.get(0).getAdInfo().cpm);
        show(ads.get(0));
        // The cache refill can land after show, so the test waits for it before checking the
        // events and that exactly one entry was added.
        UnionTestSupport.await(() -> AdInfoCache.cache.get(1004L) != null && !AdInfoCache.cache.get(1004L).isEmpty());
        assertEquals(Arrays.asList("load", "show"), events);
        assertEquals(1, AdInfoCache.cache.get(1004L).size());
    }

    @Test
    public void rendersTtBannerAndPassesItsShowOn() throws Exception {
        GDTAdSdk.noFill = true;
        load();
        assertEquals("tt", ads.get(0).getAdInfo().source);
        show(ads.get(0));
        assertEquals(Arrays.asList("load", "show"), events);
    }

    @Test
    public void failsOnceWhenBothFailElseWalksToTtOnGdtNoFill() throws Exception {
        // With both networks failing, exactly one error 20001 must arrive; the sleep and the extra
        // await give any late second callback time to show up.
        GDTAdSdk.noFill = TTAdSdk.noFill = true;
        load();
        Thread.sleep(300);
        UnionTestSupport.await(() -> true);
        assertEquals(Arrays.asList("error 20001"), events);

        events.clear();
        TTAdSdk.noFill = false;
        load();
        assertEquals(Arrays.asList("load"), events);
        BannerAdImpl banner = (BannerAdImpl) ads.get(0);
        // Only tt filled, so the banner must hold tt's express ad.
        assertNotNull(banner.ttExpressAd);
        assertEquals("tt", banner.getAdInfo().source);
        assertEquals("6", banner.getCpm());
    }
}
