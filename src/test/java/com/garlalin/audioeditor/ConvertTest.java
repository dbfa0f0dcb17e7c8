/*
 * Drives the convert feature under Robolectric, from the home grid and the picker into
 * AudioConvertActivity, through its option menus and save button, to the file on disk, the player
 * it opens and the use count that blocks a second save. Each test calls TestSupport.agreed first.
 * It builds real input audio with TestSupport.media and reads the result back with
 * TestSupport.probe. The helper choose always acts on the latest dialog, so it must come right
 * after the click that opens a menu. Cancelling a running conversion and the search screen's list
 * and pinyin filter are covered as well.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garlalin.audioeditor.bean.AudioBean;
import com.garlalin.audioeditor.ui.activity.AudioConvertActivity;
import com.garlalin.audioeditor.ui.activity.AudioMergeActivity;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.SearchAudioActivity;
import com.garlalin.audioeditor.ui.activity.SelectAudioTabActivity;
import com.garlalin.audioeditor.ui.fragment.SelectAudioFragment;
import com.garlalin.audioeditor.ui.widget.BuyVipDialog;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.garlalin.base.lib.utils.SettingUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * Clicks an entry of the list menu shown last, passing index as both position and id, so
     * choose(2) takes the third option. The latest dialog must be an AlertDialog with a list, or
     * the cast fails or the wrong dialog is clicked.
     */
    private static void choose(int index) {
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        menu.getListView().performItemClick(null, index, index);
    }

    /**
     * Goes through the activity's own start method so the intent carries exactly the extras it
     * builds from the AudioBean. It then takes that intent from the application's started list and
     * builds the activity from it through the full setup lifecycle.
     */
    private AudioConvertActivity openConvert(File input) {
        AudioConvertActivity.start(RuntimeEnvironment.getApplication(), AudioBeanUtils.createAudioBean(input));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(AudioConvertActivity.class, intent).setup().get();
    }

    @Test
    public void homeTapAsksMediaPermissionThenOpensThePicker() {
        TestSupport.agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView grid = main.findViewById(R.id.audioRecyclerView);
        // Grid entry 3 leads to the picker; without the media permissions the tap starts nothing,
        // which the null check proves.
        grid.getChildAt(3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        // All three media permissions are granted together, after which the same tap must reach
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        grid.getChildAt(3).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAudioTabActivity.class.getName(), picker.getComponent().getClassName());
        // The picker gets its origin inside a bundle extra under the key from, and 2 is what this
        // entry passes.
        assertEquals(2, picker.getBundleExtra("bundle").getInt("from"));
    }

    @Test
    public void pickerListsTheEditedFolderAndOpensConvertOnTap() {
        TestSupport.agreed();
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "tone.wav"), "sine=duration=1");
        SelectAudioTabActivity.start(RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectAudioTabActivity picker = Robolectric.buildActivity(SelectAudioTabActivity.class, intent).setup().get();
        // After VideoTest.tapEdited taps the row, 100 ms of idle time lets queued work run before
        // checking that the picker started the convert screen and finished itself.
        VideoTest.tapEdited(picker);
        TestSupport.idle(100);
        assertEquals(AudioConvertActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void mergePickerKeepsItsSelectionAfterRecreation() {
        TestSupport.agreed();
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "tone.wav"), "sine=duration=1");
        SelectAudioTabActivity.start(RuntimeEnvironment.getApplication(), SelectAudioFragment.FROM_AUDIO_MERGE);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // recreate() rebuilds the picker from saved state before any tap, so selecting a file and
        // pressing Complete must still work on the new instance.
        SelectAudioTabActivity picker = Robolectric.buildActivity(SelectAudioTabActivity.class, intent).setup().recreate().get();
        VideoTest.tapEdited(picker);
        // Complete hands the selection on; if it were lost there would be no AudioMergeActivity
        // intent.
        picker.findViewById(R.id.complete).performClick();
        Intent merge = shadowOf(picker).getNextStartedActivity();
        assertEquals(AudioMergeActivity.class.getName(), merge.getComponent().getClassName());
    }

    @Test
    public void convertsToMonoMp3At22050AndOpensThePlayer() {
        TestSupport.agreed();
        // Spaces in both the folder and the file name must survive the conversion, and the 44.1
        // kHz stereo input makes both the rate and channel changes observable.
        File input = TestSupport.media(new File(RuntimeEnvironment.getApplication().getCacheDir(), "my songs/in put.wav"),
                "sine=frequency=440:duration=3", "-ar 44100 -ac 2");
        AudioConvertActivity convert = openConvert(input);
        convert.findViewById(R.id.sampleratelayout).performClick();
        // Sample-rate option 2 gives 22050 Hz, as the probe below asserts.
        choose(2);
        convert.findViewById(R.id.soundchannellayout).performClick();
        // Channel option 1 gives one channel.
        choose(1);
        convert.findViewById(R.id.savebtn).performClick();
        // The conversion finishes asynchronously, so the test polls for the player's intent
        // instead of asserting at once.
        TestSupport.waitFor(() -> shadowOf(convert).peekNextStartedActivity() != null);
        Intent player = shadowOf(convert).getNextStartedActivity();
        assertEquals(PlayMusicActivity.class.getName(), player.getComponent().getClassName());
        // With no format chosen the output is mp3. It keeps the input's base name, spaces
        // included, and lands in the app's audio folder.
        File output = new File(SDCardUtils.getAduioPath(), "in put.mp3");
        assertEquals("mp3", TestSupport.probe(output, "stream=codec_name"));
        assertEquals("22050", TestSupport.probe(output, "stream=sample_rate"));
        assertEquals("1", TestSupport.probe(output, "stream=channels"));
        // One finished save counts as one use.
        assertEquals(1, SettingUtils.getUseCount());

        // the free use is spent: a second save shows the purchase dialog and writes nothing
        AudioConvertActivity again = openConvert(input);
        again.findViewById(R.id.outputlayout).performClick();
        // Output option 3 is the one whose result would be the .wav checked as absent below.
        choose(3);
        again.findViewById(R.id.savebtn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BuyVipDialog);
        // Half a second of idle time gives any conversion that did start time to write, so the
        // file's absence means something.
        TestSupport.idle(500);
        assertFalse(new File(SDCardUtils.getAduioPath(), "in put.wav").exists());
    }

    @Test
    public void cancelStopsFfmpegWithoutAResult() {
        TestSupport.agreed();
        // A 900 s mono input at 8 kHz keeps the conversion running long enough for cancel to land
        // mid-way.
        File input = TestSupport.media(new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.wav"),
                "sine=duration=900", "-ar 8000 -ac 1");
        AudioConvertActivity convert = openConvert(input);
        convert.findViewById(R.id.outputlayout).performClick();
        choose(1);
        convert.findViewById(R.id.savebtn).performClick();
        // The progress dialog is kept before cancelling. Its positive button asks to cancel and
        // the next dialog's positive button confirms, so the two clicks must come in this order.
        Dialog progress = ShadowDialog.getLatestDialog();
        ((AlertDialog) progress).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the toast shown on cancel. After it the progress dialog is closed, no
        // player has started and the use count is still 0.
        TestSupport.waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertNull(shadowOf(convert).getNextStartedActivity());
        assertEquals(0, SettingUtils.getUseCount());
    }

    /**
     * Reads fileName of the item at position. The casts assume the list's adapter is a
     * BaseQuickAdapter holding AudioBean items.
     */
    private static String name(RecyclerView list, int position) {
        return ((AudioBean) ((BaseQuickAdapter) list.getAdapter()).getItem(position)).fileName;
    }

    @Test
    public void searchListsTheAppsOwnMkvAndFiltersByPinyin() {
        TestSupport.agreed();
        // TestMediaStore.install provides the device-wide music index the search also lists, with
        // its files under TestMediaStore.music().
        TestMediaStore.install();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_IMAGES);
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "夜曲.wav"), "sine=duration=1");
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "other.wav"), "sine=duration=1");
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "converted.mkv"), "sine=duration=1");
        // a file that is not audio in the app's folder is left out
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "cover.png"), "color=size=8x8", "-frames:v 1");
        // the phone's songs have no time of their own: they keep the index's order
        TestSupport.media(new File(TestMediaStore.music(), "a.wav"), "sine=duration=1");
        TestSupport.media(new File(TestMediaStore.music(), "b.wav"), "sine=duration=1");
        SearchAudioActivity.start(RuntimeEnvironment.getApplication(), 2);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SearchAudioActivity search = Robolectric.buildActivity(SearchAudioActivity.class, intent).setup().get();
        RecyclerView list = search.findViewById(R.id.recyclerview);
        // Five rows: three from the app folder (the mkv counts, the png does not), then the two
        // indexed songs at positions 3 and 4 in index order.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("a.wav", name(list, 3));
        assertEquals("b.wav", name(list, 4));
        ((EditText) search.findViewById(R.id.editor)).setText("yequ");
        // The filter matches 夜曲.wav through the pinyin of its name, so typing yequ leaves one row.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("夜曲.wav", name(list, 0));

        // a list loaded anew is what the next search looks in
        TestSupport.media(new File(SDCardUtils.getAduioPath(), "新歌.wav"), "sine=duration=1");
        // onGranted reloads the list as after a permission grant, and the new file raises the
        // count to 6. The next search must look in this fresh list, not the first one loaded.
        search.onGranted(null, true);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 6);
        ((EditText) search.findViewById(R.id.editor)).setText("xinge");
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("新歌.wav", name(list, 0));
    }
}
