// Replacement for the ADX SDK's event reporter (com.lannevel.adx.sdk.tracker.ReportHandler): keeps and
// logs each event, sends nothing; see README.
package com.lannevel.adx.sdk.tracker;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportHandler {
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }
    }

    /** Every event reported, in order, for tests. */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    public static void onEvent(String name, Map<String, String> params) {
        Map<String, String> copy = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        events.add(new Event(name, copy));
        Log.d("ReportHandler", name + " " + copy);
    }
}
