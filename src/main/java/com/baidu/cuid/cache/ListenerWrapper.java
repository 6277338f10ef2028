/*
 * Listener that carries the UpdateTask whose request created it.
 */
package com.baidu.cuid.cache;

class ListenerWrapper implements CuidProvider.Listener {
    final UpdateTask task;

    ListenerWrapper(UpdateTask task) {
        this.task = task;
    }
}
