/*
 * Stand-in for the WebRTC noise suppressor: it estimates the steady noise of 16 kHz stereo s16le PCM from its
 * quietest 50 ms (FFmpeg's astats), removes it with FFmpeg's afftdn filter at that noise floor, and tells the
 * denoise screen through the app's DenoiseEvent, or "dismiss" when it failed.
 */
package com.webrtc.jni;

import android.content.Context;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;
import com.garlalin.audioeditor.event.DenoiseEvent;
import com.threshold.rxbus2.RxBus;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DenoiseHelper {
    private static final String PCM = "-f s16le -ac 2 -ar 16000";
    private static final Pattern TROUGH = Pattern.compile("RMS trough dB: (-?[0-9.]+)");

    public DenoiseHelper(Context context) {
    }

    public void denoise(File pcmIn, String outPath) {
        String input = PCM + " -i \"" + pcmIn.getAbsolutePath() + "\"";
        // the noise floor lies a little above the quietest window; with digital silence in it there is none to remove
        double floor = -80;
        for (Log log : FFmpegKit.execute(input + " -af astats=measure_perchannel=none:measure_overall=RMS_trough -f null -").getLogs()) {
            Matcher m = TROUGH.matcher(log.getMessage());
            if (m.find()) {
                floor = Math.max(-80, Math.min(-20, Double.parseDouble(m.group(1)) + 6));
            }
        }
        String command = input + " -af afftdn=nr=24:nf=" + floor + " " + PCM + " -y \"" + outPath + "\"";
        if (ReturnCode.isSuccess(FFmpegKit.execute(command).getReturnCode())) {
            RxBus.getDefault().post(new DenoiseEvent(true, outPath));
        } else {
            RxBus.getDefault().post("dismiss");
        }
    }
}
