/*
 * Builds an FFmpeg cut command for a source clip between two time strings, runs it asynchronously,
 * and reports progress through one CutVideoEvent. All the listener callbacks change that single
 * event instance and post it under the cut-video progress key, so the screen receives repeated
 * posts of the same object with updated fields. Completion and failure also set the output path;
 * cancellation only shows a toast and posts nothing.
 */
package com.garlalin.audioeditor.ui.data;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.event.CutVideoEvent;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.base.lib.base.AbsRepository;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.ToastUtils;

public class VideoCutRepository extends AbsRepository {
    public void cutVideo(String fileSrc, String resultPath, String startTime, String endTime) {

        // Declared final so the anonymous listener can capture it; every callback writes into this
        // one object rather than creating a new event for each update.
        final CutVideoEvent event = new CutVideoEvent();
        String cmd = FFmpegKitUtils.getVideoCutCmd(fileSrc, startTime, endTime, resultPath);
        LogerUtils.d("cmd========cutVideo=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("cutVideo=============================剪辑完成");
                event.isFinish = true;
                event.total = 100;
                event.current = 100;
                event.percent = 100;
                event.fielPath = resultPath;
                postData(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, event);
            }

            @Override
            public void onProgress(int progress) {
                LogerUtils.d("cutVideo==========正在剪辑===================" + progress);
                // Negative progress is clamped to zero, so -1 becomes 0; since total is fixed at
                // 100, current and percent always carry the same value.
                int over = Math.max(progress, 0);
                event.total = 100;
                event.current = over;
                event.percent = over;
                event.fielPath = resultPath;
                postData(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, event);
            }

            @Override
            public void onCancel() {
                // No event is posted on cancel, so observers of the progress key get no final post
                // for a cancelled run.
                LogerUtils.d("cutVideo==========已取消剪辑===================");
                ToastUtils.showShort(AppApplication.getInstance(), "已取消");
            }

            @Override
            public void onError(String error) {
                LogerUtils.d("cutVideo==========剪辑失败===================");
                // isFinish is not set here, so only onComplete marks the event finished. A failure
                // shows up as isFailed, with percent 0 and isFinish unchanged.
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
