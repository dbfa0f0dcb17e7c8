/*
 * Robolectric tests of accounts and membership. They cover WeChat and QQ sign-in, WeChat pay, the
 * free-use limit, the membership end reminder, sign-out and account deletion, all against an
 * ApiServer that setUp obtains from TestSupport. A test opens a screen through its static
 * start(...) and then builds the activity from the intent the application recorded. Waits poll
 * with TestSupport.waitFor until the app's asynchronous work shows a result. Each test controls
 * what the server answers through setMember and setDeleteAnswer before the app asks.
 */
package com.garlalin.audioeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garlalin.audioeditor.app.AppApplication;
import com.garlalin.audioeditor.ui.activity.AudioConvertActivity;
import com.garlalin.audioeditor.ui.activity.LoginActivity;
import com.garlalin.audioeditor.ui.activity.MainActivity;
import com.garlalin.audioeditor.ui.activity.PlayMusicActivity;
import com.garlalin.audioeditor.ui.activity.SplashActivity;
import com.garlalin.audioeditor.ui.activity.TipVipEndActivity;
import com.garlalin.audioeditor.ui.activity.UserInfoActivity;
import com.garlalin.audioeditor.ui.activity.VipCenterActivity;
import com.garlalin.audioeditor.wxapi.WXEntryActivity;
import com.garlalin.audioeditor.utils.AudioBeanUtils;
import com.garlalin.audioeditor.wxapi.WXPayEntryActivity;
import com.garlalin.base.lib.bean.MemberInfoBean;
import com.garlalin.base.lib.utils.SettingUtils;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.threshold.rxbus2.RxBus;
import com.threshold.rxbus2.annotation.RxSubscribe;
import com.threshold.rxbus2.util.EventThread;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The test server. Tests change its member record or delete answer in the middle of a flow,
     * and the app's next request sees the change.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        TestSupport.agreed();
        server = TestSupport.server();
        // The default delete answer is success, so only the deletion test, which sets "busy"
        // itself, sees a failed deletion.
        server.setDeleteAnswer("success");
        // The openid used here gets empty start and end dates. After a restart, the QQ test reads
        // this back as not being a member.
        server.setMember("qq-stand-in-openid", "", "");
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Class<T> cls) {
        // getNextStartedActivity removes the intent from the recorded queue. The assert then makes
        // the test fail at once if a different screen was started.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its views exist and its
        // start-up work has been requested.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void signInWithQQ() {
        LoginActivity.start(RuntimeEnvironment.getApplication());
        signInWithQQOnTheLoginScreen();
    }

    /** Signs in with QQ: the QQ client's answer comes back through the login screen's onActivityResult. */
    private static void signInWithQQOnTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class);
        // The click starts the QQ sign-in. The answer below is built by hand: ret 0, an openid, an
        // access token and expires_in.
        login.findViewById(R.id.qqLogin).performClick();
        Intent answer = new Intent().putExtra("key_response",
                "{\"ret\":0,\"openid\":\"qq-openid\",\"access_token\":\"token\",\"expires_in\":7776000}");
        // The answer reaches the login screen under request code 11101 with RESULT_OK, the same
        // path onActivityResult uses on a device.
        shadowOf(login).callOnActivityResult(11101, Activity.RESULT_OK, answer);
        // The login screen finishes itself once the sign-in is stored, so its finishing marks the
        // end of sign-in.
        TestSupport.waitFor(login::isFinishing);
    }

    private static String day(int fromToday) {
        // the app counts days at GMT+08
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        // Locale.ROOT keeps the digits ASCII on any default locale, so the strings match what the
        // server and the app compare.
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT+08"));
        // The long literal makes the product a long. For example, day(365) adds 31,536,000,000 ms,
        // which would overflow an int.
        return format.format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    /**
     * What the splash does on every start: it asks the server for the member state. The app posts
     * the answer on its bus once it has stored it, and the wait is for that post.
     */
    private static void restart() {
        // An AtomicBoolean lets the bus callback set a flag that the waiting lambda reads, and
        // both are effectively final captures.
        AtomicBoolean answered = new AtomicBoolean();
        Object subscriber = new Object() {
            // The callback is delivered on the main thread, so a single MemberInfoBean post is
            // enough to end the wait.
            @RxSubscribe(observeOnThread = EventThread.MAIN)
            public void onMemberInfo(MemberInfoBean info) {
                answered.set(true);
            }
        };
        // The subscriber is registered before the splash is built, so an answer posted during
        // setup() is not missed.
        RxBus.getDefault().register(subscriber);
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor(answered::get);
        // RxBus.getDefault() returns one bus for the whole run, so unregistering keeps this
        // subscriber from catching posts in later steps.
        RxBus.getDefault().unregister(subscriber);
    }

    @Test
    public void weChatSignInStoresTheUserAndSettingsShowsIt() {
        // The main screen is built before sign-in, so the assertion at the end shows that it
        // updates its name view after the sign-in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity.start(RuntimeEnvironment.getApplication());
        LoginActivity login = start(LoginActivity.class);
        // WeChat answers the sign-in request to the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode 0 is the WeChat SDK's success code. With the auth code and this state value, it
        // forms the answer the login flow acts on.
        resp.errCode = 0;
        resp.code = "auth-code";
        resp.state = "wechat_sdk_record_audio";
        fromWeChat(resp, WXEntryActivity.class);
        TestSupport.waitFor(login::isFinishing);
        // Platform "0" marks a WeChat sign-in; the QQ test expects "1".
        assertEquals("微信用户", AppApplication.getUserInfoManager().getUserInfo().username);
        assertEquals("0", AppApplication.getUserInfoManager().getLoginPlatform());
        TextView name = main.findViewById(R.id.userName);
        assertEquals("微信用户", name.getText().toString());
    }

    /** WeChat hands its answer to the app's entry activity, as the WeChat app does on a device. */
    private static void fromWeChat(BaseResp resp, Class<? extends Activity> entry) {
        Bundle bundle = new Bundle();
        // The response is serialised into a Bundle the same way the SDK carries it between apps.
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // The wrapper reports the WeChat app's package name as the sender, so the message looks as
        // if WeChat sent it.
        MMessageActV2.send(new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        // Under Robolectric, send() only records the started intent. The test takes that intent
        // and builds the entry activity itself with the token extra added.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(entry, answer).setup();
    }

    @Test
    public void anOrderGoesToWeChatPayAndAPaidAnswerRefreshesTheMember() {
        signInWithQQ();
        VipCenterActivity.start(RuntimeEnvironment.getApplication());
        VipCenterActivity vip = start(VipCenterActivity.class);
        androidx.recyclerview.widget.RecyclerView products = vip.findViewById(R.id.recyclerview);
        // Three products must load from the server before the order button is pressed.
        TestSupport.waitFor(() -> products.getAdapter().getItemCount() == 3);
        vip.findViewById(R.id.openVip).performClick();
        // the order came back and goes to WeChat pay, which this device lacks
        TestSupport.waitFor(() -> vip.getString(R.string.weixin_uninstall).equals(ShadowToast.getTextOfLatestToast()));
        // WeChat pay answers paid, and the server (the test's own call) now has the member
        server.setMember(AppApplication.getUserInfoManager().getOpenId(), day(0) + " 00:00:00", day(365) + " 00:00:00");
        // The paid answer goes to WXPayEntryActivity after the server already has the membership,
        // so the refresh that follows can find it.
        PayResp paid = new PayResp();
        paid.errCode = 0;
        fromWeChat(paid, WXPayEntryActivity.class);
        TextView state = vip.findViewById(R.id.vipStates);
        // The VIP screen passes only once its state text shows is_vip with the end date, which is
        // day(365) followed by " 00:00:00".
        TestSupport.waitFor(() -> vip.getString(R.string.is_vip, day(365) + " 00:00:00").equals(state.getText().toString()));
    }

    @Test
    public void qqSignInStoresTheUserAndAFreeUserGetsOneUse() {
        signInWithQQ();
        assertEquals("QQ用户", AppApplication.getUserInfoManager().getUserInfo().username);
        assertEquals("1", AppApplication.getUserInfoManager().getLoginPlatform());
        // The member state is fetched before canUse is checked, so the empty dates from setUp are
        // in place.
        restart();
        assertFalse(AppApplication.getUserInfoManager().isVip());
        assertTrue(AppApplication.getUserInfoManager().canUse());
        // One recorded use is enough to block a free user, so the free allowance is exactly one
        // use.
        SettingUtils.addUseCount();
        assertFalse(AppApplication.getUserInfoManager().canUse());
    }

    @Test
    public void aMemberSetOnTheServerPassesAndSettingsShowsTheEndDate() {
        signInWithQQ();
        // The membership runs from yesterday to 30 days ahead, so today falls inside it.
        server.setMember(AppApplication.getUserInfoManager().getOpenId(), day(-1) + " 00:00:00", day(30) + " 00:00:00");
        // The main screen is built before restart(), and its VIP views must then show the state
        // that restart fetched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        restart();
        // After a recorded use a member can still use the app, unlike the free user in the
        // previous test.
        SettingUtils.addUseCount();
        assertTrue(AppApplication.getUserInfoManager().canUse());
        assertEquals(main.getString(R.string.vip_is_open), ((TextView) main.findViewById(R.id.vipStates)).getText().toString());
        assertEquals(main.getString(R.string.is_vip, day(30) + " 00:00:00"), ((TextView) main.findViewById(R.id.vipTime)).getText().toString());
    }

    @Test
    public void aMemberWhoSignsInFromThePurchaseNoticeExportsAtOnce() {
        // The member record is set before sign-in, for the openid setUp already registered.
        server.setMember("qq-stand-in-openid", day(-1) + " 00:00:00", day(30) + " 00:00:00");
        // The single free use is spent first, so the export can only go ahead once the user is
        // signed in as a member.
        SettingUtils.addUseCount();
        // A one-second sine file is generated in the cache directory as the audio to convert.
        File input = TestSupport.media(new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.wav"), "sine=duration=1");
        AudioConvertActivity.start(RuntimeEnvironment.getApplication(), AudioBeanUtils.createAudioBean(input));
        AudioConvertActivity convert = start(AudioConvertActivity.class);
        convert.findViewById(R.id.savebtn).performClick();
        // Saving while signed out shows a purchase notice. Its login_notice view opens the login
        // screen that signInWithQQOnTheLoginScreen expects next.
        ShadowDialog.getLatestDialog().findViewById(R.id.login_notice).performClick();
        signInWithQQOnTheLoginScreen();
        // The second save happens after sign-in on the same screen and must go straight to the
        // player.
        convert.findViewById(R.id.savebtn).performClick();
        TestSupport.waitFor(() -> shadowOf(convert).peekNextStartedActivity() != null);
        assertEquals(PlayMusicActivity.class.getName(), shadowOf(convert).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aMembershipEndingInThreeDaysIsRemindedOnce() {
        signInWithQQ();
        // The membership ends three days from today, which the reminder text below must state.
        server.setMember(AppApplication.getUserInfoManager().getOpenId(), day(-30) + " 00:00:00", day(3) + " 00:00:00");
        restart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The looper is advanced 1100 ms before the started screens are read, so any delayed start
        // has already run.
        TestSupport.idle(1100);
        Intent tip = shadowOf(main).getNextStartedActivity();
        assertEquals(TipVipEndActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(main.getString(R.string.tip_vip_soon_end, "3"), tip.getStringExtra("tipTxt"));
        // Building the tip screen once must be enough: a second main screen may then start no
        // reminder.
        Robolectric.buildActivity(TipVipEndActivity.class, tip).setup();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle(1100);
        // The loop drains every started intent and asserts that none of them is the tip screen.
        for (Intent next; (next = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertNotEquals(TipVipEndActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void signOutClearsTheUser() {
        signInWithQQ();
        UserInfoActivity.start(RuntimeEnvironment.getApplication());
        UserInfoActivity info = start(UserInfoActivity.class);
        info.findViewById(R.id.signOut).performClick();
        // Sign-out asks for confirmation; clicking the dialog's ok view confirms it.
        ShadowDialog.getLatestDialog().findViewById(com.garlalin.base.lib.R.id.ok).performClick();
        assertNull(AppApplication.getUserInfoManager().getUserInfo());
        // Both checks run right after the click, so sign-out is expected to clear the user and
        // finish the screen without any asynchronous wait.
        assertTrue(info.isFinishing());
    }

    @Test
    public void deleteAccountSignsOutOnSuccessOnlyElseToastsTheFailure() {
        signInWithQQ();
        UserInfoActivity.start(RuntimeEnvironment.getApplication());
        UserInfoActivity info = start(UserInfoActivity.class);
        // With "busy" the deletion must fail: a toast appears and the user stays signed in.
        server.setDeleteAnswer("busy");
        deleteAccount(info);
        TestSupport.waitFor(() -> info.getString(R.string.delete_user_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("QQ用户", AppApplication.getUserInfoManager().getUserInfo().username);
        server.setDeleteAnswer("success");
        deleteAccount(info);
        // With "success" the screen finishes and the stored user is gone.
        TestSupport.waitFor(info::isFinishing);
        assertNull(AppApplication.getUserInfoManager().getUserInfo());
    }

    private static void deleteAccount(UserInfoActivity info) {
        info.findViewById(R.id.btnText).performClick();
        // Deletion asks twice. The first ok opens a second dialog, which then becomes the latest
        // one and is confirmed in turn.
        ShadowDialog.getLatestDialog().findViewById(com.garlalin.base.lib.R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.garlalin.base.lib.R.id.ok).performClick();
    }

    @Test
    public void theVipCentreListsProductsAndAnOrderNeedsASignIn() {
        VipCenterActivity.start(RuntimeEnvironment.getApplication());
        VipCenterActivity vip = start(VipCenterActivity.class);
        androidx.recyclerview.widget.RecyclerView products = vip.findViewById(R.id.recyclerview);
        TestSupport.waitFor(() -> products.getAdapter().getItemCount() == 3);
        vip.findViewById(R.id.openVip).performClick();
        // The toast is checked without waiting, so a signed-out order is refused at once, before
        // any request.
        assertEquals(vip.getString(R.string.login_firist), ShadowToast.getTextOfLatestToast());
    }
}
