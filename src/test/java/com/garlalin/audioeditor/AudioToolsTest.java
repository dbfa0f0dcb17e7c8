/*
 * Robolectric tests of the audio tools: merge, mix, volume, speed, denoise and fade. Each test
 * builds input audio with TestSupport.media from source descriptions such as
 * sine=frequency=440:duration=1, opens the tool, and saves through the name dialog. The result is
 * the file the player screen is then started with. Checks measure that file's duration and its
 * mean volume in dB over time windows, with tolerances for encoding.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.activity.AudioAdjustSpeedActivity;
import com.garlalin.audioeditor.ui.activity.AudioAdjustVolumeActivity;
import com.garlalin.audioeditor.ui.activity.AudioBlendActivity;
import com.garlalin.audioeditor.ui.activity.AudioDenoisingActivity;
import com.garlalin.audioeditor.ui.activity.AudioFadeInOrOutActivity;
import com.garlalin.audioeditor.ui.activity.AudioMergeActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.SelectAudioTabActivity;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.base.lib.bean.VipInfoBean;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.threshold.rxbus2.RxBus;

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
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioToolsTest {

    @Before
    public void setUp() {
        TestSupport.agreed();
    }

    private static AudioBean tone(String name, String... lavfi) {
        // The generated file goes into the cache directory under the given name and is wrapped as
        // an AudioBean for the tool screens.
        return AudioBeanUtils.createAudioBean(TestSupport.media(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), lavfi));
    }

    /** The screen the tool's static start(...) opened. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T opened(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Confirms the name dialog, waits for the player screen and gives the file it plays. */
    private static File saveAndWait(Activity tool) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent queued, so the wait does not consume the
        // intent read on the next line.
        TestSupport.waitFor(() -> shadowOf(tool).peekNextStartedActivity() != null);
        Intent player = shadowOf(tool).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // The output path is read from the player intent's "key_bundle" bundle under "file_path".
        return new File(player.getBundleExtra("key_bundle").getString("file_path"));
    }

    @Test
    public void mergeJoinsTheTonesInTheListOrder() {
        List<AudioBean> list = new ArrayList<>();
        list.add(tone("one.wav", "sine=frequency=440:duration=1"));
        // The inputs are 1 s at 440 Hz and 2 s at 880 Hz, so the joined length is expected to be 3
        // s.
        list.add(tone("two.wav", "sine=frequency=880:duration=2"));
        AudioMergeActivity.start(RuntimeEnvironment.getApplication(), list);
        AudioMergeActivity merge = opened(AudioMergeActivity.class);
        // a list of anything but audio on the bus leaves the screen as it was
        RxBus.getDefault().post(Collections.singletonList(new VipInfoBean()));
        // After the foreign list is posted, the looper runs 100 ms so any reaction would have
        // happened before the row count is checked.
        TestSupport.idle(100);
        RecyclerView rows = merge.findViewById(R.id.recyclerview);
        assertEquals(2, rows.getAdapter().getItemCount());
        merge.findViewById(R.id.savebtn).performClick();
        File out = saveAndWait(merge);
        assertTrue(out.getName().endsWith(".mp3"));
        // 1 s plus 2 s gives 3.0 s, allowed 0.15 s either way.
        assertEquals(3.0, TestSupport.duration(out), 0.15);
    }

    @Test
    public void mixOverlaysTheShorterOneAtItsOffsetOverTheLongest() {
        List<AudioBean> list = new ArrayList<>();
        list.add(tone("short.wav", "sine=frequency=880:duration=1"));
        // The second input is four seconds of silent stereo at 44100 Hz, cut to length by "-t 4".
        list.add(tone("long.wav", "anullsrc=r=44100:cl=stereo", "-t 4"));
        AudioBlendActivity.start(RuntimeEnvironment.getApplication(), list);
        AudioBlendActivity blend = opened(AudioBlendActivity.class);
        RecyclerView rows = blend.findViewById(R.id.recyclerview);
        SeekBar offset = rows.getChildAt(0).findViewById(R.id.seekBar);
        // The short track's offset bar on row 0 is expected to reach 4, the length in seconds of
        // the longest track.
        assertEquals(4, offset.getMax());
        // With the offset at 2 s, the 1 s tone should sound from 2 s to 3 s.
        offset.setProgress(2);
        blend.findViewById(R.id.blend).performClick();
        File out = saveAndWait(blend);
        // The mix keeps the length of the longest input, 4.0 s.
        assertEquals(4.0, TestSupport.duration(out), 0.15);
        // silence before the offset, the tone after it
        assertTrue(TestSupport.meanVolume(out, 0.2, 1.5) < -60);
        assertTrue(TestSupport.meanVolume(out, 2.1, 0.8) > -40);
    }

    @Test
    public void mixPickerAddsTheTappedTrack() {
        List<AudioBean> list = new ArrayList<>();
        list.add(tone("first.wav", "sine=duration=1"));
        AudioBlendActivity.start(RuntimeEnvironment.getApplication(), list);
        AudioBlendActivity blend = opened(AudioBlendActivity.class);
        // The second file is written into the app's audio folder, which is where the picker is
        // expected to list it.
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "second.wav"), "sine=duration=2");
        blend.findViewById(R.id.inputaudio).performClick();
        SelectAudioTabActivity picker = TestSupport.follow(blend);
        VideoTest.tapEdited(picker);
        picker.findViewById(R.id.complete).performClick();
        TestSupport.idle(100);
        // The one starting row plus the picked one gives two rows.
        assertEquals(2, ((RecyclerView) blend.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void volumeUpSixDbRaisesTheLevel() {
        // The source is scaled to 0.25 of full amplitude, about −12 dB, so a 6 dB rise stays below
        // clipping.
        AudioBean source = tone("quiet.wav", "sine=frequency=440:duration=2", "-af volume=0.25");
        AudioAdjustVolumeActivity.start(RuntimeEnvironment.getApplication(), source);
        AudioAdjustVolumeActivity volume = opened(AudioAdjustVolumeActivity.class);
        // The test expects six presses to add 6 dB in total.
        for (int i = 0; i < 6; i++) {
            volume.findViewById(R.id.speedadd).performClick();
        }
        volume.findViewById(R.id.savebtn).performClick();
        File out = saveAndWait(volume);
        double before = TestSupport.meanVolume(new File(source.filePath), 0, 2);
        // The gain is measured over the full 2 s of both files and allowed 0.5 dB of error.
        assertEquals(before + 6, TestSupport.meanVolume(out, 0, 2), 0.5);
    }

    @Test
    public void speedTwoHalvesTheDuration() {
        AudioAdjustSpeedActivity.start(RuntimeEnvironment.getApplication(), tone("four.wav", "sine=duration=4"));
        AudioAdjustSpeedActivity speed = opened(AudioAdjustSpeedActivity.class);
        // The test expects ten presses to reach speed 2, which turns 4 s into 2.0 s.
        for (int i = 0; i < 10; i++) {
            speed.findViewById(R.id.speedadd).performClick();
        }
        speed.findViewById(R.id.savebtn).performClick();
        assertEquals(2.0, TestSupport.duration(saveAndWait(speed)), 0.1);
    }

    @Test
    public void denoiseRemovesTheHissKeepsTheToneAndSaveCountsTheUse() {
        // 1.5 s of hiss alone, then a 700 Hz tone over the hiss
        AudioBean noisy = tone("noisy.wav", "anoisesrc=d=4:c=white:a=0.028:r=44100", "sine=frequency=700:duration=2.5",
                "-filter_complex [1]adelay=1500|1500[t];[0][t]amix=inputs=2:normalize=0", "-ar 44100 -ac 2");
        AudioDenoisingActivity.start(RuntimeEnvironment.getApplication(), noisy);
        AudioDenoisingActivity denoise = opened(AudioDenoisingActivity.class);
        denoise.findViewById(R.id.denoise).performClick();
        // Saving waits for the denoise_complete toast, so the denoised audio exists before it is
        // exported.
        TestSupport.waitFor(() -> denoise.getString(R.string.denoise_complete).equals(ShadowToast.getTextOfLatestToast()));
        denoise.findViewById(R.id.savebtn).performClick();
        File out = saveAndWait(denoise);
        File in = new File(noisy.filePath);
        // The window 2 to 3.5 s holds tone over hiss; the denoised output must keep its level
        // within 1 dB.
        double tone = TestSupport.meanVolume(in, 2, 1.5);
        assertEquals(tone, TestSupport.meanVolume(out, 2, 1.5), 1);
        // the move to 16 kHz alone takes 4.4 dB off white hiss; the denoiser takes far more
        assertTrue(TestSupport.meanVolume(out, 0.2, 1.2) < TestSupport.meanVolume(in, 0.2, 1.2) - 16);
        // One save records exactly one use.
        assertEquals(1, com.garlalin.base.lib.utils.SettingUtils.getUseCount());
    }

    @Test
    public void fadeMakesTheFirstAndLastSecondsQuieter() {
        AudioFadeInOrOutActivity.start(RuntimeEnvironment.getApplication(), tone("twelve.wav", "sine=duration=12"));
        AudioFadeInOrOutActivity fade = opened(AudioFadeInOrOutActivity.class);
        fade.findViewById(R.id.fade_in_out).performClick();
        // As with denoise, saving waits for the fade_complete toast.
        TestSupport.waitFor(() -> fade.getString(R.string.fade_complete).equals(ShadowToast.getTextOfLatestToast()));
        fade.findViewById(R.id.savebtn).performClick();
        File out = saveAndWait(fade);
        double middle = TestSupport.meanVolume(out, 5, 2);
        // Both the first and the last second must be at least 6 dB quieter than the window from 5
        // s to 7 s.
        assertTrue(TestSupport.meanVolume(out, 0, 1) < middle - 6);
        assertTrue(TestSupport.meanVolume(out, 11, 1) < middle - 6);
        assertNotEquals(0, middle, 0.1);
    }
}
