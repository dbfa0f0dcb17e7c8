/*
 * Lets the user pick a target container from a horizontal strip of format chips, previews the
 * incoming video, and on export converts it with FFmpeg into a timestamped file in the temp video
 * folder. Export runs the format-specific command first; if that reports an error,
 * executeCmdByEncoder retries once with an encoder-based command that writes to the same path. On
 * success either path saves the output to the gallery, counts a use, hands the path to
 * VideoExportActivity and closes this screen. checkedFormat is the state the two halves share: the
 * chip adapter writes it, and export reads it for the file extension and the first command.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.FileUtils;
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

public class VideoFormatConversionActivity extends BaseActivity implements View.OnClickListener {

    //视频格式
//    MP4、MKV、AVI、FLV、MOV、WMV、WebM、3GP、F4V、TS、MTS
    private String[] format = {"MP4", "MKV", "AVI", "FLV", "MOV", "WMV", "WebM", "3GP", "F4V", "TS", "MTS"};
    /**
     * Must only ever hold one of the format entries, because the adapter compares with ==; the
     * literal "MP4" here is the same interned instance as the array's first element. Its text is
     * used as-is for the output extension, so "WebM" gives ".WebM".
     */
    private String checkedFormat = "MP4";
    ImageView mBack;
    TextView mTitleNmae;
    VideoView mVideoView;

    private RecyclerView mRecyclerView;

    /**
     * Keys shared with start(): the media is stored inside a nested Bundle under
     * INTENT_KEY_BUNDLE, and initView reads it back in the same two steps.
     */
    public static final String INTENT_KEY_VIDEO = "key_video";
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    private LocalMedia mVideoInfo;
    /**
     * One dialog per activity, reused by export and dismissed from the callbacks of both command
     * paths.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();


    /**
     * Launch the screen through this method so the extras match what initView expects to unpack.
     */
    public static void start(Context context, LocalMedia videoInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, videoInfo);
        IntentUtils.startActivity(context, VideoFormatConversionActivity.class, bundle, INTENT_KEY_BUNDLE);
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mVideoView = findViewById(R.id.player);

        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setAdapter(new FormatAdapter(Arrays.asList(format)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // A single decoration instance supplies all chip spacing, following the position rules in
        // SpaceItemDecoration.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());

        mBack.setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        //初始化数据
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_format_conversion);
        Bundle data = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        // Without the bundle there is no video, so the screen closes and mVideoInfo stays null;
        // the export branch of onClick checks for that null.
        if (data == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mVideoInfo = data.getParcelable(INTENT_KEY_VIDEO);
        VideoPlayer.initVideo(mVideoInfo, mVideoView, this);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.export) {
            // The checks run in order: the repeat-tap guard, then the entitlement check (which
            // shows the purchase dialog instead), then whether a video is present.
            if (MultiClickUtils.isMultiClick(view)) {
                return;
            }
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }
            if (mVideoInfo != null) {
                export();
            }
        }
    }


    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_format_conversion;
    }

    public void export() {
        String tempVideoPath = SDCardUtils.getTempVideoPath();
        String timeStamp = System.currentTimeMillis() + "";
        // Only videoName goes through replace below, not the temp directory, so a dot in the
        // directory path is left untouched.
        String videoName = "/video_" + timeStamp + "." + checkedFormat;
        File file = new File(tempVideoPath + videoName);
        File tempFile = file;
        // On a name clash, "1" goes before the extension, e.g. "/video_1231.MKV".
        if (file.exists()) {
            tempFile = new File(tempVideoPath + videoName.replace(".", "1."));
        }
        //开始转换视频
        executeCmd(mVideoInfo.getRealPath(), tempFile.getPath());
        mProgressDialog.showProgressDialog(this, () -> DialogUtils.showCancelDialog(this, () -> {
            mProgressDialog.dismiss();
            FFmpegKitInvoke.stopCommand();
        }));
    }

    /**
     * First attempt, using the conversion command built for checkedFormat as it is when this runs.
     * On error it falls back to executeCmdByEncoder with the same paths.
     */
    public void executeCmd(String sourcePath, String outPath) {
        // checkedFormat is read once here, so tapping another chip while the export runs does not
        // change this run.
        String cmd = FFmpegKitUtils.getVideoConversionCmd( sourcePath, checkedFormat,outPath);
        LogerUtils.d("cmd========视频转换=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频转换=============================完成");
                // The gallery save starts only after FFmpeg reports completion for outPath, and
                // its callbacks are sent back to the UI thread before they touch the dialog or
                // start activities.
                VideoSaveUtils.saveVideoToGallery(mContext, outPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            // A use is counted only when both the conversion and the gallery save
                            // succeed; a failed save only dismisses the dialog and shows a toast,
                            // so the screen stays open.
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
                    LogerUtils.d("视频转换====progress=======" + progress + ", total=====" + mVideoInfo.getDuration());
                    // The progress value goes to the dialog together with the source duration, so
                    // the dialog can scale it against the whole clip.
                    mProgressDialog.updateProgress(progress, mVideoInfo.getDuration());
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转换==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String errMsg) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转换==========失败===================" + "1");

                    // The dialog stays open across the switch, so the user sees one continuous
                    // export; the fallback's own onError ends with a toast and does not retry
                    // again.
                    executeCmdByEncoder(sourcePath, outPath);
                });
            }
        });
    }

    public void executeCmdByEncoder(String sourcePath, String outPath) {
        // Receives no format argument, so the only format information it gets is the extension in
        // outPath, which export chose from checkedFormat.
        String cmd = FFmpegKitUtils.getVideoConversionByEncoderCmd( sourcePath, outPath);
        // Removes whatever the failed first attempt left at outPath, so the retry starts with no
        // file at that path.
        FileUtils.deleteFile(outPath);
        LogerUtils.d("cmd========视频转换=====================" + cmd);
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频转换=============================完成");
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
                    LogerUtils.d("视频转换====progress=======" + progress + ", total=====" + mVideoInfo.getDuration());
                    mProgressDialog.updateProgress(progress, mVideoInfo.getDuration());
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转换==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String errMsg) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频转换==========失败===================");
                    // Final failure: the dialog closes and an export-failed toast is shown, and
                    // the activity stays open so the user can pick another format.
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayer.releaseVideo(mVideoView);
    }


    /**
     * An inner (non-static) class so it can read and write the activity's checkedFormat.
     */
    public class FormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public FormatAdapter(List<String> datas) {
            super(R.layout.item_format, datas);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            TextView textView = helper.getView(R.id.textView);
            // This is a reference comparison. Only the chip whose String is the same instance as
            // checkedFormat gets the checked background and white text; every other chip gets the
            // normal background and black text.
            textView.setBackground(item == checkedFormat ? AppCompatResources.getDrawable(mContext, R.drawable.shape_format_checked) : AppCompatResources.getDrawable(mContext, R.drawable.shape_format_normal));
            textView.setTextColor(item == checkedFormat ? AppCompatResources.getColorStateList(mContext, R.color.white) : AppCompatResources.getColorStateList(mContext, R.color.black));
            textView.setText(item);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a chip only records the choice and redraws every row so the previous
                    // chip loses its highlight; nothing is converted until export.
                    checkedFormat = item;
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Spacing in dp: the first chip gets 15 on the left, the last chip 15 on the left and right,
     * and every other chip 10 on the left. A list of one item takes the first branch, so it gets
     * no right margin.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // A view with no adapter position reports NO_POSITION (-1), which falls through to the
            // 10 dp case.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 15);
            } else if (position == parent.getAdapter().getItemCount() - 1) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 15);
                outRect.right = DensityUtil.dip2px(parent.getContext(), 15);
            } else {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 10);
            }
        }
    }
}
