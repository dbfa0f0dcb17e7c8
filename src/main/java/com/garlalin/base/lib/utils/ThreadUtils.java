/*
 * Wraps a Runnable in a new plain Thread; startThread creates that thread and starts it at once,
 * keeping no reference to it.
 */
package com.garlalin.base.lib.utils;

/**
 * Work on a new background thread.
 */
public class ThreadUtils {

    public static Thread getThread(Runnable runnable) {
        return new Thread(runnable);
    }

    public static void startThread(Runnable runnable) {
        getThread(runnable).start();
    }
}
