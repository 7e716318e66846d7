/*
 * Opens the live publishing room directly after a coach signs in. It checks that a chat message he
 * sends is shown in the chat panel's list. It also checks that a room recreated while its data
 * loads still shows its panels with no network toast. The private hasText walks the view tree for
 * an exact text match.
 */
package com.ixvovan.ecartoon.live;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TCLivePublisherActivityTest extends AppTest {

    @Test
    public void theCoachsLiveChatShowsWhatHeSends() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        // Waiting for the main screen ensures sign-in has completed before the room is built.
        LoginActivityTest.awaitStarted(MainActivity.class);
        // nothing in the program opens this room: it opens on its own
        TCLivePublisherActivity a = Robolectric.buildActivity(TCLivePublisherActivity.class).setup().get();
        View screen = a.getWindow().getDecorView();
        await("the panels", () -> a.getSupportFragmentManager().findFragmentById(R.id.fl_chat) != null
                && hasText(screen, "王教练"));
        assertEquals("每天早上七点开播", ((EditText) screen.findViewById(R.id.et_beizhu)).getText().toString());

        Fragment chat = a.getSupportFragmentManager().findFragmentById(R.id.fl_chat);
        assertTrue(chat instanceof LiveChatFM);
        EditText input = (EditText) chat.getView().findViewById(R.id.et_input_message);
        input.setText("大家好");
        tap(chat.getView().findViewById(R.id.confrim_btn));
        ListView messages = (ListView) chat.getView().findViewById(R.id.im_msg_listview);
        // The list must hold exactly one row showing the sender name, a colon and the message.
        // getView builds that row with no recycled view so it can be searched.
        await("my message", () -> messages.getAdapter().getCount() == 1
                && hasText(messages.getAdapter().getView(0, null, messages), "王教练: 大家好"));
        // the IM stand-in reaches no IM server: the message is not sent, and its text stays for another try
        assertEquals("大家好", input.getText().toString());
    }

    @Test
    public void theRoomMadeAgainWhileItsInfoLoadsShowsItsPanelsWithoutAnError() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        LoginActivityTest.awaitStarted(MainActivity.class);
        ActivityController<TCLivePublisherActivity> room = Robolectric.buildActivity(TCLivePublisherActivity.class)
                .setup();
        room.recreate(); // turned while its address and info load
        // room.get() returns the recreated instance, so the panel is awaited on that one.
        await("the panels", () -> room.get().getSupportFragmentManager().findFragmentById(R.id.fl_chat) != null);
        // Ten rounds of a 100 ms sleep and a looper idle give loads started before and after the
        // recreate about a second to finish and post their callbacks.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Any load callback that ends in this toast fails the test.
        assertFalse(ShadowToast.showedToast("请检查网络"));
    }

    private static boolean hasText(View root, String text) {
        // A view that is not visible ends the search along its branch, so text inside a hidden
        // parent is never matched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact match of the whole text counts, and the first match found depth-first ends
        // the walk.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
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
