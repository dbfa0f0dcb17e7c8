/*
 * Runs FFmpeg command strings through FFmpegKit and reports to an FFmpegKitListener. asyncCommand
 * starts a background session and passes progress, then one final outcome, to the listener.
 * stopCommand cancels running sessions, whose listeners then get onCancel. hasAudioStream probes a
 * file synchronously.
 */
package com.garlalin.audioeditor.ffmpegkit;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;
import com.arthenica.ffmpegkit.FFprobeKit;
import com.arthenica.ffmpegkit.FFprobeSession;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.LogCallback;
import com.arthenica.ffmpegkit.ReturnCode;
import com.arthenica.ffmpegkit.Statistics;
import com.arthenica.ffmpegkit.StatisticsCallback;
import com.garlalin.base.lib.utils.LogerUtils;

import java.util.List;

public class FFmpegKitInvoke {

    /**
     * 终止执行所有FFmpegKit命令
     */
    public static void stopCommand() {
        LogerUtils.d("stopCommand=============================停止执行所有FFmpegKit命令");
        FFmpegKit.cancel();
    }

    /**
     * 异步执行命令
     */
    public static void asyncCommand(String command, FFmpegKitListener listener) {
        // Returns without waiting. The listener is called from FFmpegKit's callbacks rather than
        // the calling thread, so UI work inside it needs its own thread switch.
        FFmpegKit.executeAsync(command, new FFmpegSessionCompleteCallback() {
            //程序完成后的回调
            @Override
            public void apply(FFmpegSession session) {
                session.getState();
                ReturnCode returnCode = session.getReturnCode();
                // With a null listener the command still runs, but its outcome is dropped.
                // Otherwise exactly one of the three outcome methods is called per session.
                if (listener != null) {
                    if (ReturnCode.isSuccess(returnCode)) {
                        listener.onComplete();
                    } else if (ReturnCode.isCancel(returnCode)) {
                        listener.onCancel();
                    } else {
                        listener.onError(session.getFailStackTrace());
                    }
                }
            }
        }, new LogCallback() { // 输出FFmpegKit执行的日志。
            @Override
            public void apply(Log log) {

            }
        }, new StatisticsCallback() { // 在FFmpegKit产生新统计数据时调用。
            @Override
            public void apply(Statistics statistics) {
                if (listener != null) {
                    // This is the media time processed so far in milliseconds, truncated to int. A
                    // percentage needs the caller's total duration: 30000 of 60000 ms is 50%.
                    listener.onProgress((int) statistics.getTime());
                }
            }
        });
    }


    /**
     * Runs ffprobe synchronously and blocks the caller until the probe finishes. It returns true
     * whenever the probe printed anything, which with errors only logged means an audio stream.
     */
    public static boolean hasAudioStream(String inputPath) {
        FFprobeSession session = FFprobeKit.execute(FFmpegKitUtils.hasAudioStream(inputPath));
        List<Log> logs = session.getLogs();
        if (logs != null && !logs.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }
}
