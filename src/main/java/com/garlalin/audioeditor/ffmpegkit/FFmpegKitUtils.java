/*
 * Builds FFmpeg command strings for video and audio edits: joining clips, re-encoding, reversing,
 * changing speed, GIF export, rotation, waveform pictures, mixing, muting, cutting and probing for
 * audio. Most builders first wrap their file paths with escapePath so that a path with spaces or
 * double quotes stays a single argument. They then feed options to FFmpegKitCommandList and return
 * its build() result. The multi-clip join instead writes its whole string in a StringBuilder. The
 * methods keep no state, so they can be called in any order, and each returned string still has to
 * be run by the caller.
 */
package com.garlalin.audioeditor.ffmpegkit;

import android.text.TextUtils;

import java.util.List;

public class FFmpegKitUtils {

    /**
     * Backslash-escapes each double quote, then wraps the whole path in double quotes, so my
     * "clip".mp4 becomes "my \"clip\".mp4" with outer quotes. A null path throws
     * NullPointerException at replace.
     */
    public static String escapePath(String path) {
        String escapedPath = path.replace("\"", "\\\"");
        return "\"" + escapedPath + "\"";
    }

    /**
     * Uses FFmpeg's concat demuxer, where txtPath names a list file of clips. -safe 0 lets that
     * list hold absolute paths, and -c copy joins the streams without re-encoding, so every clip
     * must share the same codecs and stream parameters.
     */
    public static String getVideoConnectionCmd(String txtPath, String savePath) {
        savePath = escapePath(savePath);
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-f")
                .append("concat")
                .append("-safe 0")
                .append("-i")
                .append(escapePath(txtPath))
                .append("-c copy")
                .append(savePath);
        return commandList.build();
    }

    /**
     * Re-encodes while joining, so the clips may differ in size, frame rate and audio format. Each
     * video stream is fitted into videoW x videoH and each audio stream is set to 44.1 kHz stereo
     * float. Every input must have both a video and an audio stream, because [i:v] and [i:a] are
     * both referenced.
     */
    public static String getVideoConnectionCmd(List<String> paths, int videoW, int videoH, String savePath) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String path : paths) {
            stringBuilder.append("-i ")
                    .append(escapePath(path))
                    .append(" ");
        }

        // The quote opened here is closed by the append at the end, so the whole filter graph
        // reaches FFmpeg as one argument.
        stringBuilder.append("-filter_complex \"");
        for (int index = 0; index < paths.size(); index++) {
            // Scales each clip down to fit inside the target size, keeps its aspect ratio, and
            // centres it on black padding. Example: a 640x640 clip with a 1280x720 target scales
            // by min(2, 1.125) to 720x720, then gets (1280-720)/2 = 280 pixels of padding on each
            // side.
            stringBuilder.append(String.format("[%d:v]scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2:color=black,fps=30[v%d];",
                    index, videoW, videoH, videoW, videoH, index));
            stringBuilder.append(String.format("[%d:a]aformat=sample_fmts=fltp:sample_rates=44100:channel_layouts=stereo[a%d];",
                    index, index));
        }

        for (int index = 0; index < paths.size(); index++) {
            stringBuilder.append(String.format("[v%d]", index));
        }
        // Video and audio are joined by two separate concat filters. With two paths the graph ends
        // [v0][v1]concat=n=2:v=1:a=0[vout];[a0][a1]concat=n=2:v=0:a=1[aout], and these two labels
        // are mapped below.
        stringBuilder.append(String.format("concat=n=%d:v=1:a=0[vout];", paths.size()));

        for (int index = 0; index < paths.size(); index++) {
            stringBuilder.append(String.format("[a%d]", index));
        }
        stringBuilder.append(String.format("concat=n=%d:v=0:a=1[aout]", paths.size()));

        // Encodes video with Android's MediaCodec H.264 encoder at 30 fps in yuv420p, and audio as
        // 192k AAC. +faststart moves the MP4 index to the front of the file so playback can begin
        // before the whole file is read.
        stringBuilder.append("\" ")
                .append("-map \"[vout]\" ")
                .append("-map \"[aout]\" ")
                .append("-c:v h264_mediacodec ")
                .append("-c:a aac ")
                .append("-b:a 192k ")
                .append("-preset ultrafast ")
                .append("-r 30 ")
                .append("-pix_fmt yuv420p ")
                .append("-movflags +faststart ")
                .append(escapePath(savePath));

        return stringBuilder.toString();
    }

    /**
     * Re-encodes video with the MediaCodec H.264 encoder and audio with AAC. The output container
     * follows the extension of savePath.
     */
    public static String getVideoConversionByEncoderCmd(String sourcePath, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-c:v h264_mediacodec -c:a aac")
                .append(savePath);
        return commandList.build();
    }

    /**
     * A webm target gets VP9 video and Opus audio. The suffix is lowercased first, so WEBM also
     * matches, and a null suffix throws. Any other suffix copies both streams unchanged into the
     * new container, so that container must accept the source codecs.
     */
    public static String getVideoConversionCmd(String sourcePath, String targetSuffix, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);
        if (TextUtils.equals(targetSuffix.toLowerCase(), "webm")) {
            FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourcePath)
                    .append("-c:v libvpx-vp9 -c:a libopus")
                    .append(savePath);
            return commandList.build();
        } else {
            FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourcePath)
                    .append("-c:v copy -c:a copy")
                    .append(savePath);
            return commandList.build();
        }
    }

    /**
     * reversePosition 0 reverses both picture and sound, and 1 reverses only the picture while
     * keeping the original audio. Any other value reverses the picture and drops the audio with
     * -an.
     */
    public static String getVideoReverseCmd(String sourcePath, int reversePosition, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);

        FFmpegKitCommandList commandList = null;
        if (reversePosition == 0) {
            // The string after -vf carries the filter value and then the further options, areverse
            // and the preset, in one appended piece.
            commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourcePath)
                    .append("-vf")
                    .append("reverse -af areverse -preset veryslow")
                    .append(savePath);
            return commandList.build();
        } else if (reversePosition == 1) {
            commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourcePath)
                    .append("-vf")
                    .append("reverse -c:a copy")
                    .append(savePath);
            return commandList.build();
        } else {
            //静音
            commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourcePath)
                    .append("-vf")
                    .append("reverse")
                    .append("-an")
                    .append(savePath);
            return commandList.build();
        }
    }

    /**
     * Only the picture changes pace. A speedValue of 0 makes 1/0f, so the multiplier becomes the
     * string Infinity.
     */
    public static String getVideoSpeedWithoutAudio(String sourcePath, float speedValue, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);
        // The PTS factor is the exact inverse of the speed. Example: speed 2 gives "0.5" and speed
        // 1.5 gives "0.6666667". Audio is copied unchanged, so it keeps its original length.
        String multiplier = String.valueOf(1 / speedValue);

        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-vf")
                .append("\"setpts=" + multiplier + "*PTS\"")
                .append("-c:a copy")
                .append(savePath);
        return commandList.build();
    }

    /**
     * -map keeps only the two labelled filter outputs. The input must have an audio stream,
     * because [0:a] is referenced.
     */
    public static String getVideoSpeed(String sourcePath, float speedValue, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);
        // Video timestamps are scaled by the exact 1/speed, while atempo takes the speed itself, so
        // picture and sound keep the same length. Example: speed 2.0 gives setpts=0.5*PTS and
        // atempo=2.0.
        String multiplier = String.valueOf(1 / speedValue);

        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-filter_complex")
                .append("\"[0:v]setpts=" + multiplier + "*PTS[v];[0:a]atempo=" + speedValue + "[a]\"")
                .append("-map")
                .append("\"[v]\"")
                .append("-map")
                .append("\"[a]\"")
                .append(savePath);
        return commandList.build();
    }

    /**
     * gifFps goes straight into the fps filter, for example 10. gifSize is used as the scale
     * filter's width:height, so a value such as 480:-1 keeps the aspect ratio. The output format
     * follows the extension of savePath.
     */
    public static String getVideo2Gif(String sourcePath, String gifFps, String gifSize, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-vf")
                .append("\"fps=" + gifFps + ",scale=" + gifSize + ":flags=lanczos\"")
                .append(savePath);
        return commandList.build();
    }

    /**
     * rotate counts clockwise quarter turns, because transpose=1 turns the picture 90 degrees
     * clockwise. Example: rotate 2 gives "transpose=1","transpose=1", which is 180 degrees. rotate
     * 0 or less leaves an empty string after -vf.
     */
    public static String getVideoRotateCmd(String sourcePath, int rotate, String savePath) {
        sourcePath = escapePath(sourcePath);
        savePath = escapePath(savePath);

        StringBuffer stringBuffer = new StringBuffer();
        for (int index = 0; index < rotate; index++) {
            if (index != 0) {
                stringBuffer.append(",");
            }
            stringBuffer.append("\"transpose=1\"");
        }
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-vf")
                .append(stringBuffer.toString())
                .append(savePath);
        return commandList.build();
    }

    /**
     * The audio is mixed down to mono so that showwavespic draws one waveform for the whole track.
     * picSize is passed to it as s, and -frames:v 1 writes a single image to picPath.
     */
    public static String getAudioWaveform(String sourcePath, String picSize, String picPath) {
        sourcePath = escapePath(sourcePath);
        picPath = escapePath(picPath);

        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourcePath)
                .append("-filter_complex")
                .append("\"aformat=channel_layouts=mono,showwavespic=s=" + picSize + ":colors=0x27FCB5|0x27FCB5|0x27FCB5\"")
                .append("-frames:v 1")
                .append(picPath);
        return commandList.build();
    }

    /**
     * When emptyVideo is true, the video's own audio is mixed with the new track through amix.
     * duration=first makes the result last as long as the video's audio, and volume 1.0 leaves the
     * new track's level unchanged. When it is false, the picture is paired with only the new
     * track's first audio stream, replacing the original sound. In both cases the video stream is
     * copied.
     */
    public static String getAudioVideoMixCmd(String sourceAudioPath, String sourceVideoPath, boolean emptyVideo, String savePath) {
        sourceAudioPath = escapePath(sourceAudioPath);
        sourceVideoPath = escapePath(sourceVideoPath);
        savePath = escapePath(savePath);

        if (emptyVideo) {
            double audioMixDensity = 1.0;
            FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourceVideoPath)
                    .append("-i")
                    .append(sourceAudioPath)
                    .append("-filter_complex")
                    .append("\"[1:a]volume=" + audioMixDensity + "[a1];[0:a][a1]amix=inputs=2:duration=first[a]\" -map 0:v -map \"[a]\" -c:v copy -c:a aac -strict experimental -y")
                    .append(savePath);
            return commandList.build();
        } else {
            FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                    .append("-i")
                    .append(sourceVideoPath)
                    .append("-i")
                    .append(sourceAudioPath)
                    .append("-c:v copy -map 0:v:0 -map 1:a:0")
                    .append(savePath);
            return commandList.build();
        }
    }

    /**
     * Copies the video stream unchanged and drops all audio.
     */
    public static String getVideoMuteCmd(String sourceVideoPath, String savePath) {
        sourceVideoPath = escapePath(sourceVideoPath);
        savePath = escapePath(savePath);
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(sourceVideoPath)
                .append("-vcodec copy -an")
                .append(savePath);
        return commandList.build();
    }

    /**
     * startTime and endTime are passed as given, for example 00:00:05 or 5.5. Because -c copy cuts
     * without re-encoding, the real start snaps to a keyframe.
     */
    public static String getVideoCutCmd(String vPath, String startTime, String endTime, String saveVPath) {
        vPath = escapePath(vPath);
        saveVPath = escapePath(saveVPath);

        // -ss and -to both come before -i, so both are times of the source: the clip runs from
        // start to end.
        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-ss")
                .append(startTime)
                .append("-to")
                .append(endTime)
                .append("-i")
                .append(vPath)
                .append("-async 1")
                .append("-c copy")
                .append(saveVPath);
        return commandList.build();
    }

    /**
     * Despite the String return, this only builds the probe command and does not answer the
     * question. -select_streams a limits -show_streams to audio streams, and -loglevel error hides
     * other log output, so an empty listing means the file has no audio stream.
     */
    public static String hasAudioStream(String vPath) {
        vPath = escapePath(vPath);

        FFmpegKitCommandList commandList = new FFmpegKitCommandList()
                .append("-i")
                .append(vPath)
                .append("-show_streams")
                .append("-select_streams")
                .append("a")
                .append("-loglevel")
                .append("error");

        return commandList.build();
    }
}
