/*
 * Tests sign-up from the sign-in screen, and the two terms pages. The register screen is reached
 * by tapping the sign-in screen's button and building the intent it starts. fill sets all four
 * inputs in one call, so each refused attempt changes one input at a time. A successful sign-up
 * stores the name, the hashed password, the wheel birthday and the member type, and the new
 * account then signs in; refused sign-ups leave the member table size unchanged. loadsThePage ties
 * each terms screen to its asset page by URL and by the title inside the file.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.Md5;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RegisterActivityTest extends AppTest {

    /** Taps the sign-in screen's register button: the registration screen it opens. */
    private static RegisterActivity fromTheSignInScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.registerbtn));
        return Robolectric.buildActivity(RegisterActivity.class, shadowOf(login).getNextStartedActivity())
                .setup().get();
    }

    /**
     * Sets the name, the password, its repeat and the terms box. Every call sets all four, so
     * nothing left from an earlier attempt carries over.
     */
    private static void fill(RegisterActivity r, String name, String password, String again, boolean accept) {
        ((EditText) r.findViewById(R.id.username)).setText(name);
        ((EditText) r.findViewById(R.id.password)).setText(password);
        ((EditText) r.findViewById(R.id.password2)).setText(again);
        ((CheckBox) r.findViewById(R.id.acceptcb)).setChecked(accept);
    }

    @Test
    public void readsTheTermsRegistersWithTheBirthdayWheelAndSignsIn() throws Exception {
        RegisterActivity r = fromTheSignInScreen();
        tap(r.findViewById(R.id.seePro));
        RegProtocolActivity terms = Robolectric.buildActivity(RegProtocolActivity.class,
                shadowOf(r).getNextStartedActivity()).setup().get();
        // The terms link starts the service terms screen, which loads its asset page.
        loadsThePage(terms, "fuwuxieyi.html", "服务条款");

        // The birthday field opens a dialog with three wheels.
        tap(r.findViewById(R.id.birthday));
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((AbWheelView) wheel.findViewById(R.id.wheelView1)).setCurrentItem(1995 - 1900);
        ((AbWheelView) wheel.findViewById(R.id.wheelView2)).setCurrentItem(6 - 1);
        ((AbWheelView) wheel.findViewById(R.id.wheelView3)).setCurrentItem(20 - 1);
        // The wheels are set by index from their first value: 1995 - 1900 = 95 on the year wheel,
        // 6 - 1 = 5 for June, and 20 - 1 = 19 for the 20th. Pressing OK therefore writes
        // 1995-06-20.
        tap(wheel.findViewById(R.id.okBtn));
        assertEquals("1995-06-20", ((TextView) r.findViewById(R.id.birthday)).getText().toString());

        // The name mixes Chinese characters, a space and an apostrophe, and the row is looked up
        // by the same string afterwards.
        fill(r, "跑者 li's", "abc123", "abc123", true);
        tap(r.findViewById(R.id.registerbtn));
        awaitToast("注册成功");
        await("the screen to close", r::isFinishing);
        JsonObject m = server.find("members", "username", "跑者 li's");
        // The password is stored as the MD5 hash of what was typed, not as the text itself.
        assertEquals(Md5.MD5("abc123"), m.get("password").getAsString());
        assertEquals("1995-06-20", m.get("birthday").getAsString());
        // New accounts get type M.
        assertEquals("M", m.get("type").getAsString());

        // The new account signs in through the same screen, which then starts the page frame.
        LoginActivityTest.signInOnScreen("跑者 li's", "abc123");
        awaitToast("登录成功");
        assertEquals(PageFrameActivity.class.getName(), LoginActivityTest.started().getComponent().getClassName());
    }

    @Test
    public void theScreensChecksAndATakenNameAreRefused() throws Exception {
        RegisterActivity r = fromTheSignInScreen();
        // The member count before any attempt; none of the refused attempts may change it.
        int members = server.table("members").size();
        // The screen's checks are tripped one at a time: first a three-letter name that is too
        // short, then mismatched passwords, then the terms box left unticked.
        fill(r, "abc", "abc123", "abc123", true);
        tap(r.findViewById(R.id.registerbtn));
        awaitToast("用户名长度不能小于4");
        fill(r, "newname", "abc123", "abc124", true);
        tap(r.findViewById(R.id.registerbtn));
        awaitToast("第二次输入密码不一致");
        fill(r, "newname", "abc123", "abc123", false);
        tap(r.findViewById(R.id.registerbtn));
        awaitToast("请接受服务协议");

        // An existing account's name passes the screen's own checks and is refused by the server
        // instead, and the screen stays open.
        fill(r, "13800000002", "abc123", "abc123", true);
        tap(r.findViewById(R.id.registerbtn));
        awaitToast("该用户名已注册");
        assertFalse(r.isFinishing());
        assertEquals(members, server.table("members").size());
    }

    @Test
    public void theContractTermsPageLoadsItsText() throws Exception {
        // Built with no intent.
        SevProtocolActivity terms = Robolectric.buildActivity(SevProtocolActivity.class).setup().get();
        loadsThePage(terms, "jianshenxieyi.html", "健身合同通用条款");
    }

    /** The page's web view loads the asset page, which the app has, with its title. */
    private static void loadsThePage(Activity terms, String page, String title) throws IOException {
        assertEquals("file:///android_asset/" + page,
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        // The asset itself must also exist in the app and carry the expected title element.
        try (InputStream in = terms.getAssets().open(page)) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>" + title + "</title>"));
        }
    }
}
