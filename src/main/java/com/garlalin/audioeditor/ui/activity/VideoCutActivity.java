/*
 * Lets the user pick a time range of a chosen local video and export that range as a new file.
 * initView reads the LocalMedia from the launch bundle and starts playback through the view model.
 * It also fills a strip of ten thumbnails and wires the ThumbnailView so that dragging its borders
 * updates the start and end labels through setTime. Export passes those label strings to the view
 * model's cutVideo, opens a progress dialog and observes progress events on LiveBus. A finished
 * event saves the file to the gallery and opens VideoExportActivity, while the cancel path asks
 * for confirmation before calling stopCut.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.garlalin.audioeditor.R;
import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.event.CutVideoEvent;
import com.garlalin.audioeditor.ui.viewmodel.VideoCutViewModel;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.utils.AudioConstants;
import com.garlalin.audioeditor.utils.DurationUtils;
import com.garlalin.audioeditor.utils.FileUtils;
import com.garlalin.audioeditor.utils.VideoSaveUtils;
import com.garlalin.audioeditor.utils.ViewUtils;
import com.garlalin.base.lib.base.AbsLifecycleActivity;
import com.garlalin.base.lib.event.LiveBus;
import com.garlalin.base.lib.glide.GlideEngine;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.ScreenUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.dueeeke.videoplayer.player.VideoView;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.util.DialogSettings;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhaoss.weixinrecorded.util.RxJavaUtil;
import com.zhaoss.weixinrecorded.view.ThumbnailView;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class VideoCutActivity extends AbsLifecycleActivity<VideoCutViewModel> implements View.OnClickListener, ThumbnailView.OnProgressChangeListener {

    /**
     * The launcher stores the LocalMedia under INTENT_KEY_VIDEO inside a bundle filed under
     * INTENT_KEY_BUNDLE; initView reads it back with both keys, so they must stay in step with
     * start.
     */
    public static final String INTENT_KEY_VIDEO = "key_video";
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    private LocalMedia mVideoInfo;

    ImageView mBack;
    TextView mTitleNmae;
    TextView mExport;
    VideoView mVideoView;
    LinearLayout mThumbnailLayout;
    ThumbnailView mThumbnailView;
    TextView mStartTime;
    TextView mEndTime;
    private Disposable frameSubscribe;
    /**
     * Formatted labels of the current selection, written only by setTime and compared against
     * "00:00" and mTotalTime in export to decide whether a range is passed to the cut.
     */
    private String mStartTimeSecond;
    private String mEndTimeSecond;
    private String mTotalTime;
    /**
     * The progress dialog and its two views are assigned only in showProgressDialog; the progress
     * observer returns early while mProgress is still null.
     */
    private MessageDialog mProgressDialog;
    private TextView mProgress;
    private ProgressBar mProgressBar;

    public static void start(Context context, LocalMedia localMedia) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_KEY_VIDEO, localMedia);
        IntentUtils.startActivity(context, VideoCutActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_cut;
    }

    @Override
    public void initView() {
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mExport = findViewById(R.id.export);
        mVideoView = findViewById(R.id.player);
        mThumbnailLayout = findViewById(R.id.ll_thumbnail);
        mThumbnailView = findViewById(R.id.thumbnailView);
        mStartTime = findViewById(R.id.startTime);
        mEndTime = findViewById(R.id.endTime);

        mBack.setOnClickListener(this);
        mExport.setOnClickListener(this);

        // The frame directory is resolved and emptied before the bundle check, so onDestroy has a
        // path to clean even when the screen finishes early for a missing bundle.
        frameDir = SDCardUtils.getImageTempPath();
        SDCardUtils.cleanDirectory(frameDir);

        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_cut);

        // Without the launch bundle there is no video to work on, so the screen shows an error
        // toast and closes before any view-model or thumbnail setup.
        Bundle bundle = getIntent().getBundleExtra(INTENT_KEY_BUNDLE);
        if (bundle == null) {
            ToastUtils.showShort(this, R.string.get_video_fail);
            finish();
            return;
        }

        mVideoInfo = bundle.getParcelable(INTENT_KEY_VIDEO);
        mViewModel.playVideo(mVideoInfo, mVideoView, this);

        mThumbnailView.setProgressListener(this);

        mThumbnailView.setOnScrollBorderListener(new ThumbnailView.OnScrollBorderListener() {
            @Override
            public void OnScrollBorder(float left, float right) {
                // 左临界点 左边要裁剪的百分比
                float startPercent = mThumbnailView.getLeftInterval() / mThumbnailLayout.getWidth();
                // Each border offset is a fraction of the thumbnail strip width scaled by the
                // duration; e.g. a left interval of 100 px on a 1000 px strip of a 60000-unit
                // video gives a start of 6000.
                long startCutTime = (long) (startPercent * mVideoInfo.getDuration());

                // 右临界点 右边要裁剪的百分比
                float endPercent = mThumbnailView.getRightInterval() / mThumbnailLayout.getWidth();
                // The end time is computed the same way from the right interval, so both values
                // share the duration's unit before setTime formats them.
                long endCutTime = (long) (endPercent * mVideoInfo.getDuration());
                setTime(startCutTime, endCutTime);
            }

            @Override
            public void onScrollStateChange() {

            }
        });

        mTotalTime = DurationUtils.stringForTime(mVideoInfo.getDuration());
        // The initial selection is the whole video, from zero to the full duration, so the labels
        // start at the two ends of the strip.
        setTime(0, (int) mVideoInfo.getDuration());
        initThumbs(mVideoInfo);
    }

    public void setTime(long startTime, long endTime) {
        mStartTimeSecond = DurationUtils.stringForTimeWithMs(startTime);
        mEndTimeSecond = DurationUtils.stringForTimeWithMs(endTime);
        mStartTime.setText(mStartTimeSecond);
        mEndTime.setText(mEndTimeSecond);
    }

    /**
     * Shows a wait dialog, adds ten placeholder ImageViews to the strip, then fetches one bitmap
     * off the main thread and puts that same bitmap into every placeholder; the wait dialog is
     * dismissed on both success and error.
     */
    private void initThumbs(LocalMedia localMedia) {
        WaitDialog.show(VideoCutActivity.this, R.string.loading_video);

        int videoWidth = localMedia.getWidth();
        int videoHeight = localMedia.getHeight();

        Log.d("video_cut_log", "videoWidth=============" + videoWidth + ", height==========" + videoHeight);

        int ff_save_video_count = 10;
        long duration = localMedia.getDuration();
        long time_unit = (duration / 1000) / ff_save_video_count;

        // Ten equal slots across the screen width minus 20 dp; e.g. a 1080 px screen at density 3
        // gives (1080 - 60) / 10 = 102 px per thumbnail.
        int thumbnailWidth = (ScreenUtils.getScreenWidth(this) - DensityUtil.dip2px(this, 20)) / ff_save_video_count;

        for (int i = 0; i < ff_save_video_count; i++) {
            ImageView thumbImg = new ImageView(this);
            thumbImg.setLayoutParams(new ViewGroup.LayoutParams(thumbnailWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            thumbImg.setBackgroundColor(Color.parseColor("#666666"));
            thumbImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mThumbnailLayout.addView(thumbImg);
        }

        RxJavaUtil.run(new RxJavaUtil.OnRxAndroidListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() throws Throwable {
                // The bitmap is requested at slot width by 50 dp height, from the media path
                // rather than the real path later used for cutting.
                return GlideEngine.createGlideEngine().getBitmap(mContext,
                        localMedia.getPath(), thumbnailWidth, DensityUtil.dip2px(mContext, 50));
            }

            @Override
            public void onFinish(Bitmap s) {
                WaitDialog.dismiss();
                // Every child of the strip receives the same bitmap, so the strip shows one
                // repeated frame.
                for (int i = 0; i < mThumbnailLayout.getChildCount(); i++) {
                    ImageView thumbImg = (ImageView) mThumbnailLayout.getChildAt(i);
                    if (thumbImg != null) thumbImg.setImageBitmap(s);
                }
            }

            @Override
            public void onError(Throwable e) {
                WaitDialog.dismiss();
            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.export:
                // Repeated taps are ignored first; users who fail the canUse check then get the
                // purchase dialog instead of an export.
                if (MultiClickUtils.isMultiClick(v)) {
                    return;
                }

                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }

                export();
                break;
        }
    }


    /**
     * Builds the non-cancelable progress dialog around the dialog_progress layout and keeps its
     * text and bar for the observer; its single button, labelled cancel, routes to
     * OnDialogButtonClickListener.
     */
    public void showProgressDialog() {
        View progressMenu = ViewUtils.inflateView(this, R.layout.dialog_progress);
        mProgress = progressMenu.findViewById(R.id.progress);
        mProgressBar = progressMenu.findViewById(R.id.progressBar);
        progressMenu.setLayoutParams(ViewUtils.getLinearLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mProgressDialog = MessageDialog.build(this)
                .setTitle(R.string.export_ing)
                .setMessage(null)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(false)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setCustomView(progressMenu)
                .setOkButton(R.string.cancel, this::OnDialogButtonClickListener);
        mProgressDialog.show();
    }

    public void showCancelDialog() {
        MessageDialog messageDialog = MessageDialog.build(this)
                .setTitle(R.string.notice)
                .setMessage(R.string.cancel_separate)
                .setTheme(DialogSettings.THEME.LIGHT)
                .setCancelable(true)
                .setStyle(DialogSettings.STYLE.STYLE_IOS)
                .setOkButton(R.string.ok, this::onCancelDialogClickListener)
                .setCancelButton(R.string.cancel);
        messageDialog.show();
    }

    /**
     * Runs when the confirmation is accepted: closes the progress dialog and stops the cut in the
     * view model, both only if a progress dialog was shown.
     */
    public boolean onCancelDialogClickListener(BaseDialog baseDialog, View v) {
        if (mProgressDialog != null) {
            mProgressDialog.doDismiss();
            mViewModel.stopCut();
        }
        return false;
    }

    /**
     * The progress dialog's button does not stop the cut itself; it opens showCancelDialog so the
     * user confirms first.
     */
    public boolean OnDialogButtonClickListener(BaseDialog baseDialog, View v) {
        showCancelDialog();
        return true;
    }

    public void export() {
        String tempVideoPath = SDCardUtils.getTempVideoPath();
        // The name comes from the current millisecond plus the source's extension. On a clash, "1"
        // goes before the extension.
        String videoName = "/video_" + System.currentTimeMillis() + "." + FileUtils.getExtension(mVideoInfo.getFileName());
        File fileTempVideo = new File(tempVideoPath + videoName);
        if (fileTempVideo.exists()) {
            fileTempVideo = new File(tempVideoPath + videoName.replace(".", "1."));
        }
        // Both bounds stay null when the start label reads "00:00" and the end label equals
        // mTotalTime, meaning the whole video is selected; any other selection passes both labels
        // to cutVideo.
        String startTime = null;
        String endTime = null;
        if (TextUtils.equals(mStartTimeSecond, "00:00")) {
            if (!TextUtils.equals(mEndTimeSecond, mTotalTime)) {
                startTime = mStartTimeSecond;
                endTime = mEndTimeSecond;
            }
        } else {
            startTime = mStartTimeSecond;
            endTime = mEndTimeSecond;
        }

        // The cut starts before the progress dialog and observer exist; the observer is registered
        // with this activity as its lifecycle owner.
        mViewModel.cutVideo(mVideoInfo.getRealPath(), fileTempVideo.getPath(), startTime, endTime);
        showProgressDialog();
        LiveBus.getDefault().subscribe(AudioConstants.EVENT_KEY_CUT_VIDEO_PROGRESS, CutVideoEvent.class).observe(this, observer);
    }

    /**
     * Handles cut progress events in three cases: finished, failed or still running; null events
     * and events arriving before the progress views exist are dropped.
     */
    private Observer<CutVideoEvent> observer = new Observer<CutVideoEvent>() {
        @Override
        public void onChanged(CutVideoEvent event) {
            if (mProgress == null || event == null) return;
            if (event.isFinish) {
                Log.d("video_cut_log", "剪辑完成=============");
                // Shows 99% while the gallery save runs; both save callbacks switch to the UI
                // thread before touching the dialog or starting the next screen.
                mProgress.setText("99%");
                VideoSaveUtils.saveVideoToGallery(mContext, event.fielPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        VideoCutActivity.this.runOnUiThread(() -> {
                            mProgressDialog.doDismiss();
                            // Only a successful save counts as a use, after which the result
                            // screen opens with the cut file path and this screen closes.
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, event.fielPath);
                            finish();
                        });
                    }

                    @Override
                    public void onFailed() {
                        VideoCutActivity.this.runOnUiThread(() -> {
                            mProgressDialog.doDismiss();
                            ToastUtils.showShort(mContext, R.string.save_fail);
                        });
                    }
                });
            } else if (event.isFailed) {
                // A failed cut only closes the progress dialog and logs; no message is shown and
                // the screen stays open.
                if (mProgressDialog != null) {
                    mProgressDialog.doDismiss();
                }
                Log.d("video_cut_log", "剪辑失败=============");
            } else {
                // The percentage is current over the video's duration; e.g. current 2500 with a
                // duration of 10000 gives 2500*100/10000 = 25%. The bar instead uses event.total
                // as its maximum.
                String progress = (int) (event.current * 100L / mVideoInfo.getDuration()) + "%";
                Log.d("video_cut_log", "总时长=============" + mVideoInfo.getDuration() + ", progress==========" + progress);
                mProgress.setText(progress);
                mProgressBar.setMax((int) event.total);
                mProgressBar.setProgress((int) event.current);
            }
        }
    };

    private String frameDir;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (frameSubscribe != null && !frameSubscribe.isDisposed()) {
            frameSubscribe.dispose();
        }

        // Releases the player and empties the frame directory that initView prepared.
        if (mVideoView != null) {
            mVideoView.release();
        }
        SDCardUtils.cleanDirectory(frameDir);

    }

    /**
     * Keeps the time labels aligned with the strip borders: the start label's left margin follows
     * startX, and the end label's right margin is the distance from endX to the view's right edge;
     * e.g. a 1000 px view with endX 800 gives a right margin of 200 px.
     */
    @Override
    public void onChange(float startX, float endX) {
        FrameLayout.LayoutParams startLayoutParams = (FrameLayout.LayoutParams) mStartTime.getLayoutParams();
        FrameLayout.LayoutParams endLayoutParams = (FrameLayout.LayoutParams) mEndTime.getLayoutParams();

        startLayoutParams.setMargins((int) startX, 0, 0, 0);
        endLayoutParams.setMargins(0, 0, (int) (mThumbnailView.getWidth() - endX), 0);
        mStartTime.setLayoutParams(startLayoutParams);
        mEndTime.setLayoutParams(endLayoutParams);
    }


}
