/*
 * Reads facts about media files through FFprobe: the duration, whether an audio stream exists, and
 * that stream's channel layout. A MediaPlayer duration is offered as a second route. Each probing
 * method runs its own FFprobe pass on the path, so a caller wanting several facts pays for several
 * probes. Also builds timestamp and extension-free names for output files, and stops the running
 * FFmpeg command through FFmpegKitInvoke.
 */
package com.garlalin.audioeditor.utils;

import android.media.MediaPlayer;

import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.MediaInformation;
import com.arthenica.ffmpegkit.StreamInformation;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facts of a media file read with FFprobe, default names, and the stop of a running conversion.
 */
public class ConvertMp3Utils {

    public static void cancelSeparateAudio() {
        FFmpegKitInvoke.stopCommand();
    }

    private static MediaInformation probe(String path) {
        // FFprobeKit.getMediaInformation runs synchronously, so every caller of probe blocks until
        // the file has been read.
        return FFprobeKit.getMediaInformation(path).getMediaInformation();
    }

    /**
     * The duration in milliseconds, 0 when the file cannot be read.
     */
    public static long getAudioDurationRorMs(String path) {
        MediaInformation information = probe(path);
        // The duration arrives as seconds in text. A missing value gives 0 instead of a parse
        // failure.
        if (information == null || information.getDuration() == null) {
            return 0;
        }
        // For example, "12.345" becomes 12345 ms; any fraction below a millisecond is truncated.
        return (long) (Double.parseDouble(information.getDuration()) * 1000);
    }

    public static String getAudioDuration(String path) {
        return DurationUtils.stringForTime(getAudioDurationRorMs(path));
    }

    public static long getAudioDuratioRorMediaPlayer(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            // prepare is synchronous, so the duration is known here. Any failure to open or
            // prepare the file gives 0.
            return player.getDuration();
        } catch (Exception e) {
            return 0;
        } finally {
            // The player is released on every path, including a successful return.
            player.release();
        }
    }

    /**
     * Whether the file holds an audio stream.
     */
    public static boolean hasAudio(String path) {
        MediaInformation information = probe(path);
        if (information != null) {
            for (StreamInformation stream : information.getStreams()) {
                // Stream types are compared without regard to case, and the first audio stream
                // found settles the answer.
                if ("audio".equalsIgnoreCase(stream.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The channel layout of the first audio stream, e.g. stereo, or null.
     */
    public static String getSoundChannel(String path) {
        MediaInformation information = probe(path);
        if (information != null) {
            for (StreamInformation stream : information.getStreams()) {
                // Only the first audio stream is read; any later ones are ignored.
                if ("audio".equalsIgnoreCase(stream.getType())) {
                    return stream.getChannelLayout();
                }
            }
        }
        return null;
    }

    public static String getStrDate(long timeMillis) {
        // Locale.ROOT keeps the digits ASCII whatever the device language, so these names sort in
        // time order.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date(timeMillis));
    }

    /**
     * The name without its extension, for the extracted audio.
     */
    public static String getMp3Name(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name such as .mp3 whole, and a name with no dot is returned
        // as it is.
        return dot > 0 ? fileName.substring(0, dot) : fileName;
    }
}
