/*
 * Checks the main screen's Me tab for a member and for a coach. meTab signs in through the sign-in
 * screen, opens the tab and returns its fragment, and the tests read its labels and tap each
 * entry. tap idles the main looper around every click. opens taps an entry and asserts the class
 * of the next activity recorded for the fragment's activity. The labels, and where the same entry
 * leads, differ by the signed-in role.
 */
package com.ixvovan.ecartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.ui.WxChattingActvity;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.BindBandActivity;
import com.ixvovan.ecartoon.activity.CoachListActivity;
import com.ixvovan.ecartoon.activity.CommentActivity;
import com.ixvovan.ecartoon.activity.CouponsActivity;
import com.ixvovan.ecartoon.activity.JianYouActivity;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.activity.MyAccountActivity;
import com.ixvovan.ecartoon.activity.MyChallengeActivity;
import com.ixvovan.ecartoon.activity.MyMemberActivity;
import com.ixvovan.ecartoon.activity.OrderListActivity;
import com.ixvovan.ecartoon.activity.PunchCardActivity;
import com.ixvovan.ecartoon.activity.UpdateCoachInfoActivity;
import com.ixvovan.ecartoon.activity.WalletActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MainFragment5Test extends AppTest {

    /** Signs in on the sign-in screen and opens the Me tab of the main screen. */
    public static MainFragment5 meTab(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.rb_main_4).performClick();
        // Only the fragment's presence under tag tab3 is awaited; callers use its view right away.
        await("the Me tab", () -> main.getSupportFragmentManager().findFragmentByTag("tab3") != null);
        return (MainFragment5) main.getSupportFragmentManager().findFragmentByTag("tab3");
    }

    /**
     * Reads a TextView's text from the fragment's view. It throws if the id is absent or the view
     * is not a TextView.
     */
    private static String text(MainFragment5 f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /** Clicks the view and runs the main looper: butterknife takes one click per pass of the main looper. */
    public static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the entry and checks the screen it starts. */
    public static Intent opens(MainFragment5 f, int entry, Class<?> screen) {
        tap(f.getView().findViewById(entry));
        // Each call pops the next recorded intent, so entries are checked one at a time in click
        // order. If the tap started nothing, next is null and the following line throws.
        Intent next = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void aMemberSeesHimselfAndEachEntryOpensItsScreen() throws Exception {
        MainFragment5 a = meTab("13800000001");
        assertEquals("李明", text(a, R.id.tv_name));
        assertEquals("我的私教", text(a, R.id.tv_member));
        assertEquals("我的评论", text(a, R.id.tv_comment));
        // The member's view hides the ll_coach block.
        assertEquals(View.GONE, a.getView().findViewById(R.id.ll_coach).getVisibility());

        // The head area starts its screen for a result, so that intent is read from the for-result
        // record instead of through opens.
        tap(a.getView().findViewById(R.id.ll_head));
        assertEquals(MyAccountActivity.class.getName(),
                shadowOf(a.getActivity()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        opens(a, R.id.rl_card, PunchCardActivity.class);
        opens(a, R.id.ll_my_1, OrderListActivity.class);
        opens(a, R.id.ll_my_2, WalletActivity.class);
        opens(a, R.id.ll_my_3, CouponsActivity.class);
        opens(a, R.id.ll_my_5, MyChallengeActivity.class);
        opens(a, R.id.ll_my_6, CoachListActivity.class); // he has no coach yet
        opens(a, R.id.ll_my_7, BindBandActivity.class);
        opens(a, R.id.ll_my_8, CommentActivity.class);
        opens(a, R.id.ll_my_10, JianYouActivity.class);
        // The chat screen's intent carries the id of the user to talk with as an extra.
        assertEquals("9405", opens(a, R.id.ll_my_12, WxChattingActvity.class)
                .getStringExtra(WxChattingActvity.EXTRA_USER_ID));
        tap(a.getView().findViewById(R.id.ll_my_11));
        // ll_my_11 shows a dialog instead of starting a screen.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCoachSeesHisMembersAndHisCoachInformation() throws Exception {
        MainFragment5 a = meTab("13800000002");
        assertEquals("王教练", text(a, R.id.tv_name));
        // A coach gets other labels, and ll_my_6 leads to MyMemberActivity instead of the coach
        // list.
        assertEquals("我的会员", text(a, R.id.tv_member));
        assertEquals("评论我的", text(a, R.id.tv_comment));
        opens(a, R.id.ll_my_6, MyMemberActivity.class);
        opens(a, R.id.ll_my_9, UpdateCoachInfoActivity.class);
    }
}
