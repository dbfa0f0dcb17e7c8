/*
 * Stand-in for the Huawei audio editor SDK's editor. Its timeline is real: the waveform is read from the file and
 * the export renders the timeline's pieces through FFmpeg. Playing is a device's part: the stand-in runs a clock
 * over the timeline and reports its position as a player would.
 */
package com.huawei.hms.audioeditor.sdk;

import android.content.Context;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioProperty;
import com.huawei.hms.audioeditor.sdk.bean.HAEAudioVolumeObject;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class HuaweiAudioEditor {
    public enum State {IDLE, PLAY, PAUSE, SEEK}

    private static final int VOLUME_RATE = 8000;
    private static final long PLAY_TICK = 50;
    private static HuaweiAudioEditor instance;
    private final HAETimeLine timeLine = new HAETimeLine();
    private ExportAudioCallback exportAudioCallback;
    private PlayCallback playCallback;
    private volatile State state = State.IDLE;
    private volatile long position;
    private Thread playThread;

    public static HuaweiAudioEditor create(Context context) {
        instance = new HuaweiAudioEditor();
        HistoryManager.getInstance().clear();
        return instance;
    }

    public static HuaweiAudioEditor getInstance() {
        return instance;
    }

    public HAETimeLine getTimeLine() {
        return timeLine;
    }

    /**
     * The loudness of the file every interval ms, decoded by FFmpeg; blocks until it is read.
     */
    public List<HAEAudioVolumeObject> getAudioVolumeObjects(String path, long interval) {
        List<HAEAudioVolumeObject> volumes = new ArrayList<>();
        int samplesPerPoint = (int) (VOLUME_RATE * interval / 1000);
        try {
            // Runs an ffmpeg program found on the PATH, which the SDK on Android needs none of;
            // when none starts, the caught exception leaves the list empty.
            Process process = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path, "-ac", "1", "-ar",
                    String.valueOf(VOLUME_RATE), "-f", "s16le", "-").redirectInput(new File("/dev/null"))
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            InputStream in = new java.io.BufferedInputStream(process.getInputStream());
            int peak = 0;
            int count = 0;
            int low;
            while ((low = in.read()) != -1) {
                int high = in.read();
                if (high == -1) {
                    break;
                }
                peak = Math.max(peak, Math.abs((short) ((high << 8) | low)));
                if (++count == samplesPerPoint) {
                    volumes.add(new HAEAudioVolumeObject(volumes.size() * interval, peak / 32768f));
                    peak = 0;
                    count = 0;
                }
            }
            process.waitFor();
        } catch (Exception e) {
            volumes.clear();
        }
        return volumes;
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    public State getState() {
        return state;
    }

    public long getCurrentTime() {
        return position;
    }

    public synchronized void playTimeLine(long start, long end) {
        stopClock();
        position = start;
        state = State.PLAY;
        playThread = new Thread(() -> {
            long last = System.currentTimeMillis();
            while (state == State.PLAY && !Thread.currentThread().isInterrupted()) {
                try {
                    Thread.sleep(PLAY_TICK);
                } catch (InterruptedException e) {
                    return;
                }
                long now = System.currentTimeMillis();
                position = Math.min(end, position + now - last);
                last = now;
                if (playCallback != null) {
                    playCallback.onPlayProgress(position);
                }
                if (position >= end) {
                    state = State.IDLE;
                    if (playCallback != null) {
                        playCallback.onPlayFinished();
                    }
                }
            }
        });
        playThread.start();
    }

    public synchronized void pauseTimeLine() {
        if (state == State.PLAY) {
            stopClock();
            state = State.PAUSE;
            if (playCallback != null) {
                playCallback.onPlayStopped();
            }
        }
    }

    public synchronized void seekTimeLine(long time) {
        if (state != State.PLAY) {
            position = time;
            state = State.SEEK;
        }
    }

    private void stopClock() {
        if (playThread != null) {
            playThread.interrupt();
            playThread = null;
        }
    }

    public void setExportAudioCallback(ExportAudioCallback exportAudioCallback) {
        this.exportAudioCallback = exportAudioCallback;
    }

    /**
     * Renders the timeline's pieces one after another into the file, in the format and rate asked for.
     */
    public void exportAudio(HAEAudioProperty property, String outPath) {
        List<HAEAsset> assets = timeLine.getAssets();
        long duration = timeLine.getDuration();
        if (assets.isEmpty()) {
            exportAudioCallback.onCompileFailed(-1, "empty timeline");
            return;
        }
        StringBuilder command = new StringBuilder();
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < assets.size(); i++) {
            HAEAsset asset = assets.get(i);
            command.append(String.format(Locale.ROOT, "-ss %.3f -t %.3f -i \"%s\" ",
                    asset.getTrimIn() / 1000d, asset.getDuration() / 1000d, asset.getPath()));
            filter.append('[').append(i).append(":a]");
        }
        filter.append("concat=n=").append(assets.size()).append(":v=0:a=1[a]");
        command.append("-filter_complex ").append(filter).append(" -map [a] -c:a ").append(encoder(property.getEncodeFormat()))
                .append(" -ar ").append(property.getSampleRate()).append(" -ac ").append(property.getChannels())
                .append(" \"").append(outPath).append('"');
        FFmpegKit.executeAsync(command.toString(), session -> {
            if (ReturnCode.isSuccess(session.getReturnCode())) {
                exportAudioCallback.onCompileFinished();
            } else {
                exportAudioCallback.onCompileFailed(-1, session.getFailStackTrace());
            }
        }, null, statistics -> exportAudioCallback.onCompileProgress((long) statistics.getTime(), duration));
    }

    private static String encoder(int encodeFormat) {
        switch (encodeFormat) {
            case HAEAudioProperty.FORMAT_PCM_S16LE:
                return "pcm_s16le";
            case HAEAudioProperty.FORMAT_FLAC:
                return "flac";
            default:
                return "libmp3lame";
        }
    }

    public synchronized void release() {
        stopClock();
        state = State.IDLE;
        HistoryManager.getInstance().clear();
    }

    public interface ExportAudioCallback {
        void onCompileProgress(long time, long duration);

        void onCompileFinished();

        void onCompileFailed(int errCode, String errorMsg);
    }

    public interface PlayCallback {
        void onPlayProgress(long time);

        void onPlayStopped();

        void onPlayFinished();

        void onPlayFailed();
    }
}
