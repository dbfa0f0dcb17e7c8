/*
 * Stand-in for the Huawei audio editor SDK's timeline: the pieces of audio files played one after another.
 * Splitting and deleting change it and are recorded in the HistoryManager under "分割" and "裁剪".
 */
package com.huawei.hms.audioeditor.sdk;

import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;
import com.huawei.hms.audioeditor.sdk.history.HistoryManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HAETimeLine {
    public static final String STEP_SPLIT = "分割";
    public static final String STEP_DELETE = "裁剪";
    private List<HAEAsset> assets = new ArrayList<>();

    public synchronized List<HAEAsset> getAssets() {
        return Collections.unmodifiableList(assets);
    }

    public synchronized long getDuration() {
        return assets.isEmpty() ? 0 : assets.get(assets.size() - 1).getEndTime();
    }

    public synchronized HAEAsset appendAudioAsset(String path, long duration) {
        HAEAsset asset = new HAEAsset(path, 0, duration);
        List<HAEAsset> list = new ArrayList<>(assets);
        list.add(asset);
        setAssets(list);
        return asset;
    }

    /** The piece playing at that time of the timeline, or null. */
    public synchronized HAEAsset getAssetAt(long time) {
        for (HAEAsset asset : assets) {
            if (time >= asset.getStartTime() && time < asset.getEndTime()) {
                return asset;
            }
        }
        return null;
    }

    /**
     * Splits the piece playing at that time into two.
     *
     * @return the two new pieces, or an empty list when no piece can be split there
     */
    public synchronized List<HAEAsset> splitAsset(long time) {
        HAEAsset asset = getAssetAt(time);
        if (asset == null || time == asset.getStartTime()) {
            return new ArrayList<>();
        }
        long offset = asset.getTrimIn() + time - asset.getStartTime();
        HAEAsset first = new HAEAsset(asset.getPath(), asset.getTrimIn(), offset);
        HAEAsset second = new HAEAsset(asset.getPath(), offset, asset.getTrimIn() + asset.getDuration());
        List<HAEAsset> before = assets;
        List<HAEAsset> after = new ArrayList<>(assets);
        int index = after.indexOf(asset);
        after.set(index, first);
        after.add(index + 1, second);
        setAssets(after);
        HistoryManager.getInstance().record(STEP_SPLIT, this, before, after);
        List<HAEAsset> split = new ArrayList<>();
        split.add(first);
        split.add(second);
        return split;
    }

    /** Removes the piece; the pieces after it move up. */
    public synchronized boolean removeAsset(HAEAsset asset) {
        if (!assets.contains(asset)) {
            return false;
        }
        List<HAEAsset> before = assets;
        List<HAEAsset> after = new ArrayList<>(assets);
        after.remove(asset);
        setAssets(after);
        HistoryManager.getInstance().record(STEP_DELETE, this, before, after);
        return true;
    }

    public synchronized void setAssets(List<HAEAsset> list) {
        assets = list;
        long start = 0;
        for (HAEAsset asset : assets) {
            asset.setStartTime(start);
            start += asset.getDuration();
        }
    }
}
