/*
 * Merges two or more picked videos into one MP4 in the app's temp video folder. The list comes in
 * as a parcelable ArrayList inside a bundle and is shown in a horizontal strip that can be
 * reordered by dragging; tapping an item plays it in the VideoView. Export checks the user's
 * access, checks the codecs, and then runs FFmpeg. When the codecs and resolutions all match, it
 * uses a concat list file; otherwise it uses a command sized to the first video. The result is
 * saved to the gallery before the export screen opens. The isCancel flag links the progress
 * dialog's cancel to executeCmd.
 */
package com.garlalin.audioeditor.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.ItemTouchHelper;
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
import com.garlalin.audioeditor.video.VideoCodecChecker;
import com.garlalin.base.lib.ui.activity.BaseActivity;
import com.garlalin.base.lib.utils.AppUtils;
import com.garlalin.base.lib.utils.DensityUtil;
import com.garlalin.base.lib.utils.IntentUtils;
import com.garlalin.base.lib.utils.LogerUtils;
import com.garlalin.base.lib.utils.MultiClickUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;
import com.garlalin.base.lib.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.dueeeke.videoplayer.player.VideoView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideoConnectionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * start stores the list under INTENT_KEY_VIDEO inside a bundle kept under INTENT_KEY_BUNDLE,
     * and initView reads it back the same way.
     */
    public static final String INTENT_KEY_VIDEO = "key_video";
    public static final String INTENT_KEY_BUNDLE = "key_bundle";
    VideoView mVideoView;
    ImageView mBack;
    TextView mTitleNmae;
    /**
     * A single dialog instance, shown again on each export.
     */
    private final FFmpegExecuteProgressDialog mProgressDialog = new FFmpegExecuteProgressDialog();
    /**
     * Set by a confirmed cancel, which can come while the codecs are still being checked.
     */
    private volatile boolean isCancel;
    /**
     * Its order sets the FFmpeg input order and the first video's size; getTotal also sums over
     * it.
     */
    private List<LocalMedia> videos;
    private RecyclerView mRecyclerView;
    private ItemTouchHelper mItemTouchHelper;
    private ItemDragAndSwipeCallback mItemDragAndSwipeCallback;
    private VideoAdapter mVideoAdapter;
    /**
     * The item being previewed. The adapter compares items with it by reference to draw the
     * highlight frame.
     */
    private LocalMedia checkedItem;

    public static void start(Context context, List<LocalMedia> videos) {
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList; any other List type throws ClassCastException here.
        bundle.putParcelableArrayList(INTENT_KEY_VIDEO, (ArrayList<? extends Parcelable>) videos);
        IntentUtils.startActivity(context, VideoConnectionActivity.class, bundle, INTENT_KEY_BUNDLE);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        loadManager.showSuccess();
        mBack = findViewById(R.id.back);
        mTitleNmae = findViewById(R.id.titleName);
        mVideoView = findViewById(R.id.player);
        mRecyclerView = findViewById(R.id.recyclerView);
        mBack.setOnClickListener(this);
        findViewById(R.id.export).setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitleNmae.setText(R.string.video_connection);
        Intent intent = getIntent();
        Bundle bundleExtra = intent.getBundleExtra(INTENT_KEY_BUNDLE);
        // A missing bundle shows a toast and closes. An empty or missing list returns with no
        // adapter, and export's guard then does nothing.
        if (bundleExtra == null) {
            ToastUtils.showShort(this, R.string.get_audio_fail);
            finish();
            return;
        }
        videos = bundleExtra.getParcelableArrayList(INTENT_KEY_VIDEO);
        if (videos == null || videos.isEmpty()) {
            return;
        }
        // The first video is preselected here and loaded into the player at the end of initView.
        checkedItem = videos.get(0);
        // 添加适配器
        mVideoAdapter = new VideoAdapter(videos);
        mRecyclerView.setAdapter(mVideoAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        // A long press vibrates for 60 and starts a drag on that item's view holder.
        mVideoAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            AppUtils.shake(60);
            mItemTouchHelper.startDrag(mRecyclerView.getChildViewHolder(view));
            return false;
        });
        mVideoAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The old clip's playing state is passed to the new one. notifyDataSetChanged then
            // redraws the frames so the highlight moves to the tapped item.
            boolean playing = mVideoView.isPlaying();
            mVideoView.pause();
            VideoPlayer.releaseVideo(mVideoView);
            checkedItem = (LocalMedia) adapter.getItem(position);
            VideoPlayer.initAndStart(checkedItem, mVideoView, this, playing);
            mVideoAdapter.notifyDataSetChanged();
        });
        mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mVideoAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                return true;
            }
        };
        mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        VideoPlayer.initVideo(checkedItem, mVideoView, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.export:
                // Repeated quick taps are ignored, so only one export starts.
                if (MultiClickUtils.isMultiClick(view)) {
                    return;
                }
                // Users who fail canUse get the purchase dialog, and nothing is exported.
                if (!AppApplication.getUserInfoManager().canUse()) {
                    BuyVipDialog.showDialog(mContext);
                    return;
                }
                if (videos != null && !videos.isEmpty()) {
                    LogerUtils.d("\u5BFC\u51FA\u70B9\u51FB=============================onClick");
                    // A merge needs at least two videos; a single video only shows a toast.
                    if (videos.size() <= 1) {
                        ToastUtils.showLong(mContext, "视频合并需要2个以上视频！");
                        return;
                    }
                    export();
                }
                break;
            default:
                break;
        }
    }

    public void export() {
        // Cleared on each export so that an earlier cancel doesn't block this one.
        isCancel = false;
        String videoPath = SDCardUtils.getTempVideoPath();
        // Output is "<temp dir>/video_<millis>.mp4". If that file already exists, "1" goes before
        // the extension, giving "1.mp4".
        String outFileName = "/video_" + System.currentTimeMillis() + ".mp4";
        File outFile = new File(videoPath + outFileName);
        if (outFile.exists()) {
            outFile = new File(videoPath + outFileName.replace(".", "1."));
        }
        // An effectively final copy so the codec callbacks can use the chosen path.
        final File finalOutFile = outFile;
        List<String> list = new ArrayList<>();
        // Paths are collected in the list's current order, and that order is the order of the
        // merge.
        for (LocalMedia media : videos) {
            list.add(media.getRealPath());
        }
        // Cancelling asks for confirmation first. Only after that is the running FFmpeg command
        // stopped, or the merge that the codec check would start is not started.
        mProgressDialog.showProgressDialog(this, () -> {
//            取消执行
            DialogUtils.showCancelDialog(this, () -> {
                isCancel = true;
                mProgressDialog.dismiss();
                FFmpegKitInvoke.stopCommand();
            });
        });

        // Both outcomes go to executeCmd. A failed check passes false, which forces the command
        // built from the first video's size.
        VideoCodecChecker.checkVideoCodecs(list, new VideoCodecChecker.CodecCheckCallback() {
            @Override
            public void onResult(boolean allSame, Map<String, String> codecResults) {
                LogerUtils.d("编码格式相同=============================" + allSame);
                for (Map.Entry<String, String> entry : codecResults.entrySet()) {
                    LogerUtils.d("编码格式=============================" + entry.getKey() + ": " + entry.getValue());
                }
                executeCmd(list, allSame, finalOutFile.getPath());
            }

            @Override
            public void onError(String errorMsg) {
                LogerUtils.d("获取编码格式出错=============================" + errorMsg);
                executeCmd(list, false, finalOutFile.getPath());
            }
        });

    }

    public void executeCmd(List<String> inputPathList, boolean isSameCode, String outPutPath) {
        // A cancel during the codec check leaves no merge to start.
        if (isCancel) {
            return;
        }
        String videoConnectionCmd;
        File file = createInputFile(inputPathList);
        // The list-file command is used only when codecs match, the list file was written and
        // every resolution equals the first. Example: the same codec at 1920x1080 and 1280x720
        // takes the else branch, sized 1920x1080 from the first video. The list file is written in
        // every case.
        if (isSameCode && file != null && file.exists() && isSameSize()) {
            videoConnectionCmd = FFmpegKitUtils.getVideoConnectionCmd(file.getPath(), outPutPath);
        } else {
            // 第一个
            LocalMedia localMedia = videos.get(0);
            videoConnectionCmd = FFmpegKitUtils.getVideoConnectionCmd(inputPathList, localMedia.getWidth(), localMedia.getHeight(), outPutPath);
        }
        LogerUtils.d("cmd========视频拼接=====================" + videoConnectionCmd);
        // Each UI step in these callbacks is posted with runOnUiThread.
        FFmpegKitInvoke.asyncCommand(videoConnectionCmd, new FFmpegKitListener() {
            @Override
            public void onComplete() {
                LogerUtils.d("视频拼接=============================完成");
                // The usage count goes up and the export screen opens only after the file has been
                // saved to the gallery. A failed save closes the dialog with a toast.
                VideoSaveUtils.saveVideoToGallery(mContext, outPutPath, new VideoSaveUtils.SaveListener() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(() -> {
                            mProgressDialog.dismiss();
                            SettingUtils.addUseCount();
                            VideoExportActivity.start(mContext, outPutPath);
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
                    // The progress value goes to the dialog together with the summed durations of
                    // all inputs.
                    long total = getTotal();
                    LogerUtils.d("视频拼接====progress=======" + progress + ", total=====" + total);
                    mProgressDialog.updateProgress(progress, total);
                });
            }

            @Override
            public void onCancel() {
                runOnUiThread(() -> {
                    LogerUtils.d("视频拼接==========已取消===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), "已取消");
                });
            }


            @Override
            public void onError(String msg) {
                runOnUiThread(() -> {
                    LogerUtils.d("视频拼接==========失败===================");
                    mProgressDialog.dismiss();
                    ToastUtils.showShort(AppApplication.getInstance(), StringUtils.getString(R.string.export_fail));
                });
            }
        });
    }

    /**
     * Compares each video, including the first itself, with the first video's width and height,
     * and returns false at the first mismatch. Callers run it only with at least two videos, so
     * get(0) has an item.
     */
    private boolean isSameSize() {
        LocalMedia localMedia = videos.get(0);
        for (LocalMedia media : videos) {
            if (localMedia.getWidth() != media.getWidth() || localMedia.getHeight() != media.getHeight()) {
                LogerUtils.d("视频为不同分辨率=============================");
                return false;
            }
        }
        LogerUtils.d("视频为相同分辨率=============================");
        return true;
    }

    /**
     * Writes a list for FFmpeg's concat demuxer, one line per input: file '<path>'. Example:
     * /a/it's.mp4 becomes file '/a/it'\''s.mp4'. An IOException returns null, and executeCmd then
     * uses the command sized to the first video.
     */
    private static File createInputFile(List<String> inputMedia) {
        try {
            File inputFile = new File(SDCardUtils.getTempVideoPath(), "ffmpeg_list_" + System.currentTimeMillis() + ".txt");

            try (FileWriter writer = new FileWriter(inputFile)) {
                for (String media : inputMedia) {
                    // single quotes inside a quoted concat entry must be written as '\''
                    String escaped = media == null ? null : media.replace("'", "'\\''");
                    writer.write("file '" + escaped + "'\n");
                }
            }
            return inputFile;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sum of getDuration over all videos; an empty list gives 0.
     */
    public long getTotal() {
        long total = 0;
        for (LocalMedia media : videos) {
            total += media.getDuration();
        }
        return total;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player after the base class teardown.
        VideoPlayer.releaseVideo(mVideoView);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_video_connection;
    }

    /**
     * An inner class, so convert can read checkedItem from the activity.
     */
    public class VideoAdapter extends BaseItemDraggableAdapter<LocalMedia, BaseViewHolder> {

        public VideoAdapter(List<LocalMedia> data) {
            super(R.layout.item_video_connection, data);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, LocalMedia videoItem) {
            ImageView imageView = baseViewHolder.getView(R.id.imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(videoItem.getPath()).into(imageView);
            View frame = baseViewHolder.getView(R.id.frame);
            // Identity check against the previewed item: only that cell gets the checked frame,
            // and every other cell is cleared because holders are reused.
            if (checkedItem == videoItem) {
                frame.setBackground(AppCompatResources.getDrawable(mContext, R.drawable.shape_video_connection_checked));
            } else {
                frame.setBackground(null);
            }
        }
    }

    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Spacing in dp: the first item gets 15 left, the last gets 10 left and 15 right, and
            // the others get 10 left. With a single item, position 0 wins, so it gets no right
            // inset.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 15);
            } else if (position == (parent.getAdapter().getItemCount() - 1)) {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 10);
                outRect.right = DensityUtil.dip2px(parent.getContext(), 15);
            } else {
                outRect.left = DensityUtil.dip2px(parent.getContext(), 10);
            }
        }
    }
}
