/*
 * Waits for a change notification on one content URI, passes the caller's extras and the response
 * read from that URI to a callback, and then unregisters itself. Every instance shares one
 * background HandlerThread, created lazily under a lock, so change callbacks arrive off the
 * caller's thread. An instance only hears changes once the caller registers it with a content
 * resolver.
 */
package com.oplus.instant.router.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.util.ResponseUtil;

import java.util.Map;

public class UriChangeObserver extends ContentObserver {

    private static HandlerThread thread;

    private static Handler handler;

    /**
     * Guards creation and replacement of the shared thread and handler across all instances.
     */
    private static final Object lock = new Object();

    private Context context;

    private Map<String, Object> extras;

    private Callback callback;

    private Uri uri;


    public UriChangeObserver(Context context, Map<String, Object> extras, Callback callback, Uri uri) {
        // super must run first, so the shared handler is obtained before any field is set.
        super(obtainHandler());
        this.context = context;
        this.extras = extras;
        this.callback = callback;
        this.uri = uri;
    }

    // Shared background thread on which all observer callbacks are delivered; restarted if it died.
    protected static Handler obtainHandler() {
        synchronized (lock) {
            if (thread == null || !thread.isAlive()) {
                thread = new HandlerThread("instant_callback");
                thread.start();
                Looper looper = thread.getLooper();
                // If the thread gave no looper, this falls back to a handler on the calling
                // thread's looper.
                handler = looper != null ? new Handler(looper) : new Handler();
            }
            return handler;
        }
    }

    @Override
    public void onChange(boolean selfChange) {
        // Notifications that carry no URI are routed to the URI form using the stored one; without
        // a stored URI nothing can match, so the observer just detaches.
        if (this.uri != null) {
            onChange(selfChange, this.uri);
        } else if (context != null) {
            context.getContentResolver().unregisterContentObserver(this);
        }
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Changes to any other URI are ignored and keep the observer registered.
        if (this.uri != null && this.uri.equals(uri) && context != null) {
            if (this.callback != null) {
                this.callback.onResponse(this.extras, ResponseUtil.readResponse(context, uri));
            }
            // Unregistering happens even when no callback was given.
            context.getContentResolver().unregisterContentObserver(this);
        }
    }
}
