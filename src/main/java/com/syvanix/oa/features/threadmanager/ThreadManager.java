/*
 * A single eagerly created instance wraps one single-thread executor, so each runnable given to
 * runOnWorkThread runs off the caller's thread, one at a time, in the order submitted.
 */
package com.syvanix.oa.features.threadmanager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台线程：耗时的本地查询（如聊天记录搜索）放在这里执行，结果再切回主线程显示
 */
public class ThreadManager {

    private static final ThreadManager INSTANCE = new ThreadManager();

    private final ExecutorService workExecutor = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    /**
     * 在工作线程上依次执行
     */
    public void runOnWorkThread(Runnable runnable) {
        workExecutor.execute(runnable);
    }
}
