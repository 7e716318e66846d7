/*
 * Exercises the account page and the setting screens it opens. Each test runs on a fresh stub
 * server, because the tests write the member's profile. fromTheMeTab and change link the screens
 * by hand: they pop the intent started for a result, build the next activity from it, then pass
 * that activity's result code and intent back with receiveResult. Results are checked both on the
 * account page's labels and on the member record in the server. The phone screen's SMS countdown
 * thread is stopped by reflection before its test ends.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;
import com.ixvovan.ecartoon.utils.AppManager;

import java.lang.reflect.Field;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

public class MyAccountActivityTest extends AppTest {

    /** Signs in on the sign-in screen, opens the Me tab and taps the head: the account page. */
    static MyAccountActivity fromTheMeTab(String user) throws InterruptedException {
        // meTab signs in and returns the Me tab fragment; tapping its head row starts the account
        // page for a result.
        MainFragment5 me = MainFragment5Test.meTab(user);
        tap(me.getView().findViewById(R.id.ll_head));
        // Kept only to compare identity: the reloaded profile arrives as a new object, which ends
        // the wait below.
        Object signedIn = MyApp.getInstance().getUserInfo();
        MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivityForResult().intent).setup().get();
        // the page reloads the profile: its late answer would replace the next test's user with this server's session
        await("the profile", () -> MyApp.getInstance().getUserInfo() != signedIn);
        return account;
    }

    /** Taps the account page's row, edits and saves on the setting screen it opens, and hands its result back. */
    static <T extends Activity> T change(MyAccountActivity account, int row, Class<T> screen, Consumer<T> edit,
            int save) throws InterruptedException {
        tap(account.findViewById(row));
        // The tap must have started a screen for a result; if it started nothing this is null and
        // the next line throws.
        ShadowActivity.IntentForResult next = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        T setting = Robolectric.buildActivity(screen, next.intent).setup().get();
        edit.accept(setting);
        tap(setting.findViewById(save));
        // The setting screen finishes itself once the save goes through, which is what this wait
        // looks for.
        await("the setting to be saved", setting::isFinishing);
        // Passes the setting screen's result back to the account page as if that screen had
        // returned, so the page redraws the changed label.
        shadowOf(account).receiveResult(next.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());
        // Returned so callers can inspect the setting screen after it has saved.
        return setting;
    }

    /** Every test changes the member's profile: each starts from the seed data. */
    @Before
    public void freshServer() throws Exception {
        // The previous test's server is stopped before the shared field is replaced, so only one
        // stub server runs at a time.
        server.stop();
        server = StubServer.start();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static JsonObject member(String id) {
        // Reads the member straight from the stub server; null for an unknown id.
        return server.find("members", "id", id);
    }

    @Test
    public void showsTheStoredProfileAndUploadsAPhotoFromTheCamera() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        // The labels show the seed profile in the page's own formats: height as a float with a CM
        // suffix, the resting rate with a unit, the target rate as a percentage range.
        assertEquals("李明", text(a, R.id.tv_setting_name));
        assertEquals("男", text(a, R.id.tv_setting_sex));
        assertEquals("1990-05-01", text(a, R.id.tv_setting_birthday));
        assertEquals("175.0CM", text(a, R.id.tv_setting_height));
        assertEquals("北京 北京 朝阳区", text(a, R.id.tv_setting_address));
        assertEquals("65次/分钟", text(a, R.id.tv_setting_jxl));
        assertEquals("60% - 80%", text(a, R.id.tv_setting_heartRate));
        assertEquals("13800000001", text(a, R.id.tv_setting_phone));

        // The photo row opens a choice dialog, and this test takes its first item, tv_1, as the
        // camera choice.
        tap(a.findViewById(R.id.ll_setting_image));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
        awaitToast("修改头像成功！");
        // The picture is stored under the key kept in the member's image field, and the signed-in
        // user's copy must hold the same key.
        String image = member("1").get("image").getAsString();
        assertEquals(image, MyApp.getInstance().getUserInfo().image);
        byte[] picture = server.pictures.get(image);
        // Decoding checks that the uploaded bytes form an image; any other bytes give null.
        Bitmap sent = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertNotNull(sent);
        assertEquals(600, sent.getWidth()); // the crop size the account page asks for
    }

    @Test
    public void changesTheNicknameWhichTheMeTabShowsOnReturn() throws Exception {
        // Built by hand rather than through fromTheMeTab, because the Me tab's activity must be
        // kept to receive the account page's result.
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        tap(me.getView().findViewById(R.id.ll_head));
        ShadowActivity.IntentForResult account = shadowOf(me.getActivity()).getNextStartedActivityForResult();
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class, account.intent).setup().get();
        change(a, R.id.ll_setting_name, SettingNickActivity.class,
                s -> ((EditText) s.findViewById(R.id.et_setting_name)).setText("明明 & 友"), R.id.btn_settingName);
        assertEquals("明明 & 友", text(a, R.id.tv_setting_name));
        assertEquals("明明 & 友", member("1").get("name").getAsString());

        a.finish();
        // Only the result code goes back to the Me tab's activity, with no data intent, and the
        // tab's name label must update from that.
        shadowOf(me.getActivity()).receiveResult(account.intent, shadowOf(a).getResultCode(), null);
        assertEquals("明明 & 友", ((TextView) me.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void changesTheSex() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        change(a, R.id.ll_setting_sex, SettingSexActivity.class,
                s -> ((RadioGroup) s.findViewById(R.id.rg_settingSex)).check(R.id.rb_settingSex_F), R.id.btn_settingSex);
        assertEquals("女", text(a, R.id.tv_setting_sex));
        assertEquals("F", member("1").get("sex").getAsString());
    }

    @Test
    public void changesTheBirthday() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        // Each wheel is indexed from its first value: year 1900 is item 0, and months and days
        // start at 1. So 1992-08-15 is items 92, 7 and 14.
        change(a, R.id.ll_setting_birthday, SettingBirthActivity.class, s -> {
            ((AbWheelView) s.findViewById(R.id.wheelView_birthday1)).setCurrentItem(1992 - 1900);
            ((AbWheelView) s.findViewById(R.id.wheelView_birthday2)).setCurrentItem(8 - 1);
            ((AbWheelView) s.findViewById(R.id.wheelView_birthday3)).setCurrentItem(15 - 1);
        }, R.id.btn_settingBirth);
        assertEquals("1992-08-15", text(a, R.id.tv_setting_birthday));
        assertEquals("1992-08-15", member("1").get("birthday").getAsString());
    }

    @Test
    public void changesTheTargetHeartRate() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        // up is the upper limit and down the lower: the page shows 55% - 85%, and the server
        // stores bmiHigh 85 and bmiLow 55.
        change(a, R.id.ll_setting_heartRate, SettingBmiActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_setting_bmi_up)).setText("85");
            ((EditText) s.findViewById(R.id.et_setting_bmi_down)).setText("55");
        }, R.id.btn_settingBmi);
        assertEquals("55% - 85%", text(a, R.id.tv_setting_heartRate));
        assertEquals("55", member("1").get("bmiLow").getAsString());
        assertEquals("85", member("1").get("bmiHigh").getAsString());
    }

    @Test
    public void changesTheRestingHeartRate() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        change(a, R.id.ll_setting_jxl, SettingHeartActivity.class,
                s -> ((EditText) s.findViewById(R.id.et_setting_heart)).setText("58"), R.id.btn_settingHeart);
        assertEquals("58次/分钟", text(a, R.id.tv_setting_jxl));
        assertEquals("58", member("1").get("heart").getAsString());
    }

    @Test
    public void changesTheHeight() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        change(a, R.id.ll_setting_height, SettingHeightActivity.class,
                s -> ((AbWheelView) s.findViewById(R.id.wheelView_height1)).setCurrentItem(182), R.id.btn_settingHeight);
        // The wheel item is the height itself, and the new label has no decimal part, unlike the
        // seed label 175.0CM.
        assertEquals("182CM", text(a, R.id.tv_setting_height));
        assertEquals(182f, member("1").get("height").getAsFloat(), 0);
    }

    @Test
    public void changesTheArea() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        change(a, R.id.ll_setting_address, SettingAreaActivity.class, s -> {
            // Selections go from the top down, and each one idles the main looper so the spinner
            // below it is refilled before it is set.
            select(s, R.id.sheng, 2); // 广东
            select(s, R.id.shi, 1); // 深圳
            select(s, R.id.xian, 1); // 福田区
        }, R.id.btn_settingArea);
        assertEquals("广东 深圳 福田区", text(a, R.id.tv_setting_address));
        // Only city and county are checked on the server record.
        assertEquals("深圳", member("1").get("city").getAsString());
        assertEquals("福田区", member("1").get("county").getAsString());
    }

    /** Selects the spinner's item and lets its listener fill the spinners below. */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Runs the posted selection callback now; without it the next spinner would still hold its
        // old list.
        shadowOf(a.getMainLooper()).idle();
    }

    @Test
    public void theSettingScreensOwnChecksRefuseBadInput() throws Exception {
        // Signed in without opening the account page; the setting screens below are built with no
        // intent, as if started directly.
        signIn("13800000001", "123456");
        SettingNickActivity nick = Robolectric.buildActivity(SettingNickActivity.class).setup().get();
        ((EditText) nick.findViewById(R.id.et_setting_name)).setText("");
        tap(nick.findViewById(R.id.btn_settingName));
        awaitToast("请输入昵称");

        SettingBmiActivity bmi = Robolectric.buildActivity(SettingBmiActivity.class).setup().get();
        ((EditText) bmi.findViewById(R.id.et_setting_bmi_up)).setText("");
        tap(bmi.findViewById(R.id.btn_settingBmi));
        awaitToast("请输入靶心率阈值上限");
        ((EditText) bmi.findViewById(R.id.et_setting_bmi_up)).setText("60");
        ((EditText) bmi.findViewById(R.id.et_setting_bmi_down)).setText("80");
        tap(bmi.findViewById(R.id.btn_settingBmi));
        awaitToast("下限不能高于上限");

        SettingHeartActivity heart = Robolectric.buildActivity(SettingHeartActivity.class).setup().get();
        ((EditText) heart.findViewById(R.id.et_setting_heart)).setText("");
        tap(heart.findViewById(R.id.btn_settingHeart));
        awaitToast("请输入静心率");

        SettingPhoneActivity phone = Robolectric.buildActivity(SettingPhoneActivity.class).setup().get();
        // The phone screen is saved with no code typed.
        tap(phone.findViewById(R.id.btn_settingPhone));
        awaitToast("请输入验证码");

        // No refused screen finished itself.
        for (Activity a : new Activity[] {nick, bmi, heart, phone}) {
            assertFalse(a.isFinishing());
        }
        // The server record is unchanged: bmiLow still holds the seed 60, not the 80 typed as the
        // lower limit.
        assertEquals("李明", member("1").get("name").getAsString());
        assertEquals("60", member("1").get("bmiLow").getAsString());
    }

    @Test
    public void aValueTheServerRefusesShowsItsMessageAndTheScreenStaysOpen() throws Exception {
        signIn("13800000001", "123456");
        SettingHeartActivity heart = Robolectric.buildActivity(SettingHeartActivity.class).setup().get();
        ((EditText) heart.findViewById(R.id.et_setting_heart)).setText("0");
        tap(heart.findViewById(R.id.btn_settingHeart));
        awaitToast("静心率须大于0");

        SettingBirthActivity birth = Robolectric.buildActivity(SettingBirthActivity.class).setup().get();
        ((AbWheelView) birth.findViewById(R.id.wheelView_birthday1)).setCurrentItem(2099 - 1900);
        tap(birth.findViewById(R.id.btn_settingBirth));
        awaitToast("出生日期不能晚于今天");

        assertFalse(heart.isFinishing());
        assertFalse(birth.isFinishing());
        // The seed resting rate and birthday are still stored.
        assertEquals("65", member("1").get("heart").getAsString());
        assertEquals("1990-05-01", member("1").get("birthday").getAsString());
    }

    @Test
    public void bindsANewPhoneNumberWithTheSmsCode() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        tap(a.findViewById(R.id.ll_setting_phone));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        SettingPhoneActivity s = Robolectric.buildActivity(SettingPhoneActivity.class, next.intent).setup().get();
        // The finally block stops the countdown started by the get-code tap, even if an assertion
        // fails partway through.
        try {
            ((EditText) s.findViewById(R.id.et_setting_phone)).setText("13900000001");
            tap(s.findViewById(R.id.btn_settingPhone_code));
            awaitToast("请求发送成功，请稍后");
            ((EditText) s.findViewById(R.id.et_setting_phone_code)).setText("abc");
            tap(s.findViewById(R.id.btn_settingPhone));
            awaitToast("验证码错误");
            assertEquals("13800000001", member("1").get("mobilephone").getAsString());

            // Then the real code from the server's record, after which the screen finishes itself.
            String code = server.find("smsCodes", "mobile", "13900000001").get("code").getAsString();
            ((EditText) s.findViewById(R.id.et_setting_phone_code)).setText(code);
            tap(s.findViewById(R.id.btn_settingPhone));
            await("the number to be bound", s::isFinishing);
        } finally {
            endCountdown(s);
        }
        // Hands the phone screen's result to the account page so its phone label updates.
        shadowOf(a).receiveResult(next.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("13900000001", text(a, R.id.tv_setting_phone));
        assertEquals("13900000001", member("1").get("mobilephone").getAsString());
        // Binding with a valid code also marks the number as validated on the server.
        assertEquals(1, member("1").get("mobileValid").getAsInt());
    }

    @Test
    public void theServerRefusesTheNumberOfAnotherMember() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        tap(a.findViewById(R.id.ll_setting_phone));
        SettingPhoneActivity s = Robolectric.buildActivity(SettingPhoneActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) s.findViewById(R.id.et_setting_phone)).setText("13800000002");
        tap(s.findViewById(R.id.btn_settingPhone_code));
        awaitToast("该手机号已被其他账号绑定");
        // After the refusal the get-code button is enabled, so the member can request a code
        // again.
        assertTrue(s.findViewById(R.id.btn_settingPhone_code).isEnabled());
    }

    /** The get-code button's countdown thread posts for two minutes: end it, or its posts reach the next test. */
    private static void endCountdown(SettingPhoneActivity s) throws Exception {
        // Works like the sign-in test's @After hook: -1 ends the thread, and the sleep covers its
        // once-a-second check.
        Field remainTime = SettingPhoneActivity.class.getDeclaredField("remainTime");
        remainTime.setAccessible(true);
        if (remainTime.getInt(s) > 0) {
            remainTime.setInt(s, -1);
            Thread.sleep(1100); // the thread looks at the count once a second
        }
    }

    @Test
    public void signingOutClosesEveryScreenAndOpensTheSignInScreen() throws Exception {
        // the screen stack is kept once per process, and each test has an application of its own
        Field instance = AppManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the singleton by reflection, so the getAppManager call below builds a new one
        // that holds only this test's screens.
        instance.set(null, null);
        AppManager.getAppManager();

        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        tap(me.getView().findViewById(R.id.ll_head));
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class,
                shadowOf(me.getActivity()).getNextStartedActivityForResult().intent).setup().get();
        // Signing out must finish the account page and the main screen behind it, then start the
        // sign-in screen.
        tap(a.findViewById(R.id.btn_loginout));
        assertTrue(a.isFinishing());
        assertTrue(me.getActivity().isFinishing());
        LoginActivityTest.awaitStarted(LoginActivity.class);
    }
}
