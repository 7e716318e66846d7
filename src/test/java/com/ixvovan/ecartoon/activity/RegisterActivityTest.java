package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.jmvc.util.Md5;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** RegisterActivity and ForgotActivity: nothing in the program starts them, so each test starts its screen. */
public class RegisterActivityTest extends AppTest {

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String smsCode(String mobile) {
        return server.find("smsCodes", "mobile", mobile).get("code").getAsString();
    }

    /** The get-code button's countdown thread posts for two minutes: end it, or its posts reach the next test. */
    private static void endCountdown(Activity a) throws Exception {
        Field remainTime = a.getClass().getDeclaredField("remainTime");
        remainTime.setAccessible(true);
        if (remainTime.getInt(a) > 0) {
            remainTime.setInt(a, -1);
            Thread.sleep(1100); // the thread looks at the count once a second
        }
    }

    @Test
    public void registersWithTheSmsCodeAndSignsInWithTheNewAccount() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        try {
            type(a, R.id.et_username, "13900000007");
            tap(a.findViewById(R.id.btn_code));
            awaitToast("请求发送成功，请稍后");
            type(a, R.id.et_code, smsCode("13900000007"));
            type(a, R.id.et_password, "abc123");
            type(a, R.id.et_password2, "abc123");
            tap(a.findViewById(R.id.btn_register));
            // a new account has no sex yet, so the sign-in leads to the profile screen
            LoginActivityTest.awaitStarted(CompleteActivity.class);
        } finally {
            endCountdown(a);
        }
        assertEquals(Md5.MD5("abc123"),
                server.find("members", "mobilephone", "13900000007").get("password").getAsString());
        assertEquals("13900000007", MyApp.getInstance().getUserInfo().mobilephone);
    }

    @Test
    public void resetsAForgottenPasswordWithTheSmsCode() throws Exception {
        ForgotActivity a = Robolectric.buildActivity(ForgotActivity.class).setup().get();
        try {
            type(a, R.id.et_username, "13800000002");
            tap(a.findViewById(R.id.btn_code));
            awaitToast("请求发送成功，请稍后");
            type(a, R.id.et_code, smsCode("13800000002"));
            type(a, R.id.et_password, "qwe789");
            type(a, R.id.et_password2, "qwe789");
            tap(a.findViewById(R.id.btn));
            awaitToast("密码修改成功");
            assertTrue(a.isFinishing());
        } finally {
            endCountdown(a);
        }
        assertEquals(Md5.MD5("qwe789"), server.find("members", "id", "2").get("password").getAsString());
    }
}
