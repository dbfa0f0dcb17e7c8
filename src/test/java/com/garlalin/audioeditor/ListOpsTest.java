/*
 * Exercises each entry of a row's menu in MainActivity's audio list, and the long-press batch
 * editor, against real files in the app's audio folder. setUp writes two mp3 files and gives
 * other.mp3 an old modification time, so song.mp3 shows as row 0. menu always targets that row,
 * and ok confirms whatever dialog is latest, so each test calls them in the order the screens
 * appear. tearDown runs the rest of the activity lifecycle so no list load carries into the next
 * test.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.ui.activity.EditorAudioListActivity;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.base.lib.utils.SDCardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The audio list tab: each row's menu and the batch editor, from MainActivity on.
 */
@RunWith(RobolectricTestRunner.class)
public class ListOpsTest {

    /**
     * Kept so tearDown can finish the lifecycle that setUp started.
     */
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private RecyclerView list;
    private File song;
    private File other;

    @Before
    public void setUp() {
        TestSupport.agreed();
        // FileProvider roots are reset through TestSupport before any URI is built in this test.
        TestSupport.forgetFileProviderRoots();
        other = TestSupport.media(new File(SDCardUtils.getAduioPath(), "other.mp3"), "sine=duration=1");
        other.setLastModified(1000000);
        song = TestSupport.media(new File(SDCardUtils.getAduioPath(), "song.mp3"), "sine=duration=2");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.recyclerview);
        // The wait needs both two adapter items and two laid-out children, because menu clicks a
        // child view of the list.
        TestSupport.waitFor(() -> list.getChildCount() == 2 && list.getAdapter().getItemCount() == 2);
    }

    /** The screen goes as it would on a device, with its list loads, so none reaches the next test. */
    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Taps the menu entry of the first row (song.mp3). */
    private void menu(int itemId) {
        // Opens row 0's more button, then clicks the entry by id inside the dialog that appears.
        list.getChildAt(0).findViewById(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(itemId).performClick();
    }

    /**
     * Presses the positive button of the most recent dialog, so it must follow the action that
     * opened a confirmation.
     */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void renameRefusesAnExistingNameThenRenamesOnDisk() {
        menu(R.id.rename);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(dialog.getWindow().getDecorView());
        // A name already used in the folder keeps the dialog open, and no rename happens.
        input.setText("other.mp3");
        ok();
        assertTrue(dialog.isShowing());
        input.setText("renamed.mp3");
        ok();
        assertFalse(dialog.isShowing());
        assertTrue(new File(SDCardUtils.getAduioPath(), "renamed.mp3").exists());
        assertFalse(song.exists());
    }

    /**
     * Depth-first search for the first EditText under view, returning null when there is none.
     */
    private static EditText findEditText(android.view.View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deleteRemovesTheFileAndTheRow() {
        // a device may run a background thread late: here a deletion off the main thread waits
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so this manager only changes how deletes
            // behave.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            // A delete from any thread other than the main looper's sleeps 500 ms, so the test has
            // to wait for a late background delete before the file and row checks pass.
            @Override
            public void checkDelete(String file) {
                if (android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        });
        try {
            menu(R.id.delete);
            ok();
            TestSupport.waitFor(() -> !song.exists() && list.getAdapter().getItemCount() == 1);
        } finally {
            // Clearing the manager in finally keeps the delay out of later tests even when the
            // wait fails.
            System.setSecurityManager(null);
        }
    }

    @Test
    public void shareSendsAContentUriOfTheAppsProvider() {
        menu(R.id.audioshare);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream is a content URI under the app's FileProvider authority, not a file path.
        assertEquals("com.garlalin.audioeditor.fileprovider", uri.getAuthority());
    }

    @Test
    public void openInAnotherAppViewsTheMp3AsAudioMpeg() {
        menu(R.id.playmusic);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The .mp3 file is offered under the audio/mpeg type.
        assertEquals("audio/mpeg", view.getType());
    }

    @Test
    public void saveToCopiesIntoTheMusicFolder() {
        // the user allowed all-files access
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // With all-files access granted, the confirm button copies straight into the public Music
        // folder.
        menu(R.id.sendtopath);
        ok();
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "song.mp3");
        TestSupport.waitFor(copy::exists);
        // Equal lengths show the copy is complete.
        assertEquals(song.length(), copy.length());
    }

    @Test
    public void saveToALocalFolderPastesIntoTheFolderShown() {
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        // Storage is marked mounted so the folder browser lists the external root; the row tapped
        // is the Recordings folder made just before.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "Recordings");
        folder.mkdirs();
        menu(R.id.sendtopath);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The save dialog's negative button opens the folder browser, and follow builds the
        // activity it started.
        com.garlalin.audioeditor.ui.activity.FileListActivity files = TestSupport.follow(main);
        RecyclerView folders = files.findViewById(R.id.recyclerView);
        folders.getChildAt(0).performClick();
        // Pasting writes song.mp3 into the folder now shown.
        files.findViewById(R.id.past).performClick();
        TestSupport.waitFor(() -> new File(folder, "song.mp3").exists());
    }

    @Test
    public void batchEditorDeletesTheCheckedFiles() {
        // A long press opens the batch editor. Select all, delete and confirm remove both files
        // and close the editor.
        list.getChildAt(0).performLongClick();
        EditorAudioListActivity editor = TestSupport.follow(main);
        editor.findViewById(R.id.selectall).performClick();
        editor.findViewById(R.id.delete).performClick();
        ok();
        TestSupport.waitFor(() -> !song.exists() && !other.exists());
        assertTrue(editor.isFinishing());
    }
}
