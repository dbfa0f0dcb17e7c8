/*
 * Checks where each settings row leads, along with the login and VIP header entries, the about
 * screen, the FAQ button and a refused media permission. Every test starts from a fresh
 * MainActivity after TestSupport.agreed. settingsList finds the settings RecyclerView by its
 * adapter type anywhere in the window. next pops the main screen's next started intent, so each
 * click is paired with exactly one next call.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlalin.audioeditor.setting.SettingAdapter;
import com.garlalin.audioeditor.ui.activity.AboutActivity;
import com.garlalin.audioeditor.ui.activity.InformationCheckListActivity;
import com.garlalin.audioeditor.ui.activity.LoginActivity;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.audioeditor.ui.activity.QuestionActivity;
import com.garlalin.audioeditor.ui.activity.UserAgreementActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.agreed();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Depth-first search that returns the first RecyclerView whose adapter is a SettingAdapter, or
     * null.
     */
    private static RecyclerView settingsList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof SettingAdapter) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = settingsList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * The tall h1200dp screen lets all five rows be laid out as children, since getChildAt only
     * reaches rows that were bound.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void eachRowAndTheHeaderOpenWhatTheySay() {
        RecyclerView rows = settingsList(main.getWindow().getDecorView());
        rows.getChildAt(0).performClick();
        // Row 0 opens a URI with the scheme asserted here, and row 1 opens a market URI.
        assertEquals("mqqopensdkapi", next().getData().getScheme());
        rows.getChildAt(1).performClick();
        assertEquals("market", next().getData().getScheme());
        rows.getChildAt(2).performClick();
        Intent list = next();
        assertEquals(InformationCheckListActivity.class.getName(), list.getComponent().getClassName());
        // Rows 2 and 3 open the same list screen, told apart by the type extra, 10 and 11.
        assertEquals(10, list.getIntExtra("type", 0));
        rows.getChildAt(3).performClick();
        assertEquals(11, next().getIntExtra("type", 0));
        rows.getChildAt(4).performClick();
        assertEquals(AboutActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.loginLayout).performClick();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.vipCenter).performClick();
        assertEquals(VipCenterActivity.class.getName(), next().getComponent().getClassName());

        // With type 11 the screen shows the sharing title and loads a page whose URL contains
        // informationShare.
        InformationCheckListActivity share = Robolectric.buildActivity(InformationCheckListActivity.class,
                new Intent(main, InformationCheckListActivity.class).putExtra("type", 11)).setup().get();
        assertEquals(main.getString(R.string.other_information_share), ((TextView) share.findViewById(R.id.titleName)).getText().toString());
        assertTrue(shadowOf((WebView) share.findViewById(R.id.webView)).getLastLoadedUrl().contains("informationShare"));
    }

    @Test
    public void aboutShowsTheVersionTheChannelAndTheAgreements() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("音频编辑V1.0.0", ((TextView) about.findViewById(R.id.appname)).getText().toString());
        // Five logo taps show no toast; the sixth shows the channel.
        for (int i = 0; i < 5; i++) {
            about.findViewById(R.id.applogo).performClick();
        }
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        about.findViewById(R.id.applogo).performClick();
        assertEquals("渠道：official", ShadowToast.getTextOfLatestToast());

        about.findViewById(R.id.vipAgreement).performClick();
        UserAgreementActivity agreement = TestSupport.follow(about);
        assertEquals(about.getString(R.string.vip_agreement), ((TextView) agreement.findViewById(R.id.titleName)).getText().toString());
        assertTrue(shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl().contains("vipAgreement"));
    }

    @Test
    public void theFaqOpensFromHome() {
        main.findViewById(R.id.btn).performClick();
        QuestionActivity faq = TestSupport.follow(main);
        assertEquals(main.getString(R.string.question), ((TextView) faq.findViewById(R.id.titleName)).getText().toString());
    }

    @Test
    public void aPermanentlyDeniedMediaPermissionLeadsToTheAppsSettings() {
        RecyclerView grid = main.findViewById(R.id.audioRecyclerView);
        // The media permission is never granted here. After two taps on grid entry 2 a dialog
        // shows, and its OK button opens system settings.
        grid.getChildAt(2).performClick();
        grid.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.garlalin.base.lib.R.id.ok).performClick();
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so the settings page opened is this app's.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }
}
