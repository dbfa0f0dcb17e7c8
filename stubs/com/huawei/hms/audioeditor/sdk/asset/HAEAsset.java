/* Stand-in for the Huawei audio editor SDK's asset: a piece [trimIn, trimOut) of a file, placed on the timeline. */
package com.huawei.hms.audioeditor.sdk.asset;

public class HAEAsset {
    private final String path;
    private final long trimIn;
    private final long trimOut;
    long startTime;

    public HAEAsset(String path, long trimIn, long trimOut) {
        this.path = path;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getPath() {
        return path;
    }

    /** Where the piece begins in its file, in ms. */
    public long getTrimIn() {
        return trimIn;
    }

    public long getDuration() {
        return trimOut - trimIn;
    }

    /** Where the piece begins on the timeline, in ms. */
    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return startTime + getDuration();
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
