/*
 * Stand-in for FFmpegKit's FFmpegSession: one run of the machine's ffmpeg binary.
 */
package com.arthenica.ffmpegkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FFmpegSession {
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private final List<String> arguments;
    private final FFmpegSessionCompleteCallback completeCallback;
    private final LogCallback logCallback;
    private final StatisticsCallback statisticsCallback;
    private final List<Log> logs = new ArrayList<>();
    private SessionState state = SessionState.CREATED;
    private ReturnCode returnCode;
    private String failStackTrace;
    private Process process;
    private boolean cancelled;

    FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
                  StatisticsCallback statisticsCallback) {
        this.arguments = new ArrayList<>();
        this.arguments.add("ffmpeg");
        this.arguments.add("-nostdin");
        for (String argument : arguments) {
            // Android's hardware encoder is not on a desktop: a software H.264 encoder does its work
            this.arguments.add("h264_mediacodec".equals(argument) ? "libx264" : argument);
        }
        this.completeCallback = completeCallback;
        this.logCallback = logCallback;
        this.statisticsCallback = statisticsCallback;
    }

    void run() {
        try {
            synchronized (this) {
                if (cancelled) {
                    throw new InterruptedException("cancelled");
                }
                state = SessionState.RUNNING;
                process = new ProcessBuilder(arguments).redirectInput(new File("/dev/null")).start();
            }
            process.getInputStream().close();
            readLog(process.getErrorStream());
            int code = process.waitFor();
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : code);
            state = SessionState.COMPLETED;
        } catch (Exception e) {
            returnCode = new ReturnCode(cancelled ? ReturnCode.CANCEL : 1);
            // Only the exception's toString() is kept here, while the library's session keeps the
            // full stack trace text.
            failStackTrace = e.toString();
            state = SessionState.FAILED;
        }
        synchronized (FFmpegKit.RUNNING) {
            FFmpegKit.RUNNING.remove(this);
        }
        if (completeCallback != null) {
            completeCallback.apply(this);
        }
    }

    private void readLog(InputStream in) throws java.io.IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c != '\r' && c != '\n') {
                line.append((char) c);
                continue;
            }
            if (line.length() == 0) {
                continue;
            }
            Log log = new Log(line.toString());
            logs.add(log);
            if (logCallback != null) {
                logCallback.apply(log);
            }
            Matcher m = TIME.matcher(line);
            if (m.find() && m.group(1).isEmpty() && statisticsCallback != null) {
                double ms = (Integer.parseInt(m.group(2)) * 3600 + Integer.parseInt(m.group(3)) * 60
                        + Double.parseDouble(m.group(4))) * 1000;
                statisticsCallback.apply(new Statistics(ms));
            }
            line.setLength(0);
        }
    }

    synchronized void cancel() {
        cancelled = true;
        if (process != null) {
            process.destroy();
        }
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getFailStackTrace() {
        return failStackTrace;
    }

    public List<Log> getLogs() {
        return logs;
    }
}
