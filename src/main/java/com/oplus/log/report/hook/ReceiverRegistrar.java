/*
 * Contract for objects that register and unregister themselves with a Context.
 */
package com.oplus.log.report.hook;

import android.content.Context;

public interface ReceiverRegistrar {
    void register(Context context);

    void unregister(Context context);
}
