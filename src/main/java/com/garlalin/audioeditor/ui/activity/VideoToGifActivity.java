/*
 * Converts a chosen video into a GIF at a width and frame rate the user picks, using an FFmpeg
 * command. initView unpacks the media passed by start and plays it. A seek bar sets gifWidth, and
 * gifHeight follows the source aspect ratio; a horizontal list of frame-rate labels sets
 * checkedRate. Export checks for repeated taps and for entitlement, then passes the rate number
 * and a width:height size to video2Gif. video2Gif runs the command asynchronously behind a
 * cancellable progress dialog, and its callbacks return to the UI thread to update progress, save
 * the GIF and open the export screen.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitUtils;
import com.garlalin.audioeditor.playvideo.VideoPlayer;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.VideoSaveUtils;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class VideoToGifActivity extends BaseActivity implements View.OnClickListener {
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    public static final String INTENT_KEY_VIDEO = "key_video";

    private LocalMedia mVideoInfo;
    /**
     * Output dimensions shown by setSize and sent to the command as width:height; both start at
     * the source size.
     */
    private int gifHeight;
    private int gifWidth;
    ImageView mBack;
    TextView mTitleNmae;
    TextView mExport;
    VideoView mVideoView;
    private SeekBar seekBar;
    private TextView mSize;

    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Labels shown in the list; export strips the " FPS" suffix to get the number passed to
     * FFmpeg.
     */
    private String[] frameRate = new String[]{"30 FPS", "25 FPS", "20 FPS", "15 FPS", "10 FPS", "5 FPS"};
    /**
     * The selected label must be the same String object as a list entry, because FrameRateAdapter
     * compares with ==. The default literal and the array's literals are interned constants, so
     * "30 FPS" here is identical to the first entry.
     */
    private String checkedRate = "30 FPS";
    private RecyclerView mRecyclerView;

    public static void start(Context context, LocalMedia info) {
        Bundle b = new Bundle();
        b.putParcelable(INTENT_KEY_VIDEO, info);
        IntentUtils.startActivity(context, VideoToGifActivity.class, b, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_to_gif;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();

        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        seekBar = findViewById(R.id.seekBar);
        mSize = findViewById(R.id.size);
        mRecyclerView = findViewById(R.id.recyclerView);
        // Arrays.asList is backed by frameRate, so the adapter's items are the very strings that
        // checkedRate is compared against.
        mRecyclerView.setAdapter(new FrameRateAdapter(Arrays.asList(frameRate)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SeparateAudioActivity.SpaceItemDecoration());

        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);

        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_to_gif);

        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }

        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
        // The seek bar ranges from 0 to the source width and starts at full width. Progress is set
        // before the listener is attached, so the size fields are assigned directly and setSize is
        // called once.
        seekBar.setMax(mVideoInfo.getWidth());
        seekBar.setProgress(mVideoInfo.getWidth());
        gifWidth = mVideoInfo.getWidth();
        gifHeight = mVideoInfo.getHeight();
        setSize();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int width, boolean b) {
                gifWidth = width;
                // Keeps the aspect ratio with integer division, dropping any fraction. For
                // example, a 1920x1080 source at width 960 gives 1080 * 960 / 1920 = 540.
                gifHeight = (mVideoInfo.getHeight() * gifWidth) / mVideoInfo.getWidth();
                setSize();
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
     * Only refreshes the label; export reads gifWidth and gifHeight again when it runs.
     */
    private void setSize() {
        mSize.setText(getString(R.string.seek_change_gif_size, gifWidth + "x" + gifHeight));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.export:
                // A tap flagged as repeated is ignored; users without access get the purchase
                // dialog instead of an export.
                if (MultiClickUtils.isMultiClick(v)) {
                    return;
                }
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    break;
                }
                export();
                break;
            default:
                break;
        }
    }

    /**
     * Always writes a .gif into the temp video folder under a millisecond timestamp name; on a
     * clash, "1" is inserted before the extension.
     */
    public void export() {
        String dir = SDCardUtils.getTempVideoPath();
        String suffix = "gif";
        String outputFile = "/video_" + System.currentTimeMillis() + "." + suffix;

        File file = new File(dir + outputFile);
        if (file.exists()) {
            file = new File(dir + outputFile.replace(".", "1."));
        }

        String input = mVideoInfo.getRealPath();
        String output = file.getPath();

        // With the defaults this passes "30" and the full source size, e.g. "1920:1080". The
        // command starts before the progress dialog appears, and the dialog's cancel path
        // confirms, dismisses and stops the command.
        video2Gif(input, checkedRate.replace(" FPS", ""), gifWidth + ":" + gifHeight, output);
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
    }

    public void video2Gif(String input, String frameRate, String size, String outPath) {
        String cmd = FFmpegKitUtils.getVideo2Gif(input, frameRate, size, outPath);
        LogerUtils.d("cmd========视频转gif=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频转gif=============================完成");
                // The GIF is saved to the gallery first. Only a successful save counts a use,
                // opens the export screen with the path and true as its extra argument, and
                // finishes this screen.
                VideoSaveUtils.saveVideoToGallery(mContext, outPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, outPath, true);
                            finish();
                        });
                    }

                    @Override
                    public void onFailed() {
                        // A failed save dismisses the dialog but leaves this screen open for
                        // another attempt.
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
                    LogerUtils.d("视频转gif====progress=======" + progress + ", total=====" + mVideoInfo.getDuration());
                    // The total is the source duration, and progress is passed through without the
                    // clamping used on the speed screen.
                    mProgressDialog.updateProgress(progress, mVideoInfo.getDuration());
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转gif==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转gif==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player even when initView closed the screen early, since mVideoView is
        // looked up before the bundle check.
        VideoPlayer.releaseVideo(mVideoView);
    }


    /**
     * Binds each frame-rate label and handles selection; the highlighted item is whichever entry
     * is the same object as checkedRate.
     */
    public class FrameRateAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FrameRateAdapter(List<String> data) {
            super(R.layout.item_format, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = helper.getView(R.id.textView);
            // Reference comparison works here because checkedRate only ever holds a list entry or
            // the identical interned default literal.
            textView.setBackground(item == checkedRate ? AppCompatResources.getDrawable(mContext, R.drawable.shape_format_checked) :
                    AppCompatResources.getDrawable(mContext, R.drawable.shape_format_normal));
            textView.setTextColor(item == checkedRate ? AppCompatResources.getColorStateList(mContext, R.color.white) :
                    AppCompatResources.getColorStateList(mContext, R.color.black));
            textView.setText(item);
            // A tap stores the label and redraws every item, so the previous choice loses its
            // highlight and only the tapped one shows as checked.
            textView.setOnClickListener(view -> {
                checkedRate = item;
                notifyDataSetChanged();
            });
        }
    }
}
