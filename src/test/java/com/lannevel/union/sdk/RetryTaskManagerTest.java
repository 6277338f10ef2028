/*
 * Checks how RetryTaskManager dispatches retry tasks and how TaskCleanupCallback removes the
 * stored ks entry from the "union_retry_tasks" preferences. setUp stores two keys, the ks tasks'
 * key and "other", so each test can see which key survives. KsAdSDK.retryTaskStatus and
 * retryTaskError decide the ks answer, and tearDown puts them back to 1 and false. Answers arrive
 * through the main looper, so every test idles it before asserting.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.adloader2.RetryTaskManager;
import com.lannevel.union.sdk.adloader2.TaskCleanupCallback;
import com.lannevel.union.sdk.callback.ListLoadCallback;
import com.lannevel.union.sdk.callback.LoadCallback;
import com.lannevel.union.sdk.drawvideo.UnionRetryTaskResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RetryTaskManager with TaskCleanupCallback for ks retry tasks. */
@RunWith(RobolectricTestRunner.class)
public class RetryTaskManagerTest {
    /**
     * Each callback answer as "success" or "error <code>".
     */
    private final List<String> answers = new ArrayList<>();
    /**
     * The results that a successful list dispatch hands over, in order.
     */
    private final List<UnionRetryTaskResult> results = new ArrayList<>();
    private RetryTaskManager manager;
    private SharedPreferences stored;

    private final ListLoadCallback listCallback = new ListLoadCallback() {
        @Override
        public void onError(int code, String message) {
            answers.add("error " + code);
        }

        @Override
        public void onSuccess(List<UnionRetryTaskResult> ads) {
            answers.add("success");
            results.addAll(ads);
        }
    };

    @Before
    public void setUp() {
        manager = RetryTaskManager.getInstance(UnionTestSupport.start());
        // The same preferences file the manager writes, read through the manager's own context.
        stored = manager.context.getSharedPreferences("union_retry_tasks", Context.MODE_PRIVATE);
        // commit writes synchronously, so both keys exist before any dispatch runs.
        stored.edit().putString("kuaishou", "task").putString("other", "task").commit();
    }

    @After
    public void tearDown() {
        KsAdSDK.retryTaskStatus = 1;
        KsAdSDK.retryTaskError = false;
    }

    private static List<UnionRetryTaskInfo> ksTasks() {
        // Two tasks for the same platform, so results can be matched to tasks one by one.
        return Arrays.asList(new UnionRetryTaskInfo("kuaishou"), new UnionRetryTaskInfo("kuaishou"));
    }

    @Test
    public void answeredKsTasksAreCleanedUp() {
        KsAdSDK.retryTaskStatus = 2;
        List<UnionRetryTaskInfo> tasks = ksTasks();
        RetryTaskManager.dispatchTaskList(tasks, listCallback);
        // The same list goes out a second time, this time to the cleanup callback, which removes
        // the stored key once the query succeeds.
        RetryTaskManager.dispatchTaskList(tasks, new TaskCleanupCallback(manager));
        // Runs the answers posted to the main looper; without this nothing has arrived yet.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("success"), answers);
        assertEquals(2, results.size());
        for (int i = 0; i < tasks.size(); i++) {
            // Each result carries its own task, in list order, and the status 2 set above.
            assertEquals(tasks.get(i), results.get(i).taskInfo);
            assertEquals(2, results.get(i).conversionStatus);
        }
        // Only the ks key is removed; "other" is left in place.
        assertFalse(stored.contains("kuaishou"));
        assertTrue(stored.contains("other"));
    }

    @Test
    public void failedQueryKeepsTheTasksAndAnswersOnce() {
        KsAdSDK.retryTaskError = true;
        RetryTaskManager.dispatchTaskList(ksTasks(), listCallback);
        RetryTaskManager.dispatchTaskList(ksTasks(), new TaskCleanupCallback(manager));
        shadowOf(Looper.getMainLooper()).idle();

        // A failed query gives one error -1 for the whole list of two tasks, not one per task.
        assertEquals(Arrays.asList("error -1"), answers);
        // On failure the cleanup callback leaves the stored key in place.
        assertTrue(stored.contains("kuaishou"));
    }

    @Test
    public void otherPlatformsAndEmptyListsAreRefused() {
        RetryTaskManager.dispatchTaskList(Arrays.asList(new UnionRetryTaskInfo("gdt")), listCallback);
        // A list for another platform and an empty list are each refused with -1, and neither
        // touches the store.
        RetryTaskManager.dispatchTaskList(new ArrayList<UnionRetryTaskInfo>(), listCallback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("error -1", "error -1"), answers);
        assertTrue(stored.contains("kuaishou"));
    }

    @Test
    public void singleTaskIsAnsweredByItsPlatform() {
        LoadCallback callback = new LoadCallback() {
            @Override
            public void onError(int code, String message) {
                answers.add("error " + code);
            }

            @Override
            public void onSuccess() {
                answers.add("success");
            }
        };
        RetryTaskManager.dispatchTask(new UnionRetryTaskInfo("kuaishou"), callback);
        RetryTaskManager.dispatchTask(new UnionRetryTaskInfo("gdt"), callback);
        shadowOf(Looper.getMainLooper()).idle();
        // On the single-task path the ks task gets -1 and the gdt task succeeds, in the order they
        // were dispatched.
        assertEquals(Arrays.asList("error -1", "success"), answers);
    }
}
