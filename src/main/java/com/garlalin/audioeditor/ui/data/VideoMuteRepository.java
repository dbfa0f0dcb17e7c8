/*
 * Runs the FFmpeg command that getVideoMuteCmd builds for a source and output path asynchronously,
 * and reports progress through one VideoMuteEvent. Each listener callback updates that same event
 * and posts it under EVENT_KEY_CUT_VIDEO_PROGRESS, the same key the video-cut flow posts to.
 * Completion sets isFinish with 100 percent, failure sets isFailed with 0 percent and shows an
 * export-failure toast, and cancellation only shows a toast.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.event.VideoMuteEvent;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;

public class VideoMuteRepository extends AbsRepository {
    public void videoMute(String fileSrc, String resultPath) {

        // Captured by the anonymous listener and reused for every callback, so each post hands
        // over the same object with its fields overwritten.
        final VideoMuteEvent event = new VideoMuteEvent();
        String cmd = FFmpegKitUtils.getVideoMuteCmd(fileSrc, resultPath);
        LogerUtils.d("cmd========VideoMute=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("VideoMute=============================视频静音完成");
                event.isFinish = true;
                event.total = 100;
                event.current = 100;
                event.percent = 100;
                event.fielPath = resultPath;
                postData(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, event);
            }

            @Override
            public void onProgress(int progress) {
                LogerUtils.d("VideoMute==========视频静音===================" + progress);
                // Clamps negative progress to zero; with total fixed at 100, a callback of 42
                // posts current 42 and percent 42.
                int over = Math.max(progress, 0);
                event.total = 100;
                event.current = over;
                event.percent = over;
                event.fielPath = resultPath;
                postData(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, event);
            }

            @Override
            public void onCancel() {
                // Cancellation posts no event, so no end state reaches progress observers for this
                // run.
                LogerUtils.d("VideoMute==========已取视频静音===================");
                ToastUtils.showShort(AppApplication.getInstance(), "已取消");
            }

            @Override
            public void onError(String error) {
                LogerUtils.d("VideoMute==========视频静音失败===================");
                // isFinish stays unset on failure; isFailed tells the screen. Only onComplete marks
                // the event finished.
                event.isFailed = true;
                event.total = 100;
                event.current = 0;
                event.percent = 0;
                event.fielPath = resultPath;
                postData(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, event);
                ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
            }
        });

    }
}
