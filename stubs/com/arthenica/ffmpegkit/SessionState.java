/* Stand-in for FFmpegKit's SessionState. */
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED, RUNNING, FAILED, COMPLETED
}
