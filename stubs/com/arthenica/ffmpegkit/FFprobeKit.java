/*
 * Stand-in for FFmpegKit's FFprobeKit: runs the machine's ffprobe binary.
 */
package com.arthenica.ffmpegkit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class FFprobeKit {
    public static FFprobeSession getMediaInformation(String path) {
        MediaInformation information = null;
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-hide_banner", "-print_format", "json",
                    "-show_format", "-show_streams", "-i", path).redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            JsonObject json = JsonParser.parseReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            if (process.waitFor() == 0 && json.has("streams")) {
                information = new MediaInformation(json);
            }
        } catch (Exception e) {
            information = null;
        }
        return new FFprobeSession(information);
    }
}
