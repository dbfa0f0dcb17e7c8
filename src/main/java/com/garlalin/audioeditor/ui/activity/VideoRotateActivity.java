/*
 * Previews a picked video and counts taps on a rotate control to turn the preview and its
 * thumbnail in 90-degree steps. On export it runs an FFmpeg rotate command with that count, copies
 * the result to the gallery and opens VideoExportActivity. start and initView share the intent
 * keys, and the videoRotate field is the state that ties the preview to the command. Listener
 * callbacks are posted to the UI thread before they touch the shared progress dialog, and
 * onDestroy releases the player.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.playvideo.VideoPlayer;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.VideoSaveUtils;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;

public class VideoRotateActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";

    ImageView mBack;
    TextView mTitleNmae;
    VideoView mVideoView;
    TextView mExport;

    private LinearLayout mRotate;

    /**
     * One dialog instance serves every export: export shows it, and it is dismissed by each
     * listener outcome and by the cancel confirmation.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * Number of rotate taps, only ever incremented. A value of 0 blocks export, and rotateVideo
     * passes the raw count, not an angle, to the command builder.
     */
    private int videoRotate = 0;
    private LocalMedia mVideoInfo;


    /**
     * The keys must match what initView reads: the LocalMedia goes into a Bundle under
     * INTENT_KEY_VIDEO, and that Bundle goes onto the intent under INTENT_KEY_BUNDLE.
     */
    public static void start(Context context, LocalMedia videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, videoInfo);
        IntentUtils.startActivity(context, VideoRotateActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        mRotate = findViewById(R.id.rotate);
        mRotate.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_rotate);

        // Without the bundle the activity closes before the player is initialised and mVideoInfo
        // stays null, which matters because export and the progress callback both read it.
        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }
        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);

        // 初始化视频
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            case R.id.rotate:
                // Each tap adds one step; the preview and the thumbnail show the count as a multiple
                // of 90 degrees, as the export turns it.
                videoRotate++;
                // The angle is not wrapped: five taps set 450 degrees on the view, which displays
                // like 90.
                mVideoView.setRotation(videoRotate * 90);
                rotateThumb();
                break;

            case R.id.export:
                // Taps that MultiClickUtils reports as repeated are dropped first. Users for whom
                // canUse is false then get the purchase dialog instead of an export.
                if (MultiClickUtils.isMultiClick(v)) {
                    return;
                }
                if(!AppApplication.getUserInfoManager().canUse()){
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                export();
                break;
        }
    }

    /**
     * Looks up the thumbnail inside the player view by id and skips it when the player holds no
     * view with that id.
     */
    private void rotateThumb() {
        ImageView thumb = mVideoView.findViewById(R.id.thumb);
        if (thumb != null) {
            thumb.setRotation(videoRotate * 90);
        }
    }

    public void export() {
        String videoDir = SDCardUtils.getTempVideoPath();
        // The name is a millisecond timestamp plus the source file's extension, for example
        // /video_5000.mp4 under the temp directory.
        String videoName = "/video_" + System.currentTimeMillis() + "." + FileUtils.getExtension(mVideoInfo.getFileName());
        File videoFile = new File(videoDir + videoName);
        // On a name clash every '.' in the name gets a 1 in front of it, so /video_5000.mp4
        // becomes /video_50001.mp4. The new name is not checked again.
        if (videoFile.exists()) {
            videoFile = new File(videoDir + videoName.replace(".", "1."));
        }
        String outPath = videoFile.getPath();
        // The zero-tap check comes after the path is built, so an unrotated export only shows a
        // toast and returns without starting a command or showing the dialog.
        if (videoRotate == 0) {
            ToastUtils.showLong(mContext, R.string.set_video_rotate);
            return;
        }
        // The command starts before the dialog is shown because asyncCommand does not wait for it.
        // The dialog's cancel action opens a confirmation, and confirming dismisses the dialog and
        // stops the running command.
        rotateVideo(mVideoInfo.getRealPath(), videoRotate, outPath);
        mProgressDialog.showProgressDialog(VideoRotateActivity.this, () -> DialogUtils.showCancelDialog(VideoRotateActivity.this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
    }

    /**
     * Builds the rotate command from the source path, tap count and output path, runs it
     * asynchronously, and on success saves outPath to the gallery before leaving for the export
     * screen.
     */
    public void rotateVideo(String videoPath, int videoRotate, String outPath) {
        String cmd = FFmpegKitUtils.getVideoRotateCmd(videoPath, videoRotate, outPath);
        LogerUtils.d("cmd========视频旋转=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频旋转=============================完成");
                // The use count is raised and this activity replaced by VideoExportActivity only
                // after the gallery copy succeeds. A failed save keeps the user on this screen
                // with a toast.
                VideoSaveUtils.saveVideoToGallery(mContext, outPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, outPath);
                            finish();
                        });
                    }

                    @Override
                    public void onFailed() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            ToastUtils.showShort(mContext, R.string.save_fail);
                        });
                    }
                });
            }

            @Override
            public void onProgress(int progress) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频旋转====progress=======" + progress + ", total=====" + mVideoInfo.getDuration());
                    // The dialog receives the raw progress value together with the source duration
                    // from LocalMedia, not a precomputed percentage.
                    mProgressDialog.updateProgress(progress, mVideoInfo.getDuration());
                });
            }

            @Override
            public void onCancel() {
                // Cancel and error both just dismiss the dialog and toast, leaving this activity
                // and its tap count in place so another export can be started.
                runOnUiThread(() -> {
                    LogerUtils.d("视频旋转==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频旋转==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player that VideoPlayer.initVideo attached in initView.
        VideoPlayer.releaseVideo(mVideoView);
    }

    @Override
    protected int getLayoutView() {
        // This layout must contain the back, titleName, export, player and rotate ids that
        // initView looks up.
        return R.layout.activity_video_rotate;
    }

    @Override
    protected boolean registerRxBus() {
        return true;
    }


}
