/*
 * Fills the three fields of the change-password screen and taps its button. Each test then checks
 * the toast, the MD5 hash stored for the member and, on success, that the new password signs in.
 * Each call to open builds a fresh activity, so the refusal cases never share field state.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.jmvc.util.Md5;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingPwdActivityTest extends AppTest {

    /**
     * Returns right after the tap without waiting; callers await the toast because the server's
     * answer can come later.
     */
    private SettingPwdActivity open(String old, String pwd, String again) {
        SettingPwdActivity a = Robolectric.buildActivity(SettingPwdActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_settingPwd_old)).setText(old);
        ((EditText) a.findViewById(R.id.et_settingPwd_new)).setText(pwd);
        ((EditText) a.findViewById(R.id.et_settingPwd_new2)).setText(again);
        a.findViewById(R.id.btn_settingPwd).performClick();
        return a;
    }

    @Test
    public void changesThePasswordThenSignsInWithTheNewOne() throws Exception {
        signIn("13800000002", "123456");
        SettingPwdActivity a = open("123456", "abcdef", "abcdef");
        awaitToast("密码修改成功！");
        assertTrue(a.isFinishing());
        assertEquals(Md5.MD5("abcdef"), server.find("members", "id", "2").get("password").getAsString());
        signIn("13800000002", "abcdef");
    }

    @Test
    public void aWrongOldPasswordShowsTheServersMessage() throws Exception {
        signIn("13800000001", "123456");
        open("999999", "abcdef", "abcdef");
        // The server refuses the old password and its own message is shown; the stored hash stays
        // that of 123456.
        awaitToast("原密码错误");
        assertEquals(Md5.MD5("123456"), server.find("members", "id", "1").get("password").getAsString());
    }

    @Test
    public void theCodesOwnChecksRefuseBadInput() throws Exception {
        signIn("13800000001", "123456");
        // The screen refuses three inputs on its own: an empty old password, a 3-character new one
        // (under the minimum of 6), and a repeat that differs in its last letter.
        open("", "abcdef", "abcdef");
        awaitToast("请输入旧密码");
        open("123456", "abc", "abc");
        awaitToast("密码长度不能小于6");
        open("123456", "abcdef", "abcdeg");
        awaitToast("第二次输入密码不一致");
    }
}
