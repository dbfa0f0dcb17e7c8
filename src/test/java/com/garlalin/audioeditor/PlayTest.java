/*
 * Checks the player screen: title, total time, seek bar range, the play and pause icons, the info
 * dialog, the one-time rating prompt, and playing again from a dragged position after the end.
 * open writes a 3 s file, tells Robolectric's media player its length and starts PlayMusicActivity
 * through its own start method. imageOf is how the tests read the play state, by comparing which
 * drawable resource the button shows.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * Returns the resource id the drawable was created from, so icons compare as R.drawable ids.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Opens the player on a 3 s song, as a row of the audio list does. */
    private static PlayMusicActivity open(File file) {
        TestSupport.agreed();
        TestSupport.media(file, "sine=duration=3");
        // the device's decoder: Robolectric's media player is told the file's length
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        PlayMusicActivity.start(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), true);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(PlayMusicActivity.class, intent).setup().get();
    }

    @Test
    public void playsPausesTicksAndShowsInfoAndTheOneRatingPrompt() {
        File file = new File(SDCardUtils.getAduioPath(), "song.ogg");
        PlayMusicActivity player = open(file);
        assertEquals("song.ogg", ((TextView) player.findViewById(R.id.titleName)).getText().toString());
        // 3000 ms shows as 00:03, and the seek bar's max is the duration in milliseconds.
        assertEquals("00:03", ((TextView) player.findViewById(R.id.totalTime)).getText().toString());
        assertEquals(3000, ((SeekBar) player.findViewById(R.id.progressBar)).getMax());
        // the turning record drives Robolectric's clock, so the first play has already run to its end
        ImageView play = player.findViewById(R.id.play);
        assertEquals(R.drawable.icon_play_play_music_8a8a8a, imageOf(play));
        // the rating prompt came once, a second after opening
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating.isShowing());
        rating.dismiss();
        // Showing the prompt sets the stored flag, and that flag is what the second opening finds.
        assertTrue(SettingUtils.getIsShowedDiscuss());

        // From the stopped state, three taps show pause, play and pause in turn; after the third
        // the current time must move off 00:00.
        play.performClick();
        assertEquals(R.drawable.icon_pause_play_music_8a8a8a, imageOf(play));
        play.performClick();
        assertEquals(R.drawable.icon_play_play_music_8a8a8a, imageOf(play));
        play.performClick();
        assertEquals(R.drawable.icon_pause_play_music_8a8a8a, imageOf(play));
        TextView current = player.findViewById(R.id.currTime);
        TestSupport.waitFor(() -> !current.getText().toString().equals("00:00"));

        player.findViewById(R.id.info).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The info dialog splits the file name: file_name gets song without the extension, form
        // gets ogg and path gets the full absolute path.
        assertEquals(player.getString(R.string.file_name, "song"), ((TextView) info.findViewById(R.id.filename)).getText().toString());
        assertEquals(player.getString(R.string.form, "ogg"), ((TextView) info.findViewById(R.id.form)).getText().toString());
        assertEquals(player.getString(R.string.path, file.getAbsolutePath()), ((TextView) info.findViewById(R.id.path)).getText().toString());
        info.dismiss();

        // a second opening asks no more
        PlayMusicActivity.start(RuntimeEnvironment.getApplication(), file.getAbsolutePath(), true);
        PlayMusicActivity again = Robolectric.buildActivity(PlayMusicActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // 1100 ms is longer than the one-second delay the prompt came after the first time, so its
        // absence is meaningful.
        TestSupport.idle(1100);
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        again.finish();
    }

    @Test
    public void aDragAfterTheEndPlaysFromTheChosenPlace() {
        PlayMusicActivity player = open(new File(SDCardUtils.getAduioPath(), "song.wav"));
        // the first play has run to its end; a drag to the middle plays the last 1.5 s
        ImageView play = player.findViewById(R.id.play);
        SeekBar bar = player.findViewById(R.id.progressBar);
        // Progress is in milliseconds, so 1500 is the middle of the song; onStopTrackingTouch is
        // called directly, as at the end of a drag.
        bar.setProgress(1500);
        player.onStopTrackingTouch(bar);
        assertEquals(R.drawable.icon_pause_play_music_8a8a8a, imageOf(play));
        long dragged = SystemClock.uptimeMillis();
        TestSupport.waitFor(() -> imageOf(play) == R.drawable.icon_play_play_music_8a8a8a);
        // Playing from 1500 ms to the 3000 ms end should take 1500 ms on the clock, within 100 ms
        // either way.
        assertEquals(1500, SystemClock.uptimeMillis() - dragged, 100);
    }
}
