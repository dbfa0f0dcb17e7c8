/*
 * Stand-in for FFmpegKit (com.arthenica.ffmpegkit), which no registry here serves.
 * It runs the machine's ffmpeg binary with the command split the way the library splits it.
 */
package com.arthenica.ffmpegkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FFmpegKit {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    static final List<FFmpegSession> RUNNING = new ArrayList<>();

    public static FFmpegSession execute(String command) {
        // A run started here is never put in RUNNING, so cancel() cannot stop it, whereas the
        // library's cancel() stops synchronous executions as well.
        FFmpegSession session = new FFmpegSession(parseArguments(command), null, null, null);
        session.run();
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback,
                                             LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FFmpegSession session = new FFmpegSession(parseArguments(command), completeCallback, logCallback, statisticsCallback);
        synchronized (RUNNING) {
            RUNNING.add(session);
        }
        EXECUTOR.execute(session::run);
        return session;
    }

    /** Cancels every running session. */
    public static void cancel() {
        List<FFmpegSession> sessions;
        synchronized (RUNNING) {
            sessions = new ArrayList<>(RUNNING);
        }
        for (FFmpegSession session : sessions) {
            session.cancel();
        }
    }

    /** Splits on spaces outside quotes; quotes group and are removed, an escaped quote stays with its backslash. */
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        boolean inArgument = false;
        for (int i = 0; i < command.length(); i++) {
            char c = command.charAt(i);
            boolean escaped = i > 0 && command.charAt(i - 1) == '\\';
            if (quote == 0 && c == ' ') {
                if (inArgument) {
                    arguments.add(current.toString());
                    current.setLength(0);
                    inArgument = false;
                }
            } else if ((c == '"' || c == '\'') && !escaped && (quote == 0 || quote == c)) {
                quote = quote == 0 ? c : 0;
                inArgument = true;
            } else {
                current.append(c);
                inArgument = true;
            }
        }
        if (inArgument) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
