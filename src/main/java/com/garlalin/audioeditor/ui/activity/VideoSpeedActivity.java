/*
 * Lets the user preview a chosen video at a playback rate between 0.5x and 2.0x and export a
 * re-timed copy with an FFmpeg command. initView unpacks the media passed by start and wires up
 * the player, the seek bar and the step buttons. All three controls write the shared mVideoSpeed
 * field and push it to the player through setSpeed. Export checks for repeated taps and for the
 * user's entitlement, builds a temp output path, runs the command asynchronously and shows a
 * cancellable progress dialog. The command callbacks switch to the UI thread to track progress
 * against getTotal, save the result to the gallery and open the export screen.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.playvideo.VideoPlayer;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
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

public class VideoSpeedActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";

    private LocalMedia mVideoInfo;
    /**
     * Current rate, kept on one-decimal steps from 0.5 to 2.0; the default of 1 matches the seek
     * bar's starting position.
     */
    private float mVideoSpeed = 1;
    ImageView mBack;
    TextView mTitleNmae;
    TextView mExport;
    VideoView mVideoView;
    private SeekBar seekBar;
    private TextView speedText;
    private ImageView speedAdd;
    private ImageView speedReduce;

    /**
     * One dialog instance serves every export; it is dismissed from each final callback and from
     * the cancel confirmation.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    /**
     * The media goes into an inner bundle under INTENT_KEY_VIDEO, which is stored under
     * INTENT_KEY_BUNDLE; initView reads both keys back in the same order.
     */
    public static void start(Context context, LocalMedia info) {
        Bundle b = new Bundle();
        b.putParcelable(INTENT_KEY_VIDEO, info);
        IntentUtils.startActivity(context, VideoSpeedActivity.class, b, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_speed;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();

        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        seekBar = findViewById(R.id.seekBar);
        speedText = findViewById(R.id.speed);
        speedAdd = findViewById(R.id.speedAdd);
        speedReduce = findViewById(R.id.speedReduce);

        speedAdd.setOnClickListener(this);
        speedReduce.setOnClickListener(this);

        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_speed);

        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        // Without the bundle there is no media to play or convert, so the screen shows an error
        // and closes instead of starting the player.
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }

        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
        mVideoView.setOnStateChangeListener(new VideoView.OnStateChangeListener() {
            @Override
            public void onPlayerStateChanged(int playerState) {
            }

            @Override
            public void onPlayStateChanged(int playState) {
                // Reapplies the chosen speed each time playing starts, so the preview keeps the
                // selected rate across that transition.
                if (playState == VideoView.STATE_PLAYING) {
                    mVideoView.setSpeed(mVideoSpeed);
                }
            }
        });
        // The range 0..150 maps to 0.5x..2.0x as (progress + 50) hundredths, and 50 is the 1.0x
        // position. Progress is set before the listener is attached, so setSpeed is called
        // directly to show the initial 1.0.
        seekBar.setMax(150);
        seekBar.setProgress(50);
        setSpeed();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Maps progress to speed and rounds it to one decimal, so every position lands on
                // a 0.1 step. For example, progress 73 gives 123 / 100 * 10 = 12.3, which rounds
                // to 12, so 1.2.
                mVideoSpeed = (float) ((Math.round(((progress + 50) / 100f * 10)) / 10.0));
                setSpeed();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Applies mVideoSpeed to the player and to the label; callers must update the field first.
     */
    private void setSpeed() {
        LogerUtils.d("mVideoSpeed========播放速度=====================" + mVideoSpeed);
        mVideoView.setSpeed(mVideoSpeed);
        speedText.setText(getString(R.string.video_play_speed, "" + mVideoSpeed));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.export:
                // A tap flagged as repeated is ignored before the entitlement check is reached.
                if (MultiClickUtils.isMultiClick(v)) {
                    return;
                }
                // Users without access get the purchase dialog, and no export starts.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    break;
                }
                export();
                break;
            case R.id.speedAdd:
                // Steps up by 0.1 only while the result stays within 2.0. The rounding removes the
                // float drift that repeated += 0.1f builds up, so values stay exact tenths such as
                // 1.3.
                if(mVideoSpeed + 0.1 <= 2) {
                    mVideoSpeed += 0.1f;
                    mVideoSpeed = (float) ((Math.round(((mVideoSpeed) * 10)) / 10.0));
                    setSpeed();
                    // Moves the seek bar to match, e.g. 1.3 gives progress 80. This fires
                    // onProgressChanged, which recomputes the speed from progress. If float error
                    // made the cast give 79, its rounding still returns 1.3, because 129 / 10 =
                    // 12.9 rounds to 13.
                    seekBar.setProgress((int)(mVideoSpeed*100 - 50));
                }
                break;
            case R.id.speedReduce:
                // Mirrors speedAdd with a floor of 0.5, e.g. 0.6 steps to 0.5 and puts the seek
                // bar at progress 0.
                if(mVideoSpeed - 0.1 >= 0.5) {
                    mVideoSpeed -= 0.1f;
                    mVideoSpeed = (float) ((Math.round(((mVideoSpeed) * 10)) / 10.0));
                    setSpeed();
                    seekBar.setProgress((int)(mVideoSpeed*100 - 50));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes into the temp video folder under a millisecond timestamp name that keeps the source
     * file's extension.
     */
    public void export() {
        String dir = SDCardUtils.getTempVideoPath();
        String suffix = FileUtils.getExtension(mVideoInfo.getFileName());
        String outputFile = "/video_" + System.currentTimeMillis() + "." + suffix;

        File file = new File(dir + outputFile);
        // On a name clash, the same name with "1" before the extension is used.
        if (file.exists()) {
            file = new File(dir + outputFile.replace(".", "1."));
        }

        String input = mVideoInfo.getRealPath();
        String output = file.getPath();

        // The command starts before the dialog is shown. The dialog's cancel action asks for
        // confirmation, then dismisses the dialog and stops the running command.
        videoSpeed(input, mVideoSpeed, output);
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
    }

    public void videoSpeed(String input, float speed, String outPath) {
        String cmd;
        // Probes the source for audio and picks the matching command builder for files with and
        // without an audio stream.
        if(ConvertMp3Utils.hasAudio(mVideoInfo.getRealPath())) {
            cmd = FFmpegKitUtils.getVideoSpeed(input, speed, outPath);
        }else{
            cmd = FFmpegKitUtils.getVideoSpeedWithoutAudio(input, speed, outPath);
        }
        LogerUtils.d("cmd========视频变速=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频变速=============================完成");
                // The output is saved to the gallery before anything else. Only a successful save
                // increments the use count, opens the export screen with the output path and
                // finishes this screen.
                VideoSaveUtils.saveVideoToGallery(mContext, outPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        // Wrapped in runOnUiThread because dialog changes and activity navigation
                        // must run on the main thread.
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, outPath);
                            finish();
                        });
                    }

                    @Override
                    public void onFailed() {
                        // After a failed save the screen stays open, so the user can try the
                        // export again.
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
                    long total = getTotal();
                    // Clamps the reported progress to the estimated total so the bar does not
                    // overshoot, e.g. a total of 30000 and progress of 31000 shows as 30000.
                    long current = progress > total ? total : progress;
                    LogerUtils.d("视频变速====progress=======" + current + ", total=====" + getTotal());
                    mProgressDialog.updateProgress(current, getTotal());
                });

            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("视频变速==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频变速==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    /**
     * Estimated output duration, in the same units as getDuration(), used as the progress total.
     * Away from 1x it is duration / speed, e.g. 60000 at 2.0 gives 30000 and at 0.5 gives 120000.
     */
    private long getTotal() {
        long total;
        if (mVideoSpeed < 1) {
            total = (long) (mVideoInfo.getDuration() / mVideoSpeed);
        } else if (mVideoSpeed > 1) {
            total = (long) (mVideoInfo.getDuration() / mVideoSpeed);
        } else {
            total = mVideoInfo.getDuration();
        }
        LogerUtils.d("视频速率===============" + mVideoSpeed + ", total==========" + total);
        return total;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This also runs when initView finished early, and mVideoView is already found by then
        // because it is looked up before the bundle check.
        VideoPlayer.releaseVideo(mVideoView);
    }
}
