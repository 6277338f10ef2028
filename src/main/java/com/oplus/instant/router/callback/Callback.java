package com.oplus.instant.router.callback;

import java.util.Map;

/** Gets the caller's extras and what the content provider answered. */
public interface Callback {
    void onResponse(Map<String, Object> extras, Map<String, String> response);
}
