/* Stand-in for FFmpegKit's probe session, holding what ffprobe found (null when it failed) and what it printed. */
package com.arthenica.ffmpegkit;

import java.util.List;

/**
 * Unlike the library's session, this one keeps no state or return code.
 */
public class FFprobeSession {
    private final MediaInformation mediaInformation;
    private final List<Log> logs;

    FFprobeSession(MediaInformation mediaInformation, List<Log> logs) {
        this.mediaInformation = mediaInformation;
        this.logs = logs;
    }

    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }

    public List<Log> getLogs() {
        return logs;
    }
}
