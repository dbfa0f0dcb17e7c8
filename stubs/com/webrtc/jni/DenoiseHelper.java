/*
 * Stand-in for the WebRTC noise suppressor: it removes noise from 16 kHz stereo s16le PCM with FFmpeg's afftdn
 * filter and tells the denoise screen through the app's DenoiseEvent, or "dismiss" when it failed.
 */
package com.webrtc.jni;

import android.content.Context;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;
import com.garlalin.audioeditor.event.DenoiseEvent;
import com.threshold.rxbus2.RxBus;

import java.io.File;

public class DenoiseHelper {
    private static final String PCM = "-f s16le -ac 2 -ar 16000";

    public DenoiseHelper(Context context) {
    }

    public void denoise(File pcmIn, String outPath) {
        String command = PCM + " -i \"" + pcmIn.getAbsolutePath() + "\" -af afftdn=nr=24 " + PCM + " -y \"" + outPath + "\"";
        if (ReturnCode.isSuccess(FFmpegKit.execute(command).getReturnCode())) {
            RxBus.getDefault().post(new DenoiseEvent(true, outPath));
        } else {
            RxBus.getDefault().post("dismiss");
        }
    }
}
