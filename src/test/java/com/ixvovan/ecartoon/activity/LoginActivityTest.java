/*
 * Drives the sign-in screen end to end under Robolectric against the stub server held by the base
 * class. Each test starts the launcher and takes the sign-in activity that it starts. It then
 * types into fields, clicks buttons and waits for toasts, started activities or server records.
 * The static helpers type, awaitStarted, started and signInOnScreen are also used by the other
 * screen tests to reach a signed-in state. fromLauncher keeps the activity it builds in a static
 * field, so the @After hook can stop that activity's countdown threads before the next test.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.jmvc.util.Md5;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class LoginActivityTest extends AppTest {

    /**
     * Replaces the whole text of the view with this id; a view that is not an EditText fails the
     * cast with ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The one-element array lets the lambda keep the intent it pulled. started() removes it from
     * the queue, so calling it again would return the following intent or null.
     */
    public static Intent awaitStarted(Class<?> expected) throws InterruptedException {
        final Intent[] next = new Intent[1];
        await("a started activity", () -> (next[0] = started()) != null);
        // Compares class names, so an intent for the wrong screen fails here rather than later
        // when it is used to build that screen.
        assertEquals(expected.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /**
     * Pops from the shadow application's queue of started activities. It returns null when nothing
     * was started since the last pop, which tests use to assert that no screen opened.
     */
    static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static LoginActivity last;

    /** Starts the app from its launcher, which opens the sign-in screen while no account is saved. */
    static LoginActivity fromLauncher() throws InterruptedException {
        // The launcher is set up only so that it starts the sign-in screen. That started intent is
        // reused below, so the sign-in activity receives the same extras.
        Robolectric.buildActivity(LauncherActivity.class).setup();
        return last = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
    }

    /**
     * A get-code button starts a thread that posts the countdown to the main looper for two minutes; it stops
     * once the count is below 0. End it here, or its posts would land in the next test's start.
     */
    @After
    public void endTheCodeCountdowns() throws Exception {
        // Set only when a countdown was still counting, so the one-second sleep below is paid only
        // when a thread may still be posting.
        boolean running = false;
        // Both counters are private ints, read and written by reflection. Writing -1 puts the
        // count below 0, which ends the thread.
        for (String name : new String[] {"remainTime", "remainForgotTime"}) {
            Field count = LoginActivity.class.getDeclaredField(name);
            count.setAccessible(true);
            // A count of 0 or less means that countdown never started or has already run out, so
            // it is left alone.
            if (last != null && count.getInt(last) > 0) {
                count.setInt(last, -1);
                running = true;
            }
        }
        if (running) {
            Thread.sleep(1100); // the thread looks at the count once a second
        }
        // Cleared so that a later test which never calls fromLauncher does not touch this
        // activity.
        last = null;
    }

    /**
     * Returns right after the click without waiting, so callers wait themselves for the toast or
     * the screen that the sign-in leads to.
     */
    public static LoginActivity signInOnScreen(String user, String password) throws InterruptedException {
        LoginActivity a = fromLauncher();
        type(a, R.id.et_username, user);
        type(a, R.id.et_password, password);
        a.findViewById(R.id.btn_login).performClick();
        return a;
    }

    /**
     * Reads the code the stub server stored in its smsCodes table for this number. If no code was
     * requested for the number, find gives nothing and the chained call throws.
     */
    private static String smsCode(String mobile) {
        return server.find("smsCodes", "mobile", mobile).get("code").getAsString();
    }

    @Test
    public void signsInAndOpensTheMainScreen() throws Exception {
        // The right password for seed member 1 starts the main screen, finishes the sign-in screen
        // and stores that member as the signed-in user.
        LoginActivity a = signInOnScreen("13800000001", "123456");
        awaitStarted(MainActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("1", MyApp.getInstance().getUserInfo().id);
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndEmptyFieldsAreRefused() throws Exception {
        LoginActivity a = signInOnScreen("13800000001", "654321");
        awaitToast("用户名或密码错误");
        // A refused sign-in starts nothing and leaves the screen open.
        assertNull(started());
        assertFalse(a.isFinishing());
        type(a, R.id.et_password, "");
        a.findViewById(R.id.btn_login).performClick();
        awaitToast("密码不能为空");
        // Both fields are empty from here on, and the toast expected is the one about the user
        // name, so the user name is checked before the password.
        type(a, R.id.et_username, "");
        a.findViewById(R.id.btn_login).performClick();
        awaitToast("用户名不能为空");
        assertNull(started());
    }

    @Test
    public void registersWithTheSmsCodeAndSignsInWithTheNewAccount() throws Exception {
        LoginActivity a = fromLauncher();
        a.findViewById(R.id.tv_register).performClick();
        type(a, R.id.et_register_username, "13900000009");
        a.findViewById(R.id.btn_code).performClick();
        awaitToast("请求发送成功，请稍后");
        // The code is read from the server's record rather than typed as a fixed value, so the
        // test works whatever code the server generated.
        type(a, R.id.et_code, smsCode("13900000009"));
        type(a, R.id.et_register_password, "abc123");
        type(a, R.id.et_register_password2, "abc123");
        a.findViewById(R.id.btn_register).performClick();
        // a new account has no sex yet, so the sign-in leads to the profile screen
        awaitStarted(CompleteActivity.class);
        // The server stores the MD5 digest of the typed password, not the password itself.
        assertEquals(Md5.MD5("abc123"),
                server.find("members", "mobilephone", "13900000009").get("password").getAsString());
        assertEquals("13900000009", MyApp.getInstance().getUserInfo().mobilephone);
    }

    @Test
    public void resetsAForgottenPasswordWithTheSmsCodeThenSignsInWithTheNewOne() throws Exception {
        LoginActivity a = fromLauncher();
        a.findViewById(R.id.tv_forgot).performClick();
        type(a, R.id.et_forgot_username, "13800000002");
        a.findViewById(R.id.btn_forgot_code).performClick();
        awaitToast("请求发送成功，请稍后");
        type(a, R.id.et_forgot_code, smsCode("13800000002"));
        type(a, R.id.et_forgot_password, "qwe789");
        type(a, R.id.et_forgot_password2, "qwe789");
        a.findViewById(R.id.btn_forgot).performClick();
        awaitToast("密码修改成功");
        // After a successful reset the forgot-password panel is gone, which leaves the sign-in
        // fields below usable.
        assertEquals(View.GONE, a.findViewById(R.id.layout_forgot).getVisibility());
        type(a, R.id.et_username, "13800000002");
        type(a, R.id.et_password, "qwe789");
        a.findViewById(R.id.btn_login).performClick();
        awaitStarted(MainActivity.class);
    }

    @Test
    public void theServerRefusesATakenMobileAnUnknownOneAndAWrongCode() throws Exception {
        LoginActivity a = fromLauncher();
        a.findViewById(R.id.tv_register).performClick();
        type(a, R.id.et_register_username, "13800000001");
        a.findViewById(R.id.btn_code).performClick();
        awaitToast("该手机号已注册");
        // Closes the register panel before the forgot-password panel is opened.
        a.findViewById(R.id.btn_cancel).performClick();
        a.findViewById(R.id.tv_forgot).performClick();
        type(a, R.id.et_forgot_username, "13900000008");
        a.findViewById(R.id.btn_forgot_code).performClick();
        awaitToast("该手机号未注册");
        type(a, R.id.et_forgot_username, "13800000001");
        a.findViewById(R.id.btn_forgot_code).performClick();
        awaitToast("请求发送成功，请稍后");
        // A non-numeric code cannot match the one the server sent, so the reset is refused.
        type(a, R.id.et_forgot_code, "abc");
        type(a, R.id.et_forgot_password, "qwe789");
        type(a, R.id.et_forgot_password2, "qwe789");
        a.findViewById(R.id.btn_forgot).performClick();
        awaitToast("验证码错误");
        // The refusals changed nothing: member 1 keeps the seed password hash, and no member
        // exists for the unregistered number.
        assertEquals(Md5.MD5("123456"), server.find("members", "id", "1").get("password").getAsString());
        assertNull(server.find("members", "mobilephone", "13900000008"));
    }

    @Test
    public void aFailedThirdPartySignInClosesTheProgressAndStaysOnTheSignInScreen() throws Exception {
        LoginActivity a = fromLauncher();
        // Each third-party icon in turn must show a progress dialog on click and close it again
        // when that sign-in fails.
        for (int id : new int[] {R.id.iv_weixin, R.id.iv_qq, R.id.iv_weibo}) {
            a.findViewById(id).performClick();
            // Read right after the click, so it is the dialog this click opened.
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            await("the progress to close", () -> !progress.isShowing());
        }
        assertNull(started());
        assertFalse(a.isFinishing());
    }
}
