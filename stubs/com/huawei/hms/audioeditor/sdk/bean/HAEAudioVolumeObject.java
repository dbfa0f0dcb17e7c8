/* Stand-in for the Huawei audio editor SDK's waveform sample: the loudness (0 to 1) at a time of the file. */
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioVolumeObject {
    private final long time;
    private final float volume;

    public HAEAudioVolumeObject(long time, float volume) {
        this.time = time;
        this.volume = volume;
    }

    public long getTime() {
        return time;
    }

    public float getVolume() {
        return volume;
    }
}
