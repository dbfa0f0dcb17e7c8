/*
 * Lets the user pick a time range of a picked video and export that range's audio to a new file in
 * one of five formats, then opens the result in the player screen. The video arrives through
 * start() in a bundle, and initView reads it back, starts playback through the view model and
 * builds a strip of thumbnails. The strip's draggable borders feed setTime, which stores the range
 * as formatted strings. Export checks the user's rights, asks for a file name and builds the
 * output path from the chosen format. It then runs an FFmpeg command asynchronously and reports
 * progress, completion, cancel or error back on the UI thread.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitAudioUtils;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ffmpegkit.FFmpegKitListener;
import com.garlalin.audioeditor.ui.viewmodel.SeparateAudioViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.ui.widget.DialogHelper;
import com.garlalin.audioeditor.ui.widget.FFmpegExecuteProgressDialog;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.ConvertMp3Utils;
import com.garlalin.audioeditor.utils.DialogUtils;
import com.garlalin.audioeditor.utils.DurationUtils;
import com.garlalin.audioeditor.utils.StringUtils;
import com.garlalin.audioeditor.utils.TimeUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.glide.GlideEngine;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.FileUtils;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dueeeke.videoplayer.player.VideoView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.threshold.rxbus2.RxBus;
import com.zhaoss.weixinrecorded.util.RxJavaUtil;
import com.zhaoss.weixinrecorded.view.ThumbnailView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * 音频提取
 */
public class SeparateAudioActivity extends AbsLifecycleActivity<SeparateAudioViewModel> implements View.OnClickListener,ThumbnailView.OnProgressChangeListener {
    /**
     * Key of the parcelable video inside the bundle; INTENT_KEY_BUNDLE is the key of the bundle
     * itself in the intent, and both must match between start() and initView.
     */
    public static final String INTENT_KEY_VIDEO = "key_video";
    public static final String INTENT_KEY_BUNDLE = "key_bundle";

    ImageView mBack;
    TextView mTitleNmae;
    VideoView mVideoView;
    TextView mStartTime;
    TextView mEndTime;
    LinearLayout mThumbnailLayout;
    ThumbnailView mThumbnailView;
    private RecyclerView mRecyclerView;

    private LocalMedia mVideoInfo;
    /**
     * The start and end of the range as strings from DurationUtils.stringForTime, updated only by
     * setTime; they are passed as-is to the FFmpeg command builder.
     */
    private String mStartTimeSecond;
    private String mEndTimeSecond;
    private String mTotalTime;
    /**
     * Output extensions shown in the format list; checkedFormat always holds one of these same
     * array elements, which is what the adapter's == comparison relies on.
     */
    private String[] format = {"wav", "mp3", "m4a", "aac", "flac"};
    private String checkedFormat = format[0];
    private String frameDir;

    /**
     * A single progress dialog shared by the export start, the cancel confirmation and every
     * FFmpeg callback.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();

    @Override
    protected int getLayoutView() {
        return R.layout.activity_separate;
    }

    /**
     * Wraps the video in a bundle stored under INTENT_KEY_BUNDLE, because initView finishes the
     * screen with a toast if that bundle is missing.
     */
    public static void start(Context context, LocalMedia video) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, video);
        IntentUtils.startActivity(context, SeparateAudioActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mVideoView = findViewById(R.id.player);
        mThumbnailLayout = findViewById(R.id.ll_thumbnail);
        mThumbnailView = findViewById(R.id.thumbnailView);
        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setAdapter(new FormatAdapter(Arrays.asList(format)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());

        mBack.setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);

        // The temporary image folder is emptied here and again in onDestroy, so frames from an
        // earlier session never linger.
        frameDir = SDCardUtils.getImageTempPath();
        SDCardUtils.cleanDirectory(frameDir);

        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.audio_separate);
        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        // The listener is registered only after mVideoInfo is set, because the border callback
        // reads its duration.
        mViewModel.playVideo(mVideoInfo, mVideoView, this);
        mThumbnailView.setProgressListener(this);
        mThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float start, float end) {
                // Converts border offsets into times proportional to the video length, e.g.
                // duration 60000, layout width 1000 px and left interval 250 px give 0.25, so
                // startTime is 15000; the end is found the same way from the right interval.
                float startPercent = mThumbnailView.getLeftInterval() / mThumbnailLayout.getWidth();
                int startTime = (int) (mVideoInfo.getDuration() * startPercent);
                float endPercent = mThumbnailView.getRightInterval() / mThumbnailLayout.getWidth();
                int endTime = (int) (mVideoInfo.getDuration() * endPercent);

                setTime(startTime, endTime);
            }

            @Override
            public void onScrollStateChange() {
            }
        });
        // mTotalTime is formatted the same way as the end time, so the export can tell whether the
        // range still covers the whole video.
        mTotalTime = DurationUtils.stringForTime(mVideoInfo.getDuration());
        // Starts with the full range, which makes an unchanged export take the whole-audio
        // command.
        setTime(0, (int) mVideoInfo.getDuration());
        initThumbs(mVideoInfo);
    }

    /**
     * Formats both times, keeps the strings for export and shows them in the two labels that
     * onChange positions.
     */
    public void setTime(long startTime, long endTime) {
        mStartTimeSecond = DurationUtils.stringForTime(startTime);
        mEndTimeSecond = DurationUtils.stringForTime(endTime);
        mStartTime.setText(mStartTimeSecond);
        mEndTime.setText(mEndTimeSecond);
        Log.d("devtrace", "setTime========startTime=====" + mStartTimeSecond + ", endTime==========" + mEndTimeSecond);
    }

    private void initThumbs(LocalMedia mVideoInfo) {
        WaitDialog.show(this, R.string.loading_video);
        Log.d("devtrace", "videoWidth=============" + mVideoInfo.getWidth() + ", height==========" + mVideoInfo.getHeight());
        mVideoInfo.getDuration();

        // The strip has ten equal cells that fill the screen width minus 20dp, e.g. a 1080 px
        // screen at density 3 gives (1080 - 60) / 10 = 102 px per cell; cells are grey until the
        // bitmap arrives.
        long durationLong = mVideoInfo.getDuration() / 1000 / 10;
        int thumbnailWidth = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 20)) / 10;
        for (int i = 0; i < 10; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(thumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(layoutParams);
            imageView.setBackgroundColor(Color.parseColor("#666666"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbnailLayout.addView(imageView);
        }
        // One bitmap, sized one cell wide and 50dp high, is loaded off the UI thread and set on
        // every cell; on error the cells stay grey, and the wait dialog is closed in both paths.
        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Bitmap>() {

            @Override
            public Bitmap doInBackground() throws Throwable {
                return GlideEngine.createGlideEngine().getBitmap(mContext, mVideoInfo.getPath(), thumbnailWidth, DensityUtil.dip2px(mContext, 50));
            }

            @Override
            public void onFinish(Bitmap result) {
                WaitDialog.dismiss();
                for (int j = 0; j < mThumbnailLayout.getChildCount(); j++) {
                    ImageView imageView = (ImageView) mThumbnailLayout.getChildAt(j);
                    if (imageView != null)
                        imageView.setImageBitmap(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.export) {
            // Ignores rapid repeat taps so only one name dialog opens.
            if (MultiClickUtils.isMultiClick(view)) {
                return;
            }
            // Users who may not use the feature get the purchase dialog instead, and no export
            // starts.
            if (!AppApplication.getUserInfoManager().canUse()) {
                BuyVipDialog.showDialog(mContext);
                return;
            }

            if (mVideoInfo != null) {
                DialogHelper.getInstance().showSeparateDialog(this, mVideoInfo.getFileName(), this::OnInputDialogButtonClickListener);
            }
        }
    }

    /**
     * Validates the chosen name and starts the export, returning true only for an empty or illegal
     * name and false otherwise; a video with no audio track is rejected before the name is
     * checked.
     */
    public boolean OnInputDialogButtonClickListener(BaseDialog baseDialog, View v, String inputStr) {
        if (!ConvertMp3Utils.hasAudio(mVideoInfo.getRealPath())) {
            ToastUtils.showLong(this, R.string.has_not_audio, 2, 0, 0);
            return false;
        }
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(this, R.string.file_name_not_null, 2, 0, 0);
            return true;
        }
        if (!FileUtils.correctNameWithoutSuff(inputStr)) {
            ToastUtils.showShort(this, R.string.lllegal_file_name);
            return true;
        }

        // The output goes in the app's audio folder with the extension of the currently selected
        // format.
        File outputFile = new File(SDCardUtils.getAduioPath() + "/" + inputStr + "." + checkedFormat);

        String parent = com.garlalin.audioeditor.utils.FileUtils.getFileNameByFileName(outputFile.getPath());
        int idx = 1;
        // Avoids overwriting an existing file by appending a counter to the base name until the
        // path is free, e.g. an existing name(1) leads on to name(2).
        while (outputFile.exists()) {
            outputFile = new File(parent + "(" + idx + ")" + "." + checkedFormat);
            idx++;
        }
        String startTime = null;
        String endTime = null;
        // A range that still runs from 00:00 to the full length is sent as null times, so
        // executeCmd takes the whole-audio branch.
        if (!(TextUtils.equals(mStartTimeSecond, "00:00") && TextUtils.equals(mEndTimeSecond, mTotalTime))) {
            startTime = mStartTimeSecond;
            endTime = mEndTimeSecond;
        }
        // The dialog's cancel action first asks for confirmation; only after that is the progress
        // dialog dismissed and the running command stopped, and onCancel then shows the toast.
        mProgressDialog.showProgressDialog(this, () -> {
            DialogUtils.showCancelDialog(this, () -> {
                mProgressDialog.dismiss();
                FFmpegKitInvoke.stopCommand();
            });
        });
        executeCmd(mVideoInfo.getRealPath(), outputFile.getPath(), startTime, endTime);
        return false;
    }

    public void executeCmd(String videoPath, String resultPath, String startTime, String endTime) {
        String cmd;
        // Picks the whole-audio command only when both times are empty; otherwise the range
        // variant is used.
        if (TextUtils.isEmpty(startTime) && TextUtils.isEmpty(endTime)) {
            cmd = FFmpegKitAudioUtils.getAudioCmd(videoPath, resultPath);
            LogerUtils.d("音频提取====全部音频=========cmd=============" + cmd);
        } else {
            cmd = FFmpegKitAudioUtils.getAudioCmd(videoPath, startTime, endTime, resultPath);
            LogerUtils.d("音频提取====提取部分=========cmd=============" + cmd);
        }
        // All callbacks can arrive off the UI thread, so each one switches to it before touching
        // dialogs or starting activities.
        FFmpegKitInvoke.asyncCommand(cmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("音频提取=============================完成");
                // On success the use count is increased, the result file opens in the player, the
                // audio list is told to refresh through the bus, and this screen closes.
                runOnUiThread(() -> {
                    mProgressDialog.dismiss();
                    SettingUtils.addUseCount();
                    PlayMusicActivity.start(SeparateAudioActivity.this, resultPath, false, PlayMusicActivity.FROM_SEPARATE);
                    RxBus.getDefault().post(AudioConstants.EVENT_KEY_GET_AUDIO_LIST);
                    finish();
                });
            }

            @Override
            public void onProgress(int progress) {
                // Progress is reported against the length extracted: the whole video, or the range.
                runOnUiThread(() -> mProgressDialog.updateProgress(progress, endTime == null ? mVideoInfo.getDuration()
                        : TimeUtils.getMsFromTime(endTime) - TimeUtils.getMsFromTime(startTime)));
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("音频提取==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }

            @Override
            public void onError(String error) {
                runOnUiThread(() -> {
                    LogerUtils.d("音频提取==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    /**
     * Releases the player and empties the temporary image folder that initView prepared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null)
            mVideoView.release();
        SDCardUtils.cleanDirectory(frameDir);
    }

    @Override
    public void onChange(float leftProgress, float rightProgress) {
        FrameLayout.LayoutParams startLP = (FrameLayout.LayoutParams) mStartTime.getLayoutParams();
        FrameLayout.LayoutParams endLP = (FrameLayout.LayoutParams) mEndTime.getLayoutParams();
        startLP.setMargins((int) (leftProgress), 0, 0, 0);
        endLP.setMargins(0, 0, (int) (mThumbnailView.getWidth() - rightProgress), 0);
        mStartTime.setLayoutParams(startLP);
        mEndTime.setLayoutParams(endLP);
    }

    /**
     * Lists the formats as selectable chips; tapping one stores it in checkedFormat and redraws
     * all items, so exactly one appears checked.
     */
    public class FormatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public FormatAdapter(List<String> data) {
            super(R.layout.item_format, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            TextView textView = baseViewHolder.getView(R.id.textView);
            textView.setBackground(s == checkedFormat ? AppCompatResources.getDrawable(mContext, R.drawable.shape_format_checked) : AppCompatResources.getDrawable(mContext, R.drawable.shape_format_normal));
            textView.setTextColor(s == checkedFormat ? AppCompatResources.getColorStateList(mContext, R.color.white) : AppCompatResources.getColorStateList(mContext, R.color.black));
            textView.setText(s);
            textView.setOnClickListener(v -> {
                checkedFormat = s;
                notifyDataSetChanged();
            });
        }
    }

    /**
     * Spaces the format chips: 15dp before the first, 10dp between the others, and 10dp plus 15dp
     * trailing on the last. A list with a single item matches the first branch, so it gets no
     * trailing space.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == 0) {
                //第一个的左间距
                outRect.left = DensityUtil.dip2px(parent.getContext(), 15);
            } else if (pos == parent.getAdapter().getItemCount() - 1) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 10);
                outRect.right = DensityUtil.dip2px(parent.getContext(), 15);
            } else {
                //中间的间距
                outRect.left = DensityUtil.dip2px(parent.getContext(), 10);
            }
        }
    }

}
