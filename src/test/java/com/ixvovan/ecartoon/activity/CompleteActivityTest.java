/*
 * Tests the profile completion that a member without a sex is sent to after signing in. The form
 * is filled, and sex and birthday are chosen in dialogs. A submit without accepting the service
 * terms is refused; the accepted submit saves to the server and moves on to the main screen. The
 * stored member and the app's cached user are then checked, and a fresh launch is shown to skip
 * the form.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.signInOnScreen;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CompleteActivityTest extends AppTest {

    /** Clicks the view showing the text in the latest dialog (the date picker's confirm button). */
    private static void clickInDialog(String text) {
        // Searches the dialog's whole decor view, since the confirm button is found by its text
        // rather than an id.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(root, text).performClick();
    }

    private static View find(View v, String text) {
        // contentEquals compares against the CharSequence directly, so styled text matches too.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aMemberWithoutSexCompletesTheProfileThenReachesTheMainScreen() throws Exception {
        signInOnScreen("13800000003", "123456");
        Intent next = awaitStarted(CompleteActivity.class);
        CompleteActivity a = Robolectric.buildActivity(CompleteActivity.class, next).setup().get();
        type(a, R.id.et_nickName, "小赵");
        type(a, R.id.et_height, "168");
        type(a, R.id.et_weight, "55.5");
        type(a, R.id.et_jxl, "62");
        a.findViewById(R.id.ll_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_nv).performClick();
        a.findViewById(R.id.ll_birthday).performClick();
        // The birthday picker is confirmed unchanged, so it keeps its initial date, the one the
        // assertion below expects.
        clickInDialog("确定");

        // The first submit leaves the terms box unchecked and must be refused.
        a.findViewById(R.id.ll_submit).performClick();
        awaitToast("请接受服务协议");
        ((CheckBox) a.findViewById(R.id.cb)).setChecked(true);
        a.findViewById(R.id.ll_submit).performClick();
        awaitToast("保存成功");
        awaitStarted(MainActivity.class);

        JsonObject m = server.find("members", "id", "3");
        // The female option is stored as sex F; height and weight come back as numbers, and the
        // heart value as the typed text.
        assertEquals("F", m.get("sex").getAsString());
        assertEquals("小赵", m.get("name").getAsString());
        assertEquals("1990-01-01", m.get("birthday").getAsString());
        assertEquals(168f, m.get("height").getAsFloat(), 0f);
        assertEquals(55.5f, m.get("weight").getAsFloat(), 0f);
        assertEquals("62", m.get("heart").getAsString());
        assertEquals("M", m.get("type").getAsString());
        assertEquals("F", MyApp.getInstance().getUserInfo().sex);
        // with the sex now set, the next start signs in by itself and goes straight to the main screen
        Robolectric.buildActivity(LauncherActivity.class).setup();
        awaitStarted(MainActivity.class);
    }
}
