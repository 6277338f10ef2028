/*
 * Listens for connectivity-change broadcasts and, on each one, reports the current network info to
 * a sink as a level 4 record under the tag Network_Info. onReceive initializes NetUtils with the
 * context, then builds and sends the record on a new thread. register subscribes the receiver to
 * the connectivity action.
 */
package com.oplus.log.report.hook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.log.collect.RecordSink;
import com.oplus.log.net.NetUtils;
import com.oplus.log.report.LogRecord;

public final class NetworkReceiver extends BroadcastReceiver {
    private RecordSink sink;

    public NetworkReceiver(RecordSink sink) {
        this.sink = sink;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        NetUtils.init(context);
        // Collect the network state off the main thread.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                if (sink != null) {
                    LogRecord record = new LogRecord("Network_Info", NetUtils.getNetworkInfo(), (byte) 4, null, null);
                    sink.report(record);
                }
            }
        }).start();
    }

    public final void register(Context context) {
        // Any failure while registering is swallowed, and the receiver then stays unsubscribed.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            context.registerReceiver(this, intentFilter);
        } catch (Throwable th) {
        }
    }
}
