/*
 * A CountDownTimer with a 1000 ms tick that does nothing per tick; when it finishes, it raises the
 * manager's finishCount and then calls the callback if one was given.
 */
package com.lannevel.union.sdk.adloader2;

import android.os.CountDownTimer;

final class CallbackCountDownTimer extends CountDownTimer {

    final AdManager.TimerFinishCallback callback;
    final AdManager manager;

    CallbackCountDownTimer(AdManager adManager, long millisInFuture, AdManager.TimerFinishCallback callback) {
        super(millisInFuture, 1000);
        this.manager = adManager;
        this.callback = callback;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        // Raised before the callback runs, so onComplete sees the new count.
        this.manager.finishCount++;
        if (this.callback != null) {
            this.callback.onComplete();
        }
    }
}
