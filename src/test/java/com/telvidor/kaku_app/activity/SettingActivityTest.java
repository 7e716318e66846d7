/*
 * Signs in a member on the login screen, fetches that member's profile through the app's own
 * request path, and starts the settings screen with it, since nothing in the app opens that
 * screen. Each test changes one field through its picker screen. It then checks the field's label,
 * the member's record on the server, and the profile the screen hands back when the back key is
 * pressed. withTheProfileOf has to run first, because its request reads the uuid that sign-in
 * stores.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.MyAccountActivityTest.change;
import static com.telvidor.kaku_app.activity.MyAccountActivityTest.member;
import static com.telvidor.kaku_app.activity.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.bean.SettingBean;
import com.ixvovan.ecartoon.bean.SettingBeanData;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.IResponseListener;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings screen, which nothing in the code starts: opened with the profile the server answers. */
public class SettingActivityTest extends AppTest {

    /**
     * The profile passed to the screen is the one the server returns, not one built by the test,
     * so the screen starts from real stored values.
     */
    private static SettingActivity withTheProfileOf(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        // Waiting for the frame means sign-in has finished, so the user data read on the next
        // lines is already set.
        await("the frame", () -> LoginActivityTest.started() != null);
        Map<String, Object> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserData().getMessage());
        // A one-element array lets the anonymous listener hand its result out, because a captured
        // local must be effectively final.
        SettingBean[] profile = new SettingBean[1];
        // Only onSuccess is used. If the request fails, profile[0] stays null and the await below
        // never succeeds.
        UIDataProcess.reqData(SettingBean.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                profile[0] = (SettingBean) result;
            }

            @Override
            public void onRuning(Object result) {
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(Object result) {
            }
        });
        await("the profile", () -> profile[0] != null);
        // The screen receives the profile under the key "settingInfo", and handedBack reads its
        // result under the same key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)
                .putExtra("settingInfo", profile[0].getMember());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Leaves with the back key: the profile with the changes, as the screen hands it back. */
    private static SettingBeanData handedBack(SettingActivity a) {
        // Pressing the back key is what makes the screen set its result intent, so that intent can
        // only be read after this call.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (SettingBeanData) shadowOf(a).getResultIntent().getSerializableExtra("settingInfo");
    }

    @Test
    public void changesTheHeight() throws Exception {
        SettingActivity a = withTheProfileOf("13800000001");
        // Member 13800000001's stored height is shown as 175cm before any change.
        assertEquals("175cm", text(a, R.id.tv_setting_height));
        // Wheel item 182 is confirmed with the picker's button. The label then reads 182cm, as
        // asserted on the next line.
        change(a, R.id.ll_setting_height, SettingHeightActivity.class,
                s -> ((AbWheelView) s.findViewById(R.id.wheelView_height1)).setCurrentItem(182), R.id.btn_settingHeight);
        assertEquals("182cm", text(a, R.id.tv_setting_height));
        // member("1") is the server's record for this user, and it now holds the height as the
        // number 182.
        assertEquals(182f, member("1").get("height").getAsFloat(), 0);
        // The height is handed back as the bare string "182", without the unit the label shows.
        assertEquals("182", handedBack(a).getHeight());
    }

    @Test
    public void changesTheRestingHeartRate() throws Exception {
        SettingActivity a = withTheProfileOf("13800000004");
        change(a, R.id.ll_setting_heart, SettingHeartActivity.class,
                s -> ((EditText) s.findViewById(R.id.et_setting_heart)).setText("58"), R.id.btn_settingHeart);
        assertEquals("58/分钟", text(a, R.id.tv_setting_heart));
        // User 13800000004 is member 4 on the server.
        assertEquals("58", member("4").get("heart").getAsString());
        assertEquals("58", handedBack(a).getHeart());
    }
}
