/* Stand-in for rxbus2's EventThread: the thread a subscriber method runs on. */
package com.threshold.rxbus2.util;

public enum EventThread {
    MAIN, IO
}
