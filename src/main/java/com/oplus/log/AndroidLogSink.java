/*
 * Sends one log record to up to two outputs: the LogService file writer when the level reaches the
 * file threshold, and Android's system log when the caller asks for it and the level reaches the
 * console threshold. A threshold of -1 turns that output off. A record with an empty tag or empty
 * content is dropped before either output is tried.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.control.LogService;
import com.oplus.log.sink.BaseLogSink;

public final class AndroidLogSink extends BaseLogSink {

    private final LogService writer;

    public AndroidLogSink(LogService writer) {
        this.writer = writer;
    }

    @Override
    public final void log(String tag, String content, boolean writeToSystemLog, byte level) {

        if (!TextUtils.isEmpty(tag) && !TextUtils.isEmpty(content)) {

            // For example, with a file level of 3, levels 3 to 5 are written and level 2 is not.
            if (getFileLevel() != -1 && level >= getFileLevel()) {
                // With no writer the file output is skipped, but the console branch below still
                // runs.
                if ((TextUtils.isEmpty(tag))
                        || (TextUtils.isEmpty(content))
                        || (writer == null)) {
                } else {
                    writer.log(tag, content, level, getFileFilter());
                }
            }

            if (writeToSystemLog && (getConsoleLevel() != -1) && level >= getConsoleLevel()) {
                // Levels 1 to 5 map to verbose, debug, info, warn and error; any other value
                // passes the threshold test but prints nothing.
                switch (level) {
                    case 2:
                        Log.d(tag, content);
                        break;
                    case 3:
                        Log.i(tag, content);
                        break;
                    case 4:
                        Log.w(tag, content);
                        break;
                    case 5:
                        Log.e(tag, content);
                        break;
                    case 1:
                        Log.v(tag, content);
                        break;
                    default:
                        break;

                }
            }
        }
    }
}
