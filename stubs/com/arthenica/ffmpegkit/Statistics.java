/* Stand-in for FFmpegKit's Statistics: the processed media time in milliseconds. */
package com.arthenica.ffmpegkit;

/**
 * Only the time is filled in, while the library's Statistics also gives frame number, size,
 * bitrate and speed.
 */
public class Statistics {
    private final double time;

    Statistics(double time) {
        this.time = time;
    }

    public double getTime() {
        return time;
    }
}
