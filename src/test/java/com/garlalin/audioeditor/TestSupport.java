/*
 * Holds the helpers the tests share. waitFor and idle advance Robolectric's main looper. agreed
 * and forgetFileProviderRoots reset static state that outlives a test. follow turns a recorded
 * activity start into a built activity. media, meanVolume, duration and probe run the ffmpeg and
 * ffprobe programs on the host and parse their text output. server registers a TLS provider before
 * starting server.ApiServer.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garlalin.base.lib.utils.SettingUtils;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: running the main looper while background work goes on, following the
 * activity an activity starts, and media made with ffmpeg's lavfi sources.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 30 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline uses the wall clock, because the looper's clock only moves when this loop
        // moves it.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Both steps are needed. Looper time lets delayed posts run, and the real 20 ms sleep
            // gives background threads such as ffmpeg time to make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One more idle runs whatever the work that met the condition posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idle(long millis) {
        // Runs every task due within millis of looper time and advances the clock by that much.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The user has agreed to the privacy terms before. The buses are singletons that outlive a
     * Robolectric test, whose activities are never destroyed: they start empty, as in a new process.
     * So does the double-tap guard, whose clock starts anew with every test.
     */
    public static void agreed() {
        try {
            java.lang.reflect.Field lastView = com.garlalin.base.lib.utils.MultiClickUtils.class.getDeclaredField("lastViewId");
            lastView.setAccessible(true);
            // Clears MultiClickUtils.lastViewId, so a first tap in a new test on a view id tapped
            // in an earlier test is not taken as a repeat.
            lastView.setInt(null, 0);
            com.garlalin.audioeditor.app.AppApplication.getUserInfoManager().signOut();
            java.lang.reflect.Field bus = com.garlalin.base.lib.event.LiveBus.class.getDeclaredField("mBus");
            bus.setAccessible(true);
            ((java.util.Map<?, ?>) bus.get(com.garlalin.base.lib.event.LiveBus.getDefault())).clear();
            java.lang.reflect.Field subscribers = com.threshold.rxbus2.RxBus.class.getDeclaredField("subscriptions");
            subscribers.setAccessible(true);
            // Copies the keys first, because unregister removes entries from the same map during
            // the loop.
            for (Object subscriber : new java.util.ArrayList<>(((java.util.Map<?, ?>) subscribers.get(com.threshold.rxbus2.RxBus.getDefault())).keySet())) {
                com.threshold.rxbus2.RxBus.getDefault().unregister(subscriber);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Stored consent with the agreement hidden, so a splash start goes straight on without the
        // dialog.
        SettingUtils.setAgreePrivate(true);
        SettingUtils.setShowAgreement(false);
    }

    /**
     * FileProvider keeps the folders it resolved in a static cache, and every Robolectric test has
     * its own temporary folders: each test starts from an empty cache.
     */
    public static void forgetFileProviderRoots() {
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's server stand-in on this machine, reached as https://api.example through the JVM's
     * hosts file; Android's TLS provider is offered under the name a device gives it.
     */
    public static server.ApiServer server() {
        // Registers Conscrypt under that name only once per JVM; later calls reuse the registered
        // provider.
        if (java.security.Security.getProvider("AndroidOpenSSL") == null) {
            java.security.Security.addProvider(org.conscrypt.Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build());
        }
        try {
            return server.ApiServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts, as the system would, the activity that this one asked for last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // Takes the latest recorded start and removes it, so a second follow for the same start
        // finds nothing and fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        try {
            // The target class comes from the intent's component. The intent is passed to
            // buildActivity, so its extras reach the new activity.
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a media file with ffmpeg from a lavfi source, e.g. "sine=frequency=440:duration=3". */
    public static File media(File file, String... lavfiInputsAndOptions) {
        // "-v error" keeps ffmpeg quiet unless it fails, and "-y" overwrites a file left by an
        // earlier run.
        java.util.List<String> command = new java.util.ArrayList<>(java.util.Arrays.asList("ffmpeg", "-v", "error", "-y"));
        for (String part : lavfiInputsAndOptions) {
            if (part.startsWith("-")) {
                // An option string is split on single spaces, so no option value may contain a
                // space.
                command.addAll(java.util.Arrays.asList(part.split(" ")));
            } else {
                // Any other part becomes a lavfi input, e.g. "sine=duration=1" becomes -f lavfi -i
                // sine=duration=1.
                command.addAll(java.util.Arrays.asList("-f", "lavfi", "-i", part));
            }
        }
        command.add(file.getAbsolutePath());
        try {
            file.getParentFile().mkdirs();
            // inheritIO puts ffmpeg's errors in the test output. A nonzero exit code fails the
            // test.
            int code = new ProcessBuilder(command).inheritIO().start().waitFor();
            assertTrue("ffmpeg failed", code == 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** The mean volume in dB of [start, start + duration) seconds of the file, by ffmpeg's volumedetect. */
    public static double meanVolume(File file, double start, double duration) {
        try {
            // -ss and -t come before -i, so only that range is decoded. volumedetect writes to
            // stderr, which is merged into the stream read below.
            Process process = new ProcessBuilder("ffmpeg", "-v", "info", "-ss", String.valueOf(start), "-t", String.valueOf(duration),
                    "-i", file.getAbsolutePath(), "-af", "volumedetect", "-f", "null", "-").redirectErrorStream(true).start();
            String out = new String(process.getInputStream().readAllBytes());
            process.waitFor();
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("mean_volume: (-?[0-9.]+|-inf) dB").matcher(out);
            assertTrue(out, m.find());
            // Pure silence reports -inf, which becomes -200 so callers can compare it as a number.
            return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static double duration(File file) {
        // Parses ffprobe's single line, e.g. "2.000000" gives 2.0. Empty output throws
        // NumberFormatException.
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** What ffprobe says of one entry, e.g. "format=duration" or "stream=sample_rate". */
    public static String probe(File file, String entry) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entry, "-of",
                    "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
            // With no keys or wrappers, ffprobe prints one value per line for each matching
            // stream, e.g. stream=codec_type on a clip with sound gives "video\naudio".
            String out = new String(process.getInputStream().readAllBytes()).trim();
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
