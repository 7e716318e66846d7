/*
 * Tests the account page and each of its setting screens against a StubServer that is restarted
 * before every test, since every test edits a member. fromTheHomeTab signs in, builds the frame,
 * taps the home tab's settings button and builds the account page from the intent started for a
 * result. change then runs one setting screen: it taps the row, builds the screen it started,
 * edits, saves, waits for the screen to finish, and hands its result back to the account page
 * through the shadow, as the platform would. Each test checks both the page's text and the
 * member's row on the server.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.Md5;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** The older version's account page, opened from the home tab's settings button, and its setting screens. */
public class MyAccountActivityTest extends KakuAppTest {

    /** Signs in on kaku's sign-in screen, opens the frame and taps the home tab's settings button. */
    static MyAccountActivity fromTheHomeTab(String user) throws InterruptedException {
        // Every account used here signs in with the same password.
        LoginActivityTest.signInOnScreen(user, "123456");
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = LoginActivityTest.started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        // Only the tab's existence is awaited; its view is read straight after.
        await("the home tab", () -> LoginActivityTest.tab(frame, 0) != null);
        ViewGroup home = (ViewGroup) LoginActivityTest.tab(frame, 0).getView();
        // The settings button is found by layout order: the home view's first child is the
        // TitleBar, and the button is the first child of its right layout.
        tap(((BaseActivity.TitleBar) home.getChildAt(0)).rightLayout.getChildAt(0));
        // The account page is started for a result by the frame activity, so the intent is taken
        // from the frame's shadow, not from the application.
        ShadowActivity.IntentForResult account = shadowOf(frame).getNextStartedActivityForResult();
        assertEquals(MyAccountActivity.class.getName(), account.intent.getComponent().getClassName());
        MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class, account.intent).setup().get();
        // An empty name field means the profile has not been loaded yet.
        await("the profile", () -> !text(a, R.id.tv_setting_name).isEmpty());
        return a;
    }

    /** Taps the row, edits and saves on the setting screen it opens, and hands its result back. */
    static <T extends Activity> T change(Activity from, int row, Class<T> screen, Consumer<T> edit, int save)
            throws InterruptedException {
        tap(from.findViewById(row));
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        T setting = Robolectric.buildActivity(screen, next.intent).setup().get();
        edit.accept(setting);
        tap(setting.findViewById(save));
        // Saving goes through the server, so the test waits for the screen to finish rather than
        // checking at once.
        await("the setting to be saved", setting::isFinishing);
        // The setting's result code and intent are delivered to the starting screen's result
        // handler, which updates the row it shows.
        shadowOf(from).receiveResult(next.intent, shadowOf(setting).getResultCode(),
                shadowOf(setting).getResultIntent());
        return setting;
    }

    /** Every test changes the member's profile: each starts from the seed data. */
    @Before
    public void freshServer() throws Exception {
        // server is static and shared, so it is stopped and a new one started from the seed data;
        // without this, one test's edits would reach the next.
        server.stop();
        server = StubServer.start();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static JsonObject member(String id) {
        return server.find("members", "id", id);
    }

    @Test
    public void showsTheStoredProfile() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        assertEquals("李明", text(a, R.id.tv_setting_name));
        assertEquals("男", text(a, R.id.tv_setting_sex));
        assertEquals("1990-05-01", text(a, R.id.tv_setting_birthday));
        // On load the heart-rate range shows as low~high.
        assertEquals("60~80", text(a, R.id.tv_setting_heartRate));
        assertEquals("北京 北京 朝阳区", text(a, R.id.tv_setting_address));
        assertEquals("13800000001", text(a, R.id.tv_setting_phone));
        // A validated number disables the phone row; member 3, whose number is not validated, can
        // tap it.
        assertFalse(a.findViewById(R.id.ll_setting_phone).isEnabled());
    }

    @Test
    public void eachRowShowsItsLabelAndOpensItsScreen() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        // The page shows neither a height row nor a resting heart-rate row.
        assertFalse(hasText(a, "身高") || hasText(a, "静息心率"));
        // labels and screens are paired by index, so the two arrays must stay the same length and
        // order.
        String[] labels = {"靶心率阈值", "订单管理", "分享给好友", "问题反馈", "附近健友", "退出登录"};
        Class<?>[] screens = {SettingBmiActivity.class, OrderListActivity.class, ShareToFriendActivity.class,
                FeedBackActivity.class, JianYouActivity.class, LoginActivity.class};
        for (int i = 0; i < labels.length; i++) {
            // withText finds the label's text view; its parent is the row that takes the tap.
            tap((View) withText(a.getWindow().getDecorView(), labels[i]).getParent());
            // getNextStartedActivity takes each intent off the queue, so each turn of the loop
            // sees only its own row's intent.
            assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changesThePhotoWithOneFromTheGallery() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        tap(a.findViewById(R.id.ll_setting_image));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        SelectPicActivity select = Robolectric.buildActivity(SelectPicActivity.class, next.intent).setup().get();
        ViewGroup buttons = (ViewGroup) select.findViewById(android.R.id.content);
        // The buttons are found by position: the second child of the content view's first child.
        tap(((ViewGroup) buttons.getChildAt(0)).getChildAt(1)); // 从相册选择
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("portrait.jpg")));
        // The intent select started is handed to FinalPicUtilsTest's helpers with the photo's file
        // URI, after which select must have finished with its result.
        FinalPicUtilsTest.pickAndCrop(FinalPicUtilsTest.started(shadowOf(select).getNextStartedActivity()), photo);
        assertTrue(select.isFinishing());
        shadowOf(a).receiveResult(next.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        awaitToast("修改头像成功！");
        String image = member("1").get("image").getAsString();
        // The upload is compared byte for byte: server.pictures is keyed by the image name now
        // stored on member 1.
        assertArrayEquals(Files.readAllBytes(new File(photo.getPath()).toPath()), server.pictures.get(image));
    }

    @Test
    public void aMemberWithoutAValidatedNumberBindsOneWithTheSmsCode() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000003");
        assertEquals("手机未验证", text(a, R.id.tv_setting_phone));
        tap(a.findViewById(R.id.ll_setting_phone));
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        SettingPhoneActivity s = Robolectric.buildActivity(SettingPhoneActivity.class, next.intent).setup().get();
        // The finally block ends the countdown even when a step fails, so its posts cannot reach
        // later tests.
        try {
            ((EditText) s.findViewById(R.id.et_setting_phone)).setText("13900000003");
            tap(s.findViewById(R.id.btn_settingPhone_code));
            awaitToast("请求发送成功，请稍后");
            // The code is read from the server's smsCodes row for the new number, in place of an
            // SMS.
            String code = server.find("smsCodes", "mobile", "13900000003").get("code").getAsString();
            ((EditText) s.findViewById(R.id.et_setting_phone_code)).setText(code);
            tap(s.findViewById(R.id.btn_settingPhone));
            await("the number to be bound", s::isFinishing);
        } finally {
            endCountdown(s);
        }
        shadowOf(a).receiveResult(next.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("13900000003", text(a, R.id.tv_setting_phone));
        assertFalse(a.findViewById(R.id.ll_setting_phone).isEnabled());
        assertEquals("13900000003", member("3").get("mobilephone").getAsString());
        // Binding both stores the number and sets mobileValid to 1, which is why the phone row is
        // disabled afterwards.
        assertEquals(1, member("3").get("mobileValid").getAsInt());
    }

    /** The get-code button's countdown thread posts for two minutes: end it, or its posts reach the next test. */
    private static void endCountdown(SettingPhoneActivity s) throws Exception {
        // remainTime is private, so it is read and set by reflection.
        Field remainTime = SettingPhoneActivity.class.getDeclaredField("remainTime");
        remainTime.setAccessible(true);
        // Only a running countdown, one with time left, is ended.
        if (remainTime.getInt(s) > 0) {
            // -1 stops the countdown, and the sleep of 1100 ms, just over one tick, lets the
            // thread see it before the test returns.
            remainTime.setInt(s, -1);
            Thread.sleep(1100); // the thread looks at the count once a second
        }
    }

    @Test
    public void changesTheName() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        change(a, R.id.ll_setting_name, SettingNameActivity.class,
                s -> ((EditText) s.findViewById(R.id.et_setting_name)).setText("明明 & 友"), R.id.btn_settingName);
        assertEquals("明明 & 友", text(a, R.id.tv_setting_name));
        assertEquals("明明 & 友", member("1").get("name").getAsString());
    }

    @Test
    public void changesTheSex() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        change(a, R.id.ll_setting_sex, SettingSexActivity.class,
                s -> ((RadioGroup) s.findViewById(R.id.rg_settingSex)).check(R.id.rb_settingSex_F), R.id.btn_settingSex);
        assertEquals("女", text(a, R.id.tv_setting_sex));
        // The page shows the sex in words while the server stores "F".
        assertEquals("F", member("1").get("sex").getAsString());
    }

    @Test
    public void changesTheBirthday() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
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
        MyAccountActivity a = fromTheHomeTab("13800000001");
        change(a, R.id.ll_setting_heartRate, SettingBmiActivity.class, s -> {
            ((EditText) s.findViewById(R.id.et_setting_bmi_up)).setText("85");
            ((EditText) s.findViewById(R.id.et_setting_bmi_down)).setText("55");
        }, R.id.btn_settingBmi);
        // After a change the page shows the range as low% - high%, not in the low~high form it
        // loaded with.
        assertEquals("55% - 85%", text(a, R.id.tv_setting_heartRate));
        assertEquals("55", member("1").get("bmiLow").getAsString());
        assertEquals("85", member("1").get("bmiHigh").getAsString());
    }

    @Test
    public void changesTheArea() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        change(a, R.id.ll_setting_address, SettingAreaActivity.class, s -> {
            select(s, R.id.sheng, 2); // 广东
            select(s, R.id.shi, 1); // 深圳
            select(s, R.id.xian, 1); // 福田区
        }, R.id.btn_settingArea);
        assertEquals("广东 深圳 福田区", text(a, R.id.tv_setting_address));
        assertEquals("广东", member("1").get("province").getAsString());
        assertEquals("深圳", member("1").get("city").getAsString());
        assertEquals("福田区", member("1").get("county").getAsString());
    }

    /** Selects the spinner's item and lets its listener fill the spinners below. */
    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling runs the posted selection callback, so the spinners below are refilled before the
        // next one is set.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void changesThePasswordWithWhichTheMemberThenSignsIn() throws Exception {
        MyAccountActivity a = fromTheHomeTab("13800000001");
        tap(a.findViewById(R.id.ll_setting_pwd));
        SettingPwdActivity s = Robolectric.buildActivity(SettingPwdActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) s.findViewById(R.id.et_settingPwd_old)).setText("000000");
        ((EditText) s.findViewById(R.id.et_settingPwd_new)).setText("654321");
        ((EditText) s.findViewById(R.id.et_settingPwd_new2)).setText("654321");
        tap(s.findViewById(R.id.btn_settingPwd));
        // A wrong old password gets the server's toast and leaves the screen open for another try.
        awaitToast("原密码错误");
        assertFalse(s.isFinishing());

        ((EditText) s.findViewById(R.id.et_settingPwd_old)).setText("123456");
        tap(s.findViewById(R.id.btn_settingPwd));
        awaitToast("密码修改成功！");
        await("the screen to close", s::isFinishing);
        // The server stores the MD5 of the new password, as computed by the app's Md5 class.
        assertEquals(Md5.MD5("654321"), member("1").get("password").getAsString());
        LoginActivityTest.signInOnScreen("13800000001", "654321");
        // A frame starting after sign-in with the new password shows the change took effect.
        await("the frame", () -> LoginActivityTest.started() != null);
    }
}
