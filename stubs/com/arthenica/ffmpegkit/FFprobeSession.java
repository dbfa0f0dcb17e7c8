/* Stand-in for FFmpegKit's probe session, holding what ffprobe found (null when it failed). */
package com.arthenica.ffmpegkit;

public class FFprobeSession {
    private final MediaInformation mediaInformation;

    FFprobeSession(MediaInformation mediaInformation) {
        this.mediaInformation = mediaInformation;
    }

    public MediaInformation getMediaInformation() {
        return mediaInformation;
    }
}
