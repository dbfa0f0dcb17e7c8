/*
 * Robolectric tests of the clip editor, the segment cutter and export. setUp makes a six-second
 * tone with its middle two seconds silenced, marked as an app file. The clip test goes from the
 * phone's music list through split, delete, undo, redo and export, then checks a duplicate name
 * and a cancelled export. Edits are read back from the HuaweiAudioEditorHelper singleton's asset
 * list and timeline, while results on disk are measured with TestSupport.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.activity.AudioClipActivity;
import com.garlalin.audioeditor.ui.activity.AudioCutActivity;
import com.garlalin.audioeditor.ui.activity.ExportAudioActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.PlayVideoActivity;
import com.garlalin.audioeditor.ui.activity.SelectAudioTabActivity;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.widget.waveform.HuaweiAudioEditorHelper;
import com.garlalin.audioeditor.ui.widget.waveform.WaveformView;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.dueeeke.videoplayer.player.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ClipTest {

    private AudioBean six;

    @Before
    public void setUp() {
        TestSupport.agreed();
        // The volume filter sets the level to 0 from 2 s to 4 s. The doubled backslashes in the
        // Java source leave single escaped commas inside between(...).
        six = AudioBeanUtils.createAudioBean(TestSupport.media(new File(SDCardUtils.getAduioPath(), "six.wav"), "sine=duration=6",
                "-af volume=volume=0:enable=between(t\\,2\\,4)"));
        six.isAppFile = true;
    }

    /**
     * A touch is a DOWN and an UP at the same moment and the same x, with y at 10, which the views
     * treat as a tap.
     */
    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void songFromThePhoneSplitDeleteUndoRedoThenExportLeavesTheRest() throws InterruptedException {
        // TestMediaStore is installed before the song is written to its music folder, so the
        // picker's local list can find the song.
        TestMediaStore.install();
        TestSupport.media(new File(TestMediaStore.music(), "song.wav"), "sine=duration=6");
        SelectAudioTabActivity.start(RuntimeEnvironment.getApplication(), SelectAudioFragment.FROM_AUDIO_CLIP);
        SelectAudioTabActivity picker = Robolectric.buildActivity(SelectAudioTabActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // The pager's first page holds the local list whose rows are tapped here.
        RecyclerView local = ((ViewGroup) picker.findViewById(R.id.container_pager)).getChildAt(0).findViewById(R.id.recyclerview);
        // The wait needs a bound row with a filename view, not only a row, before it taps.
        TestSupport.waitFor(() -> local.getChildCount() == 1 && local.getChildAt(0).findViewById(R.id.filename) != null);
        local.getChildAt(0).performClick();
        TestSupport.idle(100);
        AudioClipActivity clip = TestSupport.follow(picker);
        WaveformView waveform = clip.findViewById(R.id.waveform);
        // The editor shows nothing to edit until the waveform data has loaded.
        TestSupport.waitFor(() -> waveform.getWaveData() != null);
        for (int i = 0; i < 20; i++) {
            clip.findViewById(R.id.add).performClick();
        }
        clip.findViewById(R.id.cut).performClick();
        // The cut splits the audio into two assets at the current position.
        assertEquals(2, HuaweiAudioEditorHelper.getInstance().getCurrentHEAAssetList().size());
        // A tap near the left edge of the small waveform selects the first piece, and deleting it
        // leaves 4000 ms of the 6000 ms.
        tap(clip.findViewById(R.id.smallWaveform), 2);
        clip.findViewById(R.id.delete).performClick();
        assertEquals(4000, HuaweiAudioEditorHelper.getInstance().getTimeLine().getDuration());

        // Undo brings back the full 6000 ms, and redo removes the piece again.
        clip.findViewById(R.id.previousStop).performClick();
        assertEquals(6000, HuaweiAudioEditorHelper.getInstance().getTimeLine().getDuration());
        clip.findViewById(R.id.nextStep).performClick();
        assertEquals(4000, HuaweiAudioEditorHelper.getInstance().getTimeLine().getDuration());

        clip.findViewById(R.id.save).performClick();
        ExportAudioActivity export = TestSupport.follow(clip);
        ((EditText) export.findViewById(R.id.editor)).setText("cut");
        export.findViewById(R.id.savebtn).performClick();
        TestSupport.waitFor(() -> shadowOf(export).peekNextStartedActivity() != null);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(export).getNextStartedActivity().getComponent().getClassName());
        assertTrue(clip.isFinishing());
        // The export names the file after the text entered, with the .mp3 extension, in the audio
        // folder, and it keeps the 4.0 s left after the delete.
        assertEquals(4.0, TestSupport.duration(new File(SDCardUtils.getAduioPath(), "cut.mp3")), 0.1);

        // the same name again is refused
        ExportAudioActivity again = Robolectric.buildActivity(ExportAudioActivity.class).setup().get();
        ((EditText) again.findViewById(R.id.editor)).setText("cut");
        again.findViewById(R.id.savebtn).performClick();
        TestSupport.waitFor(() -> again.getString(R.string.file_name_exists).equals(ShadowToast.getTextOfLatestToast()));

        // an export cancelled in its progress dialog leaves no file and opens nothing
        ((EditText) again.findViewById(R.id.editor)).setText("cancelled");
        again.findViewById(R.id.savebtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Export runs off the main thread, so real time passes before the looper runs. By then a
        // cancelled export would have had time to open a screen or write a file.
        Thread.sleep(3000);
        TestSupport.idle(100);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(new File(SDCardUtils.getAduioPath(), "cancelled.mp3").exists());
    }

    @Test
    public void helpPlaysTheHowToVideo() {
        AudioClipActivity.start(RuntimeEnvironment.getApplication(), six);
        AudioClipActivity clip = Robolectric.buildActivity(AudioClipActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        clip.findViewById(R.id.btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PlayVideoActivity video = TestSupport.follow(clip);
        assertTrue(((VideoView) video.findViewById(R.id.player)).isPlaying());
    }

    @Test
    public void segmentCutterRemovesTwoToFourSeconds() {
        AudioCutActivity.start(RuntimeEnvironment.getApplication(), six);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AudioCutActivity cutter = Robolectric.buildActivity(AudioCutActivity.class, intent).setup().get();
        View layout = cutter.findViewById(R.id.audiocutlayout);
        // The layout's first child is the waveform that takes the taps.
        View wave = ((ViewGroup) layout).getChildAt(0);
        // The looper runs first so the waveform has its width before taps are placed by fractions
        // of it.
        TestSupport.idle(100);
        // Across the 6 s file, 2/3 and 1/3 of the width fall at 4 s and 2 s, the edges of the
        // silent part.
        tap(wave, wave.getWidth() * 2 / 3f);
        tap(wave, wave.getWidth() / 3f);
        layout.findViewById(R.id.delete).performClick();
        // The result is written to the temp audio folder under the source's file name.
        File result = new File(SDCardUtils.getAudioTempPath(), "six.wav");
        // A duration under 5 s tells the cut result apart from a full 6 s file, so the wait ends
        // only once the cut file is in place.
        TestSupport.waitFor(() -> result.exists() && !cutter.isFinishing() && TestSupport.duration(result) < 5);
        assertEquals(4.0, TestSupport.duration(result), 0.1);
        // the silent middle is gone: both halves of the result are tone
        assertTrue(TestSupport.meanVolume(result, 0.2, 1.6) > -30);
        assertTrue(TestSupport.meanVolume(result, 2.2, 1.6) > -30);
        assertFalse(cutter.isFinishing());
    }
}
