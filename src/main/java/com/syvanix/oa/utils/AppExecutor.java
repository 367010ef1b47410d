package com.syvanix.oa.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads of the app. Single tasks (mail database and session work) run one after
 * another in the order given; a second single queue takes long waiting tasks (mail summaries) so
 * they do not hold up the first; other tasks run at once on a pool.
 */
public class AppExecutor {
    private static final ExecutorService SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();

    private static final ExecutorService SINGLE_EXECUTOR_2 = Executors.newSingleThreadExecutor();

    private static final ExecutorService OTHER_EXECUTOR = Executors.newCachedThreadPool();

    public static void runSingleTask(Runnable task) {
        SINGLE_EXECUTOR.execute(task);
    }

    public static void runSingleTask2(Runnable task) {
        SINGLE_EXECUTOR_2.execute(task);
    }

    public static void runOtherTask(Runnable task) {
        OTHER_EXECUTOR.execute(task);
    }
}
