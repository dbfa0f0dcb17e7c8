/* Stand-in for FFmpegKit's MediaInformation, read from ffprobe's JSON. */
package com.arthenica.ffmpegkit;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the duration and the streams are read, while the library's class also gives format, size,
 * bitrate and tags.
 */
public class MediaInformation {
    private final List<StreamInformation> streams = new ArrayList<>();
    private final String duration;

    MediaInformation(JsonObject json) {
        JsonObject format = json.getAsJsonObject("format");
        duration = format != null && format.has("duration") ? format.get("duration").getAsString() : null;
        for (JsonElement stream : json.getAsJsonArray("streams")) {
            streams.add(new StreamInformation(stream.getAsJsonObject()));
        }
    }

    /** Seconds, as ffprobe prints them. */
    public String getDuration() {
        return duration;
    }

    public List<StreamInformation> getStreams() {
        return streams;
    }
}
