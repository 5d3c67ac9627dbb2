package com.ralsatec.channel.ysdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the balance queries and payments, which wait on the network, off the main thread, one at a
 * time in the order given.
 */
public class ThreadUtils {
    private static final ThreadUtils instance = new ThreadUtils();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
