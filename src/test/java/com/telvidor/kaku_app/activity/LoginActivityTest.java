/*
 * Signs in through the login screen against the test server, then checks the frame it starts, the
 * contents of its tabs, refused sign-ins and how the frame rebuilds after recreation. Its static
 * helpers serve the other screen tests: signInOnScreen builds a fresh login screen and taps
 * sign-in, started takes the application's next started intent, tab finds a frame fragment by its
 * "tab" plus index tag, and hasText searches visible views for a piece of text.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The older version's sign-in and the frame it opens. */
public class LoginActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void signsInAndTheFrameShowsItsTabsFromTheServer() throws Exception {
        signInOnScreen("13800000001", "123456");
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        assertEquals(PageFrameActivity.class.getName(), next[0].getComponent().getClassName());
        // the password goes in the request's body, not in its address
        assertFalse(server.addresses.get("mloginv45.asp").contains("password"));
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();

        // home: the member from the sign-in answer, who has no coach yet
        await("home", () -> hasText(tab(frame, 0), "李明") && hasText(tab(frame, 0), "聘请私教"));
        // challenges, plans (the featured ones and the list), clubs and coaches from the server's tables
        String[][] shown = {{}, {}, {"30天减重3公斤"}, {"王严专家计划", "新手增肌计划"}, {"动力健身会所"}, {"王教练"}};
        for (int i = 2; i < shown.length; i++) {
            // The tab buttons are looked up by id i + 1, so tabs 2 to 5 are opened by ids 3 to 6.
            frame.findViewById(i + 1).performClick();
            // index copies i because the lambda may only capture an effectively final local.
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
        // A null from started() shows that no frame was launched after the refused sign-in.
        assertNull(started());

        // An empty user name gets its own toast and also starts nothing.
        signInOnScreen("", "123456");
        awaitToast("用户名不能为空");
        assertNull(started());
    }

    @Test
    public void theFrameMadeAgainShowsOnlyTheTabItShowed() throws Exception {
        signInOnScreen("13800000001", "123456");
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        ActivityController<PageFrameActivity> controller = Robolectric.buildActivity(PageFrameActivity.class, next[0])
                .setup();
        // Id 3 is tab 2's button, so tab 2 is the tab showing when the frame is recreated.
        controller.get().findViewById(3).performClick();
        // turning the phone makes the frame again from its saved state
        PageFrameActivity frame = controller.recreate().get();
        // Idling the main looper runs fragment work posted during recreation before the fragments
        // are counted.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = new ArrayList<>();
        for (Fragment f : frame.getSupportFragmentManager().getFragments()) {
            // Null entries in the fragment list are skipped, and only added, unhidden fragments
            // count as shown.
            if (f != null && f.isAdded() && !f.isHidden()) {
                shown.add(f);
            }
        }
        assertEquals(1, shown.size());
        // assertSame requires the one shown fragment to be the very one registered under tag
        // "tab2".
        assertSame(tab(frame, 2), shown.get(0));
    }

    public static void signInOnScreen(String user, String password) {
        // Each call builds a new login screen, so calls in a row share no typed text.
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.username)).setText(user);
        ((EditText) a.findViewById(R.id.password)).setText(password);
        a.findViewById(R.id.loginbtn).performClick();
    }

    public static Intent started() {
        // getNextStartedActivity takes the intent off the queue, so a second call returns the next
        // one or null.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Fragment tab(PageFrameActivity frame, int index) {
        return frame.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    static boolean hasText(Fragment f, String text) {
        // A missing fragment or view gives false, so this can be polled before the tab exists.
        return f != null && hasText(f.getView(), text);
    }

    /** Whether a shown view under root has this text. */
    static boolean hasText(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree from the search.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The match is a substring, so text inside a longer label also counts.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
