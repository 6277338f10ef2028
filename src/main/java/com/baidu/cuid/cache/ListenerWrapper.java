package com.baidu.cuid.cache;

/**
 * Keeps the UpdateTask that issued the request.
 */
class ListenerWrapper implements CuidProvider.Listener {
    final UpdateTask callback;

    ListenerWrapper(UpdateTask l) {
        this.callback = l;
    }
}
