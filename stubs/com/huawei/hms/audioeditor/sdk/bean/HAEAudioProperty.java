/* Stand-in for the Huawei audio editor SDK's export settings; the format is an FFmpeg codec id. */
package com.huawei.hms.audioeditor.sdk.bean;

public class HAEAudioProperty {
    public static final int FORMAT_MP3 = 86017;
    public static final int FORMAT_PCM_S16LE = 65536;
    public static final int FORMAT_FLAC = 86028;
    private int encodeFormat = FORMAT_MP3;
    private int sampleRate = 44100;
    private int channels = 2;

    public void setEncodeFormat(int encodeFormat) {
        this.encodeFormat = encodeFormat;
    }

    public int getEncodeFormat() {
        return encodeFormat;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setChannels(int channels) {
        this.channels = channels;
    }

    public int getChannels() {
        return channels;
    }
}
