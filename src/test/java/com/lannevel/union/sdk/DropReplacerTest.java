package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adloader2.DropReplacer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/** DropReplacer on the settings' drop-replace rule: a unit id replaced after its drops, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class DropReplacerTest {
    private AdSetting.Data.As.DropReplaceID rule;

    @Before
    public void setUp() {
        UnionTestSupport.start();
        // Takes up anything an earlier test stored, then starts from empty state.
        DropReplacer.loadDropCounts();
        clearStatics();
        rule = AdTool.getAdTool().getAdxManager().getDropReplaceID("tt_reward");
    }

    private static void clearStatics() {
        DropReplacer.dropCounts.clear();
        DropReplacer.dropIndexes.clear();
        DropReplacer.replacedIds.clear();
    }

    /** Drops the id currently served for the rule's unit until it is replaced; returns the replacement. */
    private String dropUntilReplaced(String current) {
        for (int i = 1; i < rule.getDpCnt() - 1; i++) {
            DropReplacer.incrementDropCount(current);
            assertEquals(current, DropReplacer.resolveReplacementId(rule.getId()));
        }
        DropReplacer.incrementDropCount(current);
        return DropReplacer.resolveReplacementId(rule.getId());
    }

    @Test
    public void unitIdIsReplacedAfterItsDrops() {
        assertEquals(rule.getId(), DropReplacer.resolveReplacementId(rule.getId()));
        // The request being made counts as the last drop.
        assertEquals(rule.getSil().get(0), dropUntilReplaced(rule.getId()));
        assertEquals(rule.getSil().get(0), DropReplacer.resolveReplacementId(rule.getId()));
    }

    @Test
    public void replacementsRunThroughTheListThenBackToTheRulesId() {
        String current = rule.getId();
        for (String next : rule.getSil()) {
            current = dropUntilReplaced(current);
            assertEquals(next, current);
        }
        assertEquals(rule.getSi(), dropUntilReplaced(current));
    }

    @Test
    public void unitWithoutRuleOrWithResetDropsIsKept() {
        for (int i = 0; i < 10; i++) {
            DropReplacer.incrementDropCount("gdt_reward");
        }
        assertEquals("gdt_reward", DropReplacer.resolveReplacementId("gdt_reward"));

        for (int i = 0; i < rule.getDpCnt(); i++) {
            DropReplacer.incrementDropCount(rule.getId());
        }
        DropReplacer.resetDropCount(rule.getId());
        assertEquals(rule.getId(), DropReplacer.resolveReplacementId(rule.getId()));
    }

    @Test
    public void replacementAndDropsAreKeptAcrossARestart() throws Exception {
        String replacement = dropUntilReplaced(rule.getId());
        DropReplacer.incrementDropCount(replacement);
        DropReplacer.persistDropState();

        // Restart: the statics start over, SharedPreferences stay.
        clearStatics();
        Field loaded = DropReplacer.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        loaded.setBoolean(null, false);
        UnionTestSupport.start();
        DropReplacer.loadDropCounts();

        assertEquals(replacement, DropReplacer.resolveReplacementId(rule.getId()));
        // One more drop than before the restart reaches the rule's count.
        for (int i = 2; i < rule.getDpCnt() - 1; i++) {
            DropReplacer.incrementDropCount(replacement);
        }
        DropReplacer.incrementDropCount(replacement);
        assertEquals(rule.getSil().get(1), DropReplacer.resolveReplacementId(rule.getId()));
    }

    @Test
    public void aRuleWithoutReplacementsGoesBackToItsId() {
        rule.getSil().clear();
        assertEquals(rule.getSi(), dropUntilReplaced(rule.getId()));
    }

    @Test
    public void resetAfterPersistingIsKept() {
        for (int i = 1; i < rule.getDpCnt(); i++) {
            DropReplacer.incrementDropCount(rule.getId());
        }
        DropReplacer.persistDropState();
        DropReplacer.resetDropCount(rule.getId());
        // The next drop counts from the reset, not from the stored count.
        DropReplacer.incrementDropCount(rule.getId());
        assertEquals(rule.getId(), DropReplacer.resolveReplacementId(rule.getId()));
    }
}
