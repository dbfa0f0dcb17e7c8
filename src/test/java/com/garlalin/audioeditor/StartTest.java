/*
 * Drives the app's start in Robolectric, from the first-run consent dialog through the main
 * screen's tabs to the list of edited audio. The first test calls no reset helper, so no consent
 * is stored yet and the splash shows the agreement dialog; the other tests call TestSupport.agreed
 * first, so they skip it. Each activity is built with Robolectric.buildActivity, and the screen it
 * asks for is read from its shadow or started with TestSupport.follow. TestSupport.idle and
 * waitFor move the main looper's clock forward, so posted delays and background loads finish
 * before the asserts.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.audioeditor.ui.activity.SplashActivity;
import com.garlalin.audioeditor.ui.activity.UserAgreementActivity;
import com.garlalin.base.lib.ui.UserAgreementDialog;
import com.garlalin.base.lib.utils.SDCardUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksConsentAndAgreeOpensMain() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Runs the looper 100 ms so the splash has posted its dialog before getLatestDialog reads
        // it.
        TestSupport.idle(100);
        UserAgreementDialog dialog = (UserAgreementDialog) ShadowDialog.getLatestDialog();
        TextView msg = dialog.findViewById(com.garlalin.base.lib.R.id.msg);
        // The message's clickable spans; the test expects the first to start the agreement screen
        // with type 2 and the second with type 1.
        ClickableSpan[] links = ((Spanned) msg.getText()).getSpans(0, msg.length(), ClickableSpan.class);
        // Pins the link text to characters 84 to 90 of the message, so any change to the wording
        // before it moves the span and fails here.
        assertEquals("《隐私政策》", msg.getText().subSequence(84, 90).toString());
        links[0].onClick(msg);
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // second link's start.
        assertEquals(2, shadowOf(splash.get()).getNextStartedActivity().getIntExtra("type", 0));
        links[1].onClick(msg);
        assertEquals(1, shadowOf(splash.get()).getNextStartedActivity().getIntExtra("type", 0));

        dialog.findViewById(com.garlalin.base.lib.R.id.ok).performClick();
        // After OK the splash has asked for the main screen; follow builds that activity from the
        // recorded intent.
        MainActivity main = TestSupport.follow(splash.get());
        assertTrue(splash.get().isFinishing());
        BottomNavigationView navigation = main.findViewById(com.garlalin.base.lib.R.id.navigation);
        assertEquals(3, navigation.getMenu().size());

        // a second start goes straight on after half a second
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class).setup();
        // Right after setup nothing has been started, because the second start posts its move to
        // the main screen with a delay.
        assertNull(shadowOf(again.get()).getNextStartedActivity());
        // 600 ms of looper time covers the half-second delay, so the start is now recorded.
        TestSupport.idle(600);
        assertEquals(MainActivity.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cancelOnConsentFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle(100);
        ShadowDialog.getLatestDialog().findViewById(com.garlalin.base.lib.R.id.notOk).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        TestSupport.agreed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = main.findViewById(com.garlalin.base.lib.R.id.container_pager);
        BottomNavigationView navigation = main.findViewById(com.garlalin.base.lib.R.id.navigation);
        // Checks the sync in both directions: choosing the third menu item moves the pager to
        // index 2, and moving the pager to 1 checks the second menu item.
        navigation.setSelectedItemId(R.id.tab_3);
        TestSupport.idle(100);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        TestSupport.idle(100);
        assertTrue(navigation.getMenu().getItem(1).isChecked());

        // The first back press only shows the exit toast. The second, with no clock advance in
        // between, finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void audioListTabListsTheEditedFilesNewestFirst() throws Exception {
        TestSupport.agreed();
        // Both files go into the app's audio folder: a 1 s WAV and a 2 s MP3, each made by ffmpeg.
        File older = TestSupport.media(new File(SDCardUtils.getAduioPath(), "older.wav"), "sine=duration=1");
        File newer = TestSupport.media(new File(SDCardUtils.getAduioPath(), "newer.mp3"), "sine=duration=2");
        // Gives the older file an mtime long in the past; the newer one keeps its fresh write
        // time, so it must sort first.
        older.setLastModified(1000000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recyclerview);
        // The list loads off the main thread. Waiting for both the adapter count and the laid-out
        // child count makes sure getChildAt(0) exists.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        TextView first = list.getChildAt(0).findViewById(R.id.filename);
        assertEquals(newer.getName(), first.getText().toString());
        TextView duration = list.getChildAt(0).findViewById(R.id.duration);
        // The 2 s file is shown through the duration format as "00:02".
        assertEquals(main.getString(R.string.duration, "00:02"), duration.getText().toString());
    }
}
