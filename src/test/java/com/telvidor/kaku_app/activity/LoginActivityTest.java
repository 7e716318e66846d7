package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's sign-in and the frame it opens. */
public class LoginActivityTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void signsInAndTheFrameShowsItsTabsFromTheServer() throws Exception {
        PageFrameActivity frame = openFrame("13800000001", "123456");

        // home: the member from the sign-in answer, who has no coach yet
        await("home", () -> hasText(tab(frame, 0), "李明") && hasText(tab(frame, 0), "聘请私教"));
        // challenges, plans (the featured ones and the list), clubs and coaches from the server's tables
        String[][] shown = {{}, {}, {"30天减重3公斤"}, {"王严专家计划", "新手增肌计划"}, {"动力健身会所"}, {"王教练"}};
        for (int i = 2; i < shown.length; i++) {
            frame.findViewById(i + 1).performClick();
            final int index = i;
            for (String text : shown[i]) {
                await(text, () -> hasText(tab(frame, index), text));
            }
        }
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndAnEmptyFieldIsRefused() throws Exception {
        signInOnScreen("13800000001", "654321");
        awaitToast("用户名或密码错误");
        assertNull(started());

        signInOnScreen("", "123456");
        awaitToast("用户名不能为空");
        assertNull(started());
    }

    private static void signInOnScreen(String user, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.loginbtn).performClick();
    }
}
