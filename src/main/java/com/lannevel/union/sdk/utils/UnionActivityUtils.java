/*
 * Keeps weak references to the most recently created or resumed Activity and to the latest one
 * whose class name matches no listed prefix, updated from Application lifecycle callbacks.
 * getInstance registers the single instance lazily and retries on each call until a context is
 * available, so early callers just read null. Each reference is cleared when its own Activity is
 * destroyed.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.lannevel.union.sdk.AdUnionTool;

import java.lang.ref.WeakReference;

/**
 * Tracks the app's current Activity (the last one resumed, until it is destroyed), and the last
 * one that is not an ad network's own Activity. It listens from the first getInstance() after
 * AdUnionTool has its context; Activities resumed before that are not seen.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    // Activities of these packages are the ad networks' (and this SDK's) own screens.
    private static final String[] AD_PACKAGES = {"com.qq.e.", "com.bytedance.", "com.kwad.", "com.baidu.mobads.",
            "com.sigmob.", "com.noah.", "com.heytap.msp.", "com.lannevel."};
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();

    /**
     * Set once registration succeeds, so the callbacks are added to the Application only once. It
     * is guarded by the lock of register.
     */
    private boolean registered;
    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAd = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        INSTANCE.register();
        return INSTANCE;
    }

    private synchronized void register() {
        if (registered) {
            return;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        // A null context, or one whose application context is not an Application, leaves
        // registered false, and the next getInstance call tries again.
        if (context != null && context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
            registered = true;
        }
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAd.get();
    }

    private static boolean isAdActivity(Activity activity) {
        String name = activity.getClass().getName();
        for (String prefix : AD_PACKAGES) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Creation counts as resumption, so an Activity becomes current as soon as it is created,
        // before its onResume.
        onActivityResumed(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
        // An Activity whose class name starts with a listed prefix becomes current but leaves
        // currentNotAd at the previous Activity with no matching prefix.
        if (!isAdActivity(activity)) {
            currentNotAd = new WeakReference<>(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Compares by identity and clears only when the destroyed Activity is still the one held.
        // If another Activity has resumed since, the reference stays.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
        if (currentNotAd.get() == activity) {
            currentNotAd = new WeakReference<>(null);
        }
    }
}
