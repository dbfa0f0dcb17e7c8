/* Stand-in for FFmpegKit's StreamInformation. */
package com.arthenica.ffmpegkit;

import com.google.gson.JsonObject;

/**
 * Only type, codec and channel layout are read, while the library's class has many more getters.
 */
public class StreamInformation {
    private final JsonObject json;

    StreamInformation(JsonObject json) {
        this.json = json;
    }

    public String getType() {
        return string("codec_type");
    }

    public String getCodec() {
        return string("codec_name");
    }

    public String getChannelLayout() {
        return string("channel_layout");
    }

    private String string(String key) {
        return json.has(key) ? json.get(key).getAsString() : null;
    }
}
