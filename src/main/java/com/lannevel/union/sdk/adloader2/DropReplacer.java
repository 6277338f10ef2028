/*
 * Counts failed loads ("drops") per ad unit id and swaps a unit id for a configured replacement
 * once its count reaches a threshold. The state lives in static maps and moves to and from
 * SharedPreferences as JSON. loadDropCounts pulls the stored counts and replacements into memory
 * and clears the stored strings. persistDropState merges memory back into storage and clears
 * memory. The loaded flag tells resolveReplacementId to reload first. Every public method does
 * nothing, or returns its input, when the adx manager's drop switch is off.
 */
package com.lannevel.union.sdk.adloader2;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class DropReplacer {
    /**
     * Drop count per unit id, persisted under dropCountKey.
     */
    public static Map<String, Integer> dropCounts = new HashMap();
    private static String dropCountKey = "drop_msg_key";
    private static String dropUnityKey = "drop_unity_key";
    /**
     * Set to true after persistDropState has moved state into storage, and to false after
     * loadDropCounts pulls it back.
     */
    private static boolean loaded = false;
    /**
     * For the current id, its position in the Sil list plus one, or 0 when it is not in the list.
     */
    public static Map<String, Integer> dropIndexes = new HashMap();
    /**
     * Maps an original unit id to the id currently used in its place; persisted under
     * dropUnityKey.
     */
    public static Map<String, String> replacedIds = new HashMap();

    /**
     * Returns the id to request for replaceId. It returns replaceId unchanged when the switch is
     * off or no DropReplaceID is configured. Otherwise it returns the current replacement, and
     * moves to the next one when the drop count reaches getDpCnt. The incremented count is used
     * only for that test and is not stored.
     */
    public static String resolveReplacementId(String replaceId) {
        if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            return replaceId;
        } else {
            AdSetting.Data.As.DropReplaceID dropReplaceID = AdTool.getAdTool().getAdxManager().getDropReplaceID(replaceId);
            if (dropReplaceID == null) {
                return replaceId;
            } else {
                // 状态已持久化，使用前重新读取
                if (loaded) {
                    loadDropCounts();
                }

                String currentId;
                if (replacedIds.containsKey(replaceId)) {
                    currentId = replacedIds.get(replaceId);
                } else {
                    currentId = replaceId;
                }

                int dropCount;
                if (dropCounts.containsKey(currentId)) {
                    dropCount = dropCounts.get(currentId);
                } else {
                    dropCount = 0;
                }

                // The count is raised by one locally before the threshold test. For example, a
                // stored 2 with getDpCnt 3 gives 3, which triggers a replacement.
                ++dropCount;
                Object boxedCount;
                if (dropCount >= 5) {
                    boxedCount = dropCount;
                }

                boolean shouldReplace = false;
                AdSetting.Data.As.DropReplaceID replaceIDExist = AdTool.getAdTool().getAdxManager().getDropReplaceID(replaceId);
                if (replaceIDExist != null && dropCount >= replaceIDExist.getDpCnt()) {
                    shouldReplace = true;
                }

                if (!shouldReplace) {
                    return currentId;
                }

                // After the loop, the index is the matched position plus one, or 0 when currentId
                // is empty or not in Sil.
                dropIndexes.put(currentId, 0);
                int index;
                for (index = 0; index < dropReplaceID.getSil().size(); ++index) {
                    if (!TextUtils.isEmpty(currentId)) {
                        if (!currentId.equals(dropReplaceID.getSil().get(index))) {
                            dropIndexes.put(currentId, 0);
                        } else if (currentId.equals(dropReplaceID.getSil().get(index))) {
                            dropIndexes.put(currentId, index + 1);
                            break;
                        }
                    }
                }

                // Example with Sil [A, B]: an id outside the list moves to A, A moves to B, and B
                // (index 2, equal to the size) moves to getSi(). An empty Sil also ends at
                // getSi(), because 0 equals size 0.
                if (dropIndexes.get(currentId) == 0 && dropReplaceID.getSil().size() > 0) {
                    replacedIds.put(replaceId, dropReplaceID.getSil().get(0));
                    replaceId = dropReplaceID.getSil().get(0);
                } else if (dropIndexes.get(currentId) == 1 && dropReplaceID.getSil().size() > 1) {
                    replacedIds.put(replaceId, dropReplaceID.getSil().get(1));
                    replaceId = dropReplaceID.getSil().get(1);
                } else if (dropIndexes.get(currentId) == 2 && dropReplaceID.getSil().size() > 2) {
                    replacedIds.put(replaceId, dropReplaceID.getSil().get(2));
                    replaceId = dropReplaceID.getSil().get(2);
                } else if (dropIndexes.get(currentId) < dropReplaceID.getSil().size()) {
                    replacedIds.put(replaceId, dropReplaceID.getSil().get(dropIndexes.get(currentId)));
                    replaceId = dropReplaceID.getSil().get(dropIndexes.get(currentId));
                } else if (dropIndexes.get(currentId) == dropReplaceID.getSil().size()) {
                    replacedIds.put(replaceId, dropReplaceID.getSi());
                    replaceId = dropReplaceID.getSi();
                }

                // The new id starts counting from zero. replacedIds is keyed by the caller's
                // original id, so later calls resume from the replacement.
                dropCounts.put(replaceId, 0);
                return replaceId;
            }
        }
    }

    /**
     * Restores replacedIds from the JSON stored under dropUnityKey, with stored values overwriting
     * in-memory ones for the same key. It then empties the stored string so the same data is not
     * loaded twice.
     */
    private static void loadDropUnityInfo() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }

            String drop = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
            if (TextUtils.isEmpty(drop)) {
                return;
            }

            // Reporting the raw string has its own try, so a reporting failure does not stop the
            // restore.
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("dropInfo", drop);
                ReportHandler.onEvent("ad_drop_info", params);
            } catch (Exception e) {
            }

            JSONObject jSONObject = new JSONObject(drop);
            Iterator<String> keys = jSONObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jSONObject.optString(key);
                replacedIds.put(key, value);
            }
            // The stored copy is cleared only after every key has loaded; a parse error leaves it
            // in storage.
            SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, "");
        } catch (Exception e) {
        }
    }

    /**
     * Merges memory into storage, writes it, then clears memory; stored values win for keys
     * present in both. A return inside either block leaves the whole method. loaded is set once
     * the counts are stored, and at the end when neither block returns early.
     */
    public static void persistDropState() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            } else if (dropCounts.size() == 0) {
                return;
            } else {
                String drop = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountKey, "");
                if (!TextUtils.isEmpty(drop)) {
                    JSONObject jSONObject = new JSONObject(drop);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // getInt throws on a non-integer value, which skips the write below and
                        // leaves dropCounts in memory.
                        int value = jSONObject.getInt(key);
                        dropCounts.put(key, value);
                    }
                }

                // After this write and clear, the counts exist only in storage until
                // loadDropCounts reads them back.
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountKey, new JSONObject(dropCounts).toString());
                dropCounts.clear();
                loaded = true;
            }
        } catch (Exception e) {

        }

        try {
            if (replacedIds.size() == 0) {
                return;
            } else {
                String drop = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropUnityKey, "");
                if (!TextUtils.isEmpty(drop)) {
                    JSONObject jSONObject = new JSONObject(drop);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        String value = jSONObject.optString(key);
                        replacedIds.put(key, value);
                    }
                }

                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropUnityKey, new JSONObject(replacedIds).toString());
                replacedIds.clear();
            }
        } catch (Exception e) {

        }
        loaded = true;
    }

    /**
     * Resets only ids already counted. Like incrementDropCount, it reloads stored counts first.
     */
    public static void resetDropCount(String replaceId) {
        if (AdTool.getAdTool().getAdxManager().isDropSwitch() && !TextUtils.isEmpty(replaceId)) {
            loadDropCounts();
            if (!dropCounts.containsKey(replaceId)) {
                return;
            } else {
                // The reset changes memory only; it reaches storage on the next persistDropState.
                dropCounts.put(replaceId, 0);
                Integer resetCount = 0;
            }
        }
    }

    /**
     * Moves the stored counts into dropCounts, with stored values winning for the same key. It
     * reports the raw string as "ad_drop_count_info" and empties the stored copy, then restores
     * the replacements.
     */
    public static void loadDropCounts() {
        try {
            if (!AdTool.getAdTool().getAdxManager().isDropSwitch()) {
                return;
            }

            String drop = SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).getString(dropCountKey, "");
            if (!TextUtils.isEmpty(drop)) {
                try {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("dropCountInfo", drop);
                    ReportHandler.onEvent("ad_drop_count_info", params);
                } catch (Exception e) {
                }

                JSONObject jSONObject = new JSONObject(drop);
                Iterator<String> keys = jSONObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    int value = jSONObject.getInt(key);
                    dropCounts.put(key, value);
                }
                SharedPreferencesHelper.getInstance(AdUnionTool.getAdTool().getContext()).putString(dropCountKey, "");
            }
        } catch (Exception e) {

        }
        // This runs whether the counts block parsed or threw. It is skipped only when the switch
        // is off, because that return leaves the method.
        loadDropUnityInfo();
        loaded = false;
    }

    /**
     * Reloads the stored counts first, then adds one and stores the result, so an id with no entry
     * goes to 1.
     */
    public static void incrementDropCount(String replaceId) {
        if (AdTool.getAdTool().getAdxManager().isDropSwitch()) {
            if (TextUtils.isEmpty(replaceId)) {
                return;
            } else {
                loadDropCounts();
                int dropCount;
                if (dropCounts.containsKey(replaceId)) {
                    dropCount = dropCounts.get(replaceId);
                } else {
                    dropCount = 0;
                }

                ++dropCount;
                dropCounts.put(replaceId, dropCount);
                Object boxedCount = dropCount;
            }
        }
    }
}
