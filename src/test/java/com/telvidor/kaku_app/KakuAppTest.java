package com.telvidor.kaku_app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.activity.LoginActivity;
import com.telvidor.kaku_app.activity.MessageActivity;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Base of the older version's tests: its sign-in screen, the frame it opens, and what screens show. */
public abstract class KakuAppTest extends AppTest {

    /** Signs in on the older version's sign-in screen and opens the frame it starts. */
    protected static PageFrameActivity openFrame(String user, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginbtn).performClick();
        Intent frame = awaitStarted(PageFrameActivity.class);
        return Robolectric.buildActivity(PageFrameActivity.class, frame).setup().get();
    }

    /** Waits for the next screen the app starts, which must be of this class. */
    protected static Intent awaitStarted(Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] next = new Intent[1];
        await(screen.getSimpleName(), () -> (next[0] = started()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Opens the screen the app started, as the system would. */
    protected static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    /** Signs in and opens the message centre from the home tab's message tile. */
    protected static MessageActivity openMessages(String user) throws InterruptedException {
        PageFrameActivity frame = openFrame(user, "123456");
        boolean coach = frame.getMyApplication().isCoach();
        tab(frame, 0).getView().findViewById(coach ? R.id.tv_coachfirst_mymsg : R.id.tv_mymsg).performClick();
        return open(MessageActivity.class);
    }

    /** The index-th button the screen added to the right of its title bar. */
    protected static View rightButton(Activity a, int index) {
        return titleBar(a.getWindow().getDecorView()).rightLayout.getChildAt(index);
    }

    private static BaseActivity.TitleBar titleBar(View root) {
        if (root instanceof BaseActivity.TitleBar) {
            return (BaseActivity.TitleBar) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                BaseActivity.TitleBar found = titleBar(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row views showing data (after its header). */
    protected static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            int position = list.getFirstVisiblePosition() + i;
            if (position >= list.getHeaderViewsCount()
                    && position < list.getAdapter().getCount() - list.getFooterViewsCount()) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    protected static Intent started() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static Fragment tab(PageFrameActivity frame, int index) {
        return frame.getSupportFragmentManager().findFragmentByTag("tab" + index);
    }

    protected static boolean hasText(Fragment f, String text) {
        return f != null && hasText(f.getView(), text);
    }

    protected static boolean hasText(Activity a, String text) {
        return hasText(a.getWindow().getDecorView(), text);
    }

    /** Whether a shown view under root has this text. */
    protected static boolean hasText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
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

    /** The shown view under root whose text is this, or null. */
    protected static View withText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
