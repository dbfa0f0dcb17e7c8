/*
 * Stand-in for the Huawei audio editor SDK's edit history: each step keeps the timeline's pieces before and after
 * it, so undo and redo put them back.
 */
package com.huawei.hms.audioeditor.sdk.history;

import com.huawei.hms.audioeditor.sdk.HAETimeLine;
import com.huawei.hms.audioeditor.sdk.asset.HAEAsset;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

public class HistoryManager {
    private static final HistoryManager INSTANCE = new HistoryManager();
    private final Deque<Step> undoSteps = new ArrayDeque<>();
    private final Deque<Step> redoSteps = new ArrayDeque<>();

    public static HistoryManager getInstance() {
        return INSTANCE;
    }

    public synchronized void record(String name, HAETimeLine timeLine, List<HAEAsset> before, List<HAEAsset> after) {
        undoSteps.push(new Step(name, timeLine, before, after));
        redoSteps.clear();
    }

    public synchronized boolean canUndo() {
        return !undoSteps.isEmpty();
    }

    public synchronized boolean canRedo() {
        return !redoSteps.isEmpty();
    }

    public void undo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = undoSteps.poll();
            if (step != null) {
                step.timeLine.setAssets(step.before);
                redoSteps.push(step);
            }
        }
        finish(step, callback);
    }

    public void redo(HistoryCallback callback) {
        Step step;
        synchronized (this) {
            step = redoSteps.poll();
            if (step != null) {
                step.timeLine.setAssets(step.after);
                undoSteps.push(step);
            }
        }
        finish(step, callback);
    }

    public synchronized void clear() {
        undoSteps.clear();
        redoSteps.clear();
    }

    private static void finish(Step step, HistoryCallback callback) {
        if (step == null) {
            callback.onFailed();
        } else {
            callback.success(step.name);
        }
    }

    private static class Step {
        final String name;
        final HAETimeLine timeLine;
        final List<HAEAsset> before;
        final List<HAEAsset> after;

        Step(String name, HAETimeLine timeLine, List<HAEAsset> before, List<HAEAsset> after) {
            this.name = name;
            this.timeLine = timeLine;
            this.before = before;
            this.after = after;
        }
    }
}
