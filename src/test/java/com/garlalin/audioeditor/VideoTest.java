/*
 * Runs each video tool from its start screen to the export screen. clip writes an H.264 test clip
 * with ffmpeg and describes it as the picker would. open builds the activity the application was
 * last asked to start. exported waits for the export screen, checks the gallery copy and the
 * caption, and returns the output file. drag sends a touch sequence at one moment. tapEdited and
 * edited pick the one edited audio file in the audio picker. setUp resets shared static state and
 * installs TestMediaStore.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.ffmpegkit.FFmpegKitInvoke;
import com.garlalin.audioeditor.ui.activity.AudioVideoMixActivity;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.SelectAudioTabActivity;
import com.garlalin.audioeditor.ui.activity.SeparateAudioActivity;
import com.garlalin.audioeditor.ui.activity.VideoCutActivity;
import com.garlalin.audioeditor.ui.activity.VideoExportActivity;
import com.garlalin.audioeditor.ui.activity.VideoMuteActivity;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

/**
 * Video jobs, each from the screen the picker's result opens to the export screen.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @Before
    public void setUp() {
        TestSupport.agreed();
        TestMediaStore.install();
    }

    /** A clip as PictureSelector describes a picked video; keyframes every second, as a phone writes them. */
    static LocalMedia clip(String name, int seconds, boolean withAudio, int width, int height) {
        // The name may contain folders, e.g. "one/clip.mp4"; media creates the parent folders.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        String video = "testsrc=size=" + width + "x" + height + ":rate=25:duration=" + seconds;
        if (withAudio) {
            // -g 25 at 25 fps gives a keyframe every second. -shortest ends the file at the
            // shorter input, and both inputs last the given seconds.
            TestSupport.media(file, video, "sine=frequency=440:duration=" + seconds, "-c:v libx264 -g 25 -pix_fmt yuv420p -c:a aac -shortest");
        } else {
            TestSupport.media(file, video, "-c:v libx264 -g 25 -pix_fmt yuv420p");
        }
        LocalMedia media = new LocalMedia();
        media.setPath(file.getAbsolutePath());
        media.setRealPath(file.getAbsolutePath());
        media.setFileName(name);
        media.setMimeType("video/mp4");
        // Milliseconds, e.g. 8 s becomes 8000.
        media.setDuration(seconds * 1000L);
        media.setWidth(width);
        media.setHeight(height);
        return media;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Class<T> cls) {
        // The tools' start methods are called with the application, so the intent is recorded on
        // the application's shadow and removed here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Waits for the export screen the tool opens and gives the video it shows. */
    static File exported(Activity tool) {
        // Polls with peek, which leaves the intent in place for getNextStartedActivity on the next
        // line.
        TestSupport.waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
        Intent intent = shadowOf(tool).getNextStartedActivity();
        assertEquals(VideoExportActivity.class.getName(), intent.getComponent().getClassName());
        File video = new File(intent.getStringExtra("video_path"));
        // The export also inserted a copy through TestMediaStore under the same file name.
        assertTrue(new File(TestMediaStore.gallery(), video.getName()).exists());
        VideoExportActivity export = Robolectric.buildActivity(VideoExportActivity.class, intent).setup().get();
        // The isGif extra decides which caption the export screen must show.
        boolean gif = intent.getBooleanExtra("isGif", false);
        assertEquals(export.getString(gif ? R.string.gif_save_to_gallery : R.string.video_save_to_gallery),
                ((android.widget.TextView) export.findViewById(R.id.desc)).getText().toString());
        return video;
    }

    static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp and y = 5, so only the x positions make the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    @Test
    public void thePickersResultOpensTheTool() {
        // Grants the media read permissions, so tapping a tool opens the picker with no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.videoRecyclerView);
        // a device has been up for more than PictureSelector's double-tap guard
        TestSupport.idle(1000);
        // Taps the second tile of the tool grid; the picked clip below is expected to open
        // VideoMuteActivity.
        grid.getChildAt(1).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(clip("pick.mp4", 1, true, 320, 240));
        // Calls the selector's result listener directly, as if the user had confirmed the picked
        // clip in the picker.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        assertEquals(VideoMuteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cutKeepsTwoToFiveSeconds() {
        VideoCutActivity.start(RuntimeEnvironment.getApplication(), clip("eight.mp4", 8, true, 320, 240));
        VideoCutActivity cut = open(VideoCutActivity.class);
        View range = cut.findViewById(R.id.thumbnailView);
        float width = cut.findViewById(R.id.ll_thumbnail).getWidth();
        // The strip's width spans the 8 s clip. The left edge moves to 2/8 (2 s) and the right
        // edge to 5/8 (5 s), leaving 3 s, with 0.3 s of slack.
        drag(range, 0, width * 2 / 8);
        drag(range, width, width * 5 / 8);
        cut.findViewById(R.id.export).performClick();
        assertEquals(3.0, TestSupport.duration(exported(cut)), 0.3);
    }

    @Test
    public void muteLeavesNoAudio() {
        VideoMuteActivity.start(RuntimeEnvironment.getApplication(), clip("talk.mp4", 2, true, 320, 240));
        VideoMuteActivity mute = open(VideoMuteActivity.class);
        mute.findViewById(R.id.export).performClick();
        File out = exported(mute);
        // A single "video" line means the output has no audio stream.
        assertEquals("video", TestSupport.probe(out, "stream=codec_type"));
    }

    @Test
    public void addMusicReplacesTheSound() {
        // A 3 s tone in the audio folder makes the single row that tapEdited waits for.
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "music.wav"), "sine=frequency=660:duration=3");
        AudioVideoMixActivity.start(RuntimeEnvironment.getApplication(), clip("silent.mp4", 2, false, 320, 240));
        AudioVideoMixActivity mix = open(AudioVideoMixActivity.class);
        mix.findViewById(R.id.addAudio).performClick();
        // addAudio starts the audio picker; follow builds it from the recorded intent.
        SelectAudioTabActivity picker = TestSupport.follow(mix);
        tapEdited(picker);
        TestSupport.idle(100);
        // Choosing a row finishes the picker and hands the audio back to the mix screen.
        assertTrue(picker.isFinishing());
        mix.findViewById(R.id.export).performClick();
        File out = exported(mix);
        // The source clip had only video, so the audio stream must come from the chosen file.
        assertEquals("video\naudio", TestSupport.probe(out, "stream=codec_type"));
    }

    /** Opens the picker's tab of edited audio, waits for its one row and taps it. */
    static void tapEdited(Activity picker) {
        ((androidx.viewpager.widget.ViewPager) picker.findViewById(R.id.container_pager)).setCurrentItem(1);
        // A one-slot array lets the lambda hand back the list it found.
        RecyclerView[] rows = new RecyclerView[1];
        // Waits until a list exists and has one laid-out row with its filename view, so the tap
        // below hits a bound row.
        TestSupport.waitFor(() -> (rows[0] = edited(picker)) != null && rows[0].getChildCount() == 1
                && rows[0].getChildAt(0).findViewById(R.id.filename) != null);
        rows[0].getChildAt(0).performClick();
    }

    private static RecyclerView edited(Activity picker) {
        androidx.viewpager.widget.ViewPager pager = picker.findViewById(R.id.container_pager);
        // The pager's children are the tab pages. The first list whose adapter holds exactly one
        // item is returned; null means none has loaded yet.
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recyclerview);
            if (list != null && list.getAdapter() != null
                    && ((com.chad.library.adapter.base.BaseQuickAdapter) list.getAdapter()).getData().size() == 1) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void extractWritesAudioOnlyAndRefusesASilentVideo() {
        LocalMedia song = clip("song.mp4", 2, true, 320, 240);
        LocalMedia mute = clip("mute.mp4", 2, false, 320, 240);
        // hasAudioStream is checked directly first, so the screen's refusal below rests on a clip
        // known to be silent.
        assertTrue(FFmpegKitInvoke.hasAudioStream(song.getRealPath()));
        assertFalse(FFmpegKitInvoke.hasAudioStream(mute.getRealPath()));
        SeparateAudioActivity.start(RuntimeEnvironment.getApplication(), song);
        SeparateAudioActivity separate = open(SeparateAudioActivity.class);
        separate.findViewById(R.id.export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> shadowOf(separate).peekNextStartedActivity() != null);
        Intent player = shadowOf(separate).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // The player gets the output path inside a bundle extra.
        File out = new File(player.getBundleExtra("key_bundle").getString("file_path"));
        assertEquals("audio", TestSupport.probe(out, "stream=codec_type"));

        com.garlalin.base.lib.utils.SettingUtils.cleanUseCount();
        SeparateAudioActivity.start(RuntimeEnvironment.getApplication(), mute);
        SeparateAudioActivity silent = open(SeparateAudioActivity.class);
        // Moves the clock 600 ms on before the second export tap.
        SystemClock.sleep(600);
        silent.findViewById(R.id.export).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With no audio stream, the confirmed export only shows the has_not_audio toast.
        assertEquals(silent.getString(R.string.has_not_audio), ShadowToast.getTextOfLatestToast());
    }
}
