/*
 * Builds FFmpeg command lines for audio edits as single strings, in the form
 * FFmpegKitInvoke.asyncCommand accepts. Each method passes its file paths through
 * FFmpegKitUtils.escapePath. It then appends tokens to an FFmpegKitCommandList in FFmpeg order
 * (input options, -i input, then filters and output options, then the output path) and joins them
 * with spaces via build. Nothing is run or validated here: times, rates and bit rates go in as
 * given.
 */
package com.garlalin.audioeditor.ffmpegkit;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.base.lib.utils.LogerUtils;

import java.util.ArrayList;
import java.util.List;

public class FFmpegKitAudioUtils {
    /**
     * 淡入、淡出
     */
    public static String audioFadeInOrOut(String inputPath, String outputPath, String fadeInDuration, String fadeOutStart, String fadeOutDuration) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        command.append("-i");
        command.append(inputPath);
        command.append("-af");
        // The filter chain is a single token with no spaces. For example, 3, 57 and 3 give
        // afade=t=in:ss=0:d=3,afade=t=out:st=57:d=3, a 3-second fade-in from 0 and a 3-second
        // fade-out from 57.
        String cmd = "afade=t=in:ss=0:d="+fadeInDuration+",afade=t=out:st="+fadeOutStart+":d="+fadeOutDuration;
        command.append(cmd);
        command.append(outputPath);
        return command.build();
    }


    /**
     * pcm原始数据转音频文件
     */
    public static String pcmToAudio(String inputPath, String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        // Raw PCM has no header, so the sample format, 2 channels and 16000 Hz must come before
        // -i, where they describe the input.
        command.append("-f");
        command.append("s16be");
        command.append("-ac");
        command.append("2");
        command.append("-ar");
        command.append("16000");
        command.append("-acodec");
        command.append("pcm_s16le");
        command.append("-i");
        command.append(inputPath);
        command.append(outputPath);
        return command.build();
    }



    /**
     * 音频转pcm原始数据
     */
    public static String audioToPcm(String inputPath, String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        command.append("-i");
        command.append(inputPath);
        // Placed after -i, these shape the output: raw 16-bit samples, stereo, 16000 Hz, matching
        // the channels and rate pcmToAudio assumes.
        command.append("-acodec");
        command.append("pcm_s16le");
        command.append("-f");
        command.append("s16le");
        command.append("-ac");
        command.append("2");
        command.append("-ar");
        command.append("16000");
        command.append(outputPath);
        return command.build();
    }

    /**
     * 音频变速，速度限制在0.5到2之间
     */
    public static String getSpeed(String inputPath, double speed, String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        command.append("-i");
        command.append(inputPath);
        command.append("-filter:a");


        // Clamps the speed to the range 0.5 to 2. For example, 3.0 becomes 2.0 and 0.25 becomes
        // 0.5, so the token reads atempo=2.0 or atempo=0.5; -vn then drops video.
        if (speed > 2) {
            speed = 2;
        } else if (speed < 0.5) {
            speed = 0.5;
        }
        command.append("atempo=" + speed);
        command.append("-vn");
        command.append(outputPath);
        return command.build();
    }

    /**
     * 音频音量调整
     */
    public static String getAddVolume(String inputPath, int volume, String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        command.append("-i");
        command.append(inputPath);
        command.append("-filter:a");
        // 调整音量并使用限幅器(alimiter=level=disabled)
        String cmd = "\"volume = " + volume + "dB, alimiter=level=disabled:level_out=0dB:limit=0dB" + "\"";
        command.append(cmd);
        command.append(outputPath);
        return command.build();
    }

    /**
     * 音频混音
     * @param delaySeconds 混入音频的延迟秒数
     */
    public static String blendAudio(String inputPath, String blendPath, String outputPath, int delaySeconds) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        blendPath = FFmpegKitUtils.escapePath(blendPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        command.append("-i");
        command.append(inputPath);
        command.append("-i");
        command.append(blendPath);
        command.append("-filter_complex");
        // adelay takes milliseconds per channel, so 2 seconds gives adelay=2000|2000 on the second
        // input. With duration=first, amix ends with the first input. 1000 * delaySeconds is int
        // arithmetic and wraps past about 2.1 million seconds.
        String cmd = "\"[1:a]adelay=" + 1000 * delaySeconds + "|" + 1000 * delaySeconds + "[a1];[0:a][a1]amix=inputs=2:duration=first:dropout_transition=3" + "\"";
        command.append(cmd);
        command.append("-async");
        command.append("1");
        command.append(outputPath);
        return command.build();
    }

    /**
     * 音频转换编码解码
     * @param soundChannel 声道，为0时不指定
     */
    public static String getConvertAudio(String inputPath, String samplingRate, String bitRate, String outputPath, int soundChannel) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        LogerUtils.d("sampleRate==================" + samplingRate + "， bitrate====================" + bitRate + "，" +
                " soundChannel===========" + soundChannel);
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        String inputType = outputPath.substring(outputPath.lastIndexOf(".") + 1);
        command.append("-i");
        command.append(inputPath);
        command.append("-vn");
        command.append("-ar");
        command.append(samplingRate);
        // With soundChannel 0, -ac is left out and FFmpeg picks the channel count for the output.
        if (soundChannel != 0){
            command.append("-ac");
            command.append(String.valueOf(soundChannel));
        }
        command.append("-ab");
        // bitRate is in kilobits; for example, "128" becomes -ab 128k. FFmpeg chooses the encoder
        // from the output path's extension.
        command.append(bitRate+"k");
        command.append(outputPath);
        return command.build();
    }


    /**
     * 音频连接
     */
    public static String getConnectAudioCmd(List<AudioBean> localMedias, String outputPath) {
        List<String> videoPaths = new ArrayList<>();
        // A null list throws NullPointerException here. Each filePath becomes one -i input in list
        // order, which is also the join order.
        for (AudioBean media : localMedias) {
            videoPaths.add(FFmpegKitUtils.escapePath(media.filePath));
        }
         outputPath = FFmpegKitUtils.escapePath(outputPath);
        // 构建FFmpeg音频连接命令
        String cmd = "";
        FFmpegKitCommandList command = new FFmpegKitCommandList();
        for (int i = 0; i < videoPaths.size(); i++) {
            String videoPath = videoPaths.get(i);
            command.append("-i");
            command.append(videoPath);
            // Labels stream 0 of input i. For two files, the filter becomes
            // [0:0][1:0]concat=n=2:v=0:a=1[a].
            cmd = cmd + "[" + i + ":0" + "]";
        }
        command.append("-filter_complex");
        // n must equal the number of labelled inputs; a=1 yields one audio output, [a], which -map
        // selects. An empty list gives n=0 and no inputs.
        cmd = cmd + "concat=n=" + videoPaths.size() + ":v=0:a=1[a]";
        command.append(cmd);
        command.append("-map");
        command.append("[a]");
        command.append(outputPath);

        return command.build();
    }

    /**
     * 音频截取
     * @param start 开始时间
     * @param duration 结束时间
     */
    public static String getAudioCmd(String inputPath, String start, String duration, String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);
        // -ss and -to follow -i, so they act as output options and trim after decoding. -to is an
        // end position, not a length: start 10 and duration 25 keep seconds 10 to 25. -q:a 0
        // requests the top variable quality where the encoder supports it, and -map a keeps only
        // audio streams.
        return new FFmpegKitCommandList()
                .append("-i")
                .append(inputPath)
                .append("-ss")
                .append(start)
                .append("-to")
                .append(duration)
                .append("-q:a")
                .append("0")
                .append("-map")
                .append("a")
                .append(outputPath)
                .build();
    }

    /**
     * Extracts audio without trimming. -vn drops video, and FFmpeg derives the format and codec
     * from the output extension.
     */
    public static String getAudioCmd(String inputPath,String outputPath) {
        inputPath = FFmpegKitUtils.escapePath(inputPath);
        outputPath = FFmpegKitUtils.escapePath(outputPath);

        return new FFmpegKitCommandList()
                .append("-i")
                .append(inputPath)
                .append("-vn")
                .append(outputPath)
                .build();
    }

}
