/*
 * Runs FFmpeg synchronously to decode an audio file into a temporary file of 16-bit little-endian
 * mono PCM at 8000 Hz. It reads that file back and keeps the peak absolute sample of each
 * 400-sample frame. The temp file is deleted whether decoding succeeds or fails, and only the gain
 * array is kept.
 */
package com.garlalin.audioeditor.cut;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitCommandList;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.base.lib.utils.SDCardUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/**
 * An audio file decoded by FFmpeg into one gain per frame, which AudioCutLayout draws.
 */
public class SoundFile {

    /**
     * 400 samples at 8000 Hz make each frame 50 ms long, so a 10 s file gives 200 gains.
     */
    public static final int SAMPLE_RATE = 8000;
    public static final int SAMPLES_PER_FRAME = 400;

    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private final int[] mFrameGains;

    private SoundFile(int[] frameGains) {
        mFrameGains = frameGains;
    }

    /**
     * Decodes the file to mono PCM and keeps the loudest sample of every frame.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        File pcm = File.createTempFile("sound_", ".pcm", new File(SDCardUtils.getAudioCatchPath()));
        try {
            String cmd = new FFmpegKitCommandList().append("-i").append(FFmpegKitUtils.escapePath(path))
                    .append("-ac 1 -ar " + SAMPLE_RATE + " -f s16le -y").append(FFmpegKitUtils.escapePath(pcm.getAbsolutePath())).build();
            // A failed FFmpeg run becomes an IOException, and the finally block still deletes the
            // temp file.
            if (!ReturnCode.isSuccess(FFmpegKit.execute(cmd).getReturnCode())) {
                throw new IOException("cannot decode " + path);
            }
            ByteBuffer samples = ByteBuffer.wrap(Files.readAllBytes(pcm.toPath())).order(ByteOrder.LITTLE_ENDIAN);
            // Each sample takes two bytes; a trailing odd byte is ignored.
            int count = samples.remaining() / 2;
            // Rounds up, so a partial last frame still gets a gain: 8001 samples give 21 frames,
            // and empty output gives none.
            int[] gains = new int[(count + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME];
            for (int i = 0; i < count; i++) {
                int frame = i / SAMPLES_PER_FRAME;
                // Math.abs works on the int the short widens to, so -32768 yields 32768, the
                // largest possible gain.
                gains[frame] = Math.max(gains[frame], Math.abs(samples.getShort()));
            }
            if (listener != null) {
                // Progress is reported only once, after all the gains are computed.
                listener.reportProgress(1);
            }
            return new SoundFile(gains);
        } finally {
            pcm.delete();
        }
    }

    public int getNumFrames() {
        return mFrameGains.length;
    }

    public int[] getFrameGains() {
        // Returns the held array itself, so every caller shares the same gains.
        return mFrameGains;
    }
}
