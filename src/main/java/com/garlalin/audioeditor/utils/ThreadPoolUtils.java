/*
 * Runs tasks on one shared pool of ten fixed worker threads, created when the class loads; a null
 * task is ignored.
 */
package com.garlalin.audioeditor.utils;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolUtils {
    private static ThreadPoolExecutor mFixedExecutor = (ThreadPoolExecutor) Executors.newFixedThreadPool(10);

    public static void executorForMultThread(Runnable task) {
        if (null != task) {
            mFixedExecutor.execute(task);
        }
    }

    public static void executorForSingleThread(Runnable task) {

    }
}
