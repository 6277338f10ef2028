package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdSourceRouter;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bidding reports of reward ads the app loaded on slot 1001: the loss of the cached ad goes
 * through AdSourceRouter, the win through the winner's network helper; the prices are
 * BiddingPriceCalculator's, from the bands of the shipped settings.
 */
@RunWith(RobolectricTestRunner.class)
public class BiddingReportTest {

    @Test
    public void lossAndWinReachTheNetworksAdsWithTheCalculatedPrices() throws Exception {
        UnionTestSupport.start();
        try {
            // The winner: tt (cpm 28), the next network while gdt does not fill.
            GDTAdSdk.noFill = true;
            RewardAdHolder winner = (RewardAdHolder) RewardVideoTest.loadAd(RewardVideoTest.SLOT);
            assertEquals("tt", winner.getAdInfo().source);
            GDTAdSdk.noFill = false;

            // The loser: the gdt ad (cpm 30) the slot is refilled with after a show.
            UnionRewardVideoAd shown = RewardVideoTest.loadAd(RewardVideoTest.SLOT);
            shown.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
            UnionTestSupport.await(() -> AdCache.rewardVideoAds.get(RewardVideoTest.SLOT) != null
                    && !AdCache.rewardVideoAds.get(RewardVideoTest.SLOT).isEmpty());
            RewardAdHolder loser = (RewardAdHolder) AdCache.rewardVideoAds.get(RewardVideoTest.SLOT).get(0);
            assertEquals("gdt", loser.getAdInfo().source);

            // Loss: fxs of gdt's band 10-50 (0.05) on the loser's 30: 28 x 1.05 = 29.4 stays, as
            // its round-down (25) is below the winner's 28; sent in hundredths.
            AdSourceRouter.reportRewardVideoLoss(RewardVideoTest.SLOT, 0, winner);
            Map<String, Object> loss = new HashMap<>();
            loss.put("winPrice", 2940);
            loss.put("lossReason", 1);
            loss.put("adnId", 2);
            assertEquals(loss, loser.rewardAd.lossNotice);
            assertEquals("tt", loser.getAdInfo().reportSource);

            // Win: xs of tt's band 10-50 (0.3) on the winner's 28: 28 x 0.3 + 30 x 0.7 = 29.4,
            // rounded down to 25 as the loser is another network.
            TtAdLoader.reportBiddingWin(RewardVideoTest.SLOT, winner, loser);
            assertEquals(Double.valueOf(2500), winner.ttRewardAd.winPrice);
            assertEquals("25.0", loser.getAdInfo().reportCpm);
        } finally {
            GDTAdSdk.noFill = false;
        }
    }

    /** A bidding ad of the adx source, which has no bands: fxs and xs are 0. */
    private static RewardAdHolder biddingAd(String cpm) {
        AdInfo info = new AdInfo();
        info.source = "adx";
        info.cpm = cpm;
        info.type = "2";
        RewardAdHolder ad = new RewardAdHolder("adx");
        ad.setAdInfo(info);
        return ad;
    }

    /** A ks reward ad of slot 1001: gdt and tt do not fill. */
    private static RewardAdHolder loadKsRewardAd() throws InterruptedException {
        UnionTestSupport.start();
        GDTAdSdk.noFill = TTAdSdk.noFill = true;
        RewardAdHolder ad = (RewardAdHolder) RewardVideoTest.loadAd(RewardVideoTest.SLOT);
        GDTAdSdk.noFill = TTAdSdk.noFill = false;
        assertEquals("ks", ad.getAdInfo().source);
        return ad;
    }

    @Test
    public void fxsReportKeepsTheWinnersLastCent() {
        UnionTestSupport.start();
        assertEquals(0.29, BiddingPriceCalculator.calculateFxsReport("adx", biddingAd("0.29"), biddingAd("0.29")).getReportCpm(), 0);
    }

    @Test
    public void xsReportKeepsTheWeightedPricesLastCent() {
        UnionTestSupport.start();
        assertEquals(0.29, BiddingPriceCalculator.calculateXsReport("adx", biddingAd("0.50"), biddingAd("0.29")).getReportCpm(), 0);
    }

    @Test
    public void aKsRewardLossWithoutAWinnerSendsTheAverageCpmInHundredths() throws Exception {
        RewardAdHolder loser = loadKsRewardAd();
        // Slot 1001's average cpm is 23.0.
        KsAdHelper.reportBiddingLoss(RewardVideoTest.SLOT, null, loser);
        assertEquals(2300, loser.ksRewardAd.exposureFailedReason.winEcpm);
    }

    @Test
    public void aKsRewardAdLosingToAFullScreenAdHearsOfItsLoss() throws Exception {
        RewardAdHolder loser = loadKsRewardAd();
        UnionFullScreenVideoAd winner = new FullScreenVideoAdWrapper(new AdInfo(1002, "gdt_fullscreen"), "gdt");
        KsAdHelper.reportBiddingLoss(RewardVideoTest.SLOT, winner, loser);
        assertEquals(2, loser.ksRewardAd.exposureFailedStatus);
    }

    @Test
    public void aTtInterstitialLossWithoutAWinnerSendsTheAverageCpmInHundredths() throws Exception {
        UnionTestSupport.start();
        // Slot 1005's tt interstitial: gdt and ssp do not fill.
        GDTAdSdk.noFill = BDAdConfig.noFill = true;
        List<UnionInteractionAd> ads = new ArrayList<>();
        AdUnionTool.getAdTool().loadInteractionAd(new UnionAdSlot.Builder().setSlotId(1005).build(),
                new UnionInteractionAd.UnionInteractionAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(List<UnionInteractionAd> loaded) {
                        ads.addAll(loaded);
                    }
                });
        UnionTestSupport.await(() -> !ads.isEmpty());
        GDTAdSdk.noFill = BDAdConfig.noFill = false;
        assertEquals("tt", ads.get(0).getAdInfo().source);
        // Slot 1005's average cpm is 12.0.
        TtAdLoader.reportBiddingLoss(1005, null, ads.get(0));
        assertEquals(Double.valueOf(1200), ads.get(0).getTTFullScreenVideoAd().lossPrice);
    }
}
