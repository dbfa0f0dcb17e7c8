/*
 * Probes each video path with FFprobe on a background thread and records a video|audio codec pair
 * per path, then reports through the callback whether every path shares the same pair. The
 * callback runs on the worker thread, except for the empty-list error, which fires on the caller's
 * thread before any thread starts. The first path that yields no media information ends the check
 * with onError, and no result follows for that call.
 */
package com.garlalin.audioeditor.video;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;
import com.garlalin.base.lib.utils.ThreadUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCodecChecker {

    public interface CodecCheckCallback {
        void onResult(boolean isSameCodec, Map<String, String> codecInfoMap);
        void onError(String error);
    }

    public static void checkVideoCodecs(final List<String> videoPaths, final CodecCheckCallback callback) {
        if (videoPaths == null || videoPaths.isEmpty()) {
            callback.onError("Video list is empty");
            return;
        }
        final Map<String, String> codecInfoMap = new HashMap<>();
        final Map<String, String> detailInfoMap = new HashMap<>();
        ThreadUtils.startThread(new Runnable() {
            @Override
            public void run() {
                for (String path : videoPaths) {
                    FFprobeSession session = FFprobeKit.getMediaInformation(path);
                    MediaInformation info = session.getMediaInformation();
                    if (info == null) {
                        callback.onError("Failed to get info for: " + path);
                        return;
                    }
                    // N/A stays when a file has no stream of that type, and if several streams
                    // share a type, the last one seen wins.
                    String videoCodec = "N/A", audioCodec = "N/A";
                    for (StreamInformation stream : info.getStreams()) {
                        if ("video".equalsIgnoreCase(stream.getType())) {
                            videoCodec = stream.getCodec();
                        } else if ("audio".equalsIgnoreCase(stream.getType())) {
                            audioCodec = stream.getCodec();
                        }
                    }
                    // Keyed by the whole path, so clips of the same name in two folders stay apart.
                    String combined = videoCodec + "|" + audioCodec;
                    codecInfoMap.put(path, combined);
                    detailInfoMap.put(path, "Video: " + videoCodec + ", Audio: " + audioCodec);
                }
                if (codecInfoMap.size() == videoPaths.size()) {
                    verifyCodecConsistency(codecInfoMap, callback, detailInfoMap);
                }
            }
        });
    }

    private static void verifyCodecConsistency(Map<String, String> codecInfoMap, CodecCheckCallback callback, Map<String, String> detailInfoMap) {
        if (codecInfoMap.isEmpty()) {
            callback.onError("No valid video information");
            return;
        }
        String firstCodec = null;
        for (String codec : codecInfoMap.values()) {
            firstCodec = codec;
            break;
        }
        boolean isSame = true;
        // HashMap order is arbitrary, but any value works as the reference since all must equal
        // it; e.g. h264|aac, h264|aac, hevc|aac makes isSame false.
        for (String codec : codecInfoMap.values()) {
            if (!codec.equals(firstCodec)) {
                isSame = false;
                break;
            }
        }
        // The caller gets the readable detail map keyed by path, not the combined pairs that were
        // compared.
        callback.onResult(isSame, detailInfoMap);
    }
}
