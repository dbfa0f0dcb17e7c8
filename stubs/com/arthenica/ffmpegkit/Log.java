/* Stand-in for FFmpegKit's Log: one line that ffmpeg printed. */
package com.arthenica.ffmpegkit;

/**
 * Only the message is kept, while the library's Log also carries a level and a session id.
 */
public class Log {
    private final String message;

    Log(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
