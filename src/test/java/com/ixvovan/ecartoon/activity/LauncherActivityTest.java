/*
 * Checks the launcher's automatic sign-in. Once a sign-in has saved credentials, a new launcher
 * goes straight to the main screen and finishes. With no credentials, or with saved ones the
 * server now rejects, it opens the sign-in screen.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.signInOnScreen;
import static org.junit.Assert.assertTrue;

import com.ixvovan.ecartoon.AppTest;
import com.jmvc.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LauncherActivityTest extends AppTest {

    @Test
    public void afterASignInTheSavedCredentialsSignInByThemselves() throws Exception {
        signInOnScreen("13800000001", "123456");
        awaitStarted(MainActivity.class);
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        awaitStarted(MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void withoutWorkingSavedCredentialsTheLauncherOpensTheSignInScreen() throws Exception {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitStarted(LoginActivity.class);

        signInOnScreen("13800000002", "123456");
        awaitStarted(MainActivity.class);
        // Changing the stored MD5 password makes the saved credentials fail, so the launcher shows
        // the error toast and then returns to sign-in.
        server.find("members", "id", "2").addProperty("password", Md5.MD5("changed"));
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitToast("用户名或密码错误");
        awaitStarted(LoginActivity.class);
    }
}
