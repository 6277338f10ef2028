package com.lannevel.union.sdk.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hands out fixed thread pools that live as long as the process: one per slot id, or one shared
 * pool per size. The same key always gets the same pool.
 */
public class ExecutorServiceFactory {
    private static final Map<String, ExecutorService> pools = new HashMap<>();

    /** The pool of one slot, so that the loads of a slot run in order with a single thread. */
    public static ExecutorService getThreadPool(long slotId, int threads) {
        return pool("union_slot_" + slotId, threads);
    }

    public static ExecutorService getThreadPool(int threads) {
        return pool("union_pool_" + threads, threads);
    }

    private static synchronized ExecutorService pool(String name, int threads) {
        ExecutorService pool = pools.get(name);
        if (pool == null) {
            pool = Executors.newFixedThreadPool(threads, new NamedThreadFactory(name));
            pools.put(name, pool);
        }
        return pool;
    }
}
