/*
 * Stand-in for FFmpegKit's FFprobeKit: runs the machine's ffprobe binary.
 */
package com.arthenica.ffmpegkit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFprobeKit {
    /** Runs ffprobe with the command split as FFmpegKit splits it; what it prints becomes the session's logs. */
    public static FFprobeSession execute(String command) {
        List<String> arguments = new ArrayList<>(Arrays.asList(FFmpegKit.parseArguments(command)));
        arguments.add(0, "ffprobe");
        List<Log> logs = new ArrayList<>();
        try {
            Process process = new ProcessBuilder(arguments).redirectInput(new File("/dev/null")).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
            for (String line; (line = reader.readLine()) != null; ) {
                logs.add(new Log(line));
            }
            process.waitFor();
        } catch (Exception e) {
            logs.add(new Log(e.toString()));
        }
        return new FFprobeSession(null, logs);
    }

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
        // The logs are always empty here because ffprobe's error output is discarded, unlike the
        // library's media information session, which keeps what ffprobe printed.
        return new FFprobeSession(information, new ArrayList<>());
    }
}
