/*
 * Registers a UriChangeObserver on the test provider's whole authority and checks what reaches its
 * callback. The provider answers every query with one row, so the callback's second argument can
 * be compared with a known map. The change helper notifies the resolver and then waits on a latch
 * posted to the observer's own handler, so each assertion runs only after that handler has worked
 * through the tasks queued before the latch. One test checks that two changes to the watched path
 * give one call; the other checks that a sibling path gives none.
 */
package com.oplus.instant.router.observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A change of the observed URI reaches the callback once, with the provider's answer. */
@RunWith(RobolectricTestRunner.class)
public class UriChangeObserverTest {

    /** The provider that answers at the observed URI. */
    public static class AnswerProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // This single row, column "result" holding "ok", is what firstChangeIsAnsweredOnce
            // reads back from the callback's map under the key "result".
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{"ok"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final Uri uri = Uri.parse("content://test.answer/state");
    private final Map<String, Object> extras = new HashMap<>();
    /**
     * Synchronized because the callback adds from the observer's thread while the assertions read
     * on the test thread.
     */
    private final List<Object[]> calls = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void observe() {
        // The provider has to be registered under the authority before any change is sent, because
        // the observer answers a change by querying it.
        Robolectric.setupContentProvider(AnswerProvider.class, "test.answer");
        // Registered on the authority root with notifyForDescendants true, so changes at both
        // /state and /other reach the observer, and it must itself tell them apart.
        resolver.registerContentObserver(Uri.parse("content://test.answer"), true,
                new UriChangeObserver(app, extras, (e, r) -> calls.add(new Object[]{e, r}), uri));
    }

    // Notifies, then waits until the observer's thread has handled it.
    private void change(Uri changed) throws InterruptedException {
        resolver.notifyChange(changed, null);
        CountDownLatch done = new CountDownLatch(1);
        UriChangeObserver.obtainHandler().post(done::countDown);
        // Fails the test if the handler's thread has not reached the latch within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void firstChangeIsAnsweredOnce() throws Exception {
        change(uri);
        change(uri);
        // The second change to the same URI must not call back again, so the answer is given once
        // per observer.
        assertEquals(1, calls.size());
        // assertSame requires that the extras map passed to the constructor comes back as the same
        // object.
        assertSame(extras, calls.get(0)[0]);
        assertEquals("ok", ((Map<?, ?>) calls.get(0)[1]).get("result"));
    }

    @Test
    public void otherUriKeepsObserverWaiting() throws Exception {
        change(Uri.parse("content://test.answer/other"));
        assertEquals(0, calls.size());
        change(uri);
        // A non-matching change does not use up the single answer: the watched URI still gets its
        // call afterwards.
        assertEquals(1, calls.size());
    }
}
