/*
 * Checks how ConversationListOperationCustomSample names and routes the app's own conversations in
 * the IM kit's list. A coach signs in and three custom conversations are added. Clicking each one
 * must start the system notice screen, the join request screen or the group notice screen. opened
 * reads each started intent from the main activity's queue and asserts its target, so the clicks
 * and checks must run in this order. The local hasText accepts only a visible TextView whose whole
 * text matches.
 */
package com.ixvovan.ecartoon.alibabacustom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.activity.ShenPiActivity;
import com.ixvovan.ecartoon.activity.SysMessageActivity;
import com.ixvovan.ecartoon.alibabacustom.tribe.TribeSystemMessageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConversationListOperationCustomSampleTest extends AppTest {

    @Test
    public void theAppsConversationsOpenTheSystemMessagesTheJoinRequestsAndTheGroupNotices() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        await("a tab", () -> !main.getSupportFragmentManager().getFragments().isEmpty());
        // The main activity's first fragment is passed as the fragment argument of the operation's
        // callbacks.
        Fragment list = main.getSupportFragmentManager().getFragments().get(0);

        // pushed notices put the app's conversations in the IM kit's list
        CustomConversationHelper.addCustomConversation("system", "本周六闭馆维护");
        CustomConversationHelper.addCustomConversation("apply", "赵新申请加入");
        CustomConversationHelper.addCustomConversation("sysTribe", "你已加入晨练群");
        IYWConversationService conversations = MyApp.getInstance().getmIMKit().getConversationService();
        // The operation is built directly with a fresh Pointcut and called by hand, so its naming
        // and click handling are tested without the kit's list view calling them.
        ConversationListOperationCustomSample operation = new ConversationListOperationCustomSample(new Pointcut());

        YWConversation system = conversations.getCustomConversationByConversationId("system");
        assertEquals("系统消息", operation.getConversationName(list, system));
        // Each added notice leaves one unread message, and clicking the conversation must bring
        // the count down to zero.
        assertEquals(1, system.getUnreadCount());
        // onItemClick must return true for each of the three conversations and start an activity
        // from main, which opened then reads.
        assertTrue(operation.onItemClick(list, system));
        assertEquals(0, system.getUnreadCount());
        SysMessageActivity sys = Robolectric.buildActivity(SysMessageActivity.class, opened(main, SysMessageActivity.class))
                .setup().get();
        View sysScreen = sys.getWindow().getDecorView();
        await("the notice", () -> hasText(sysScreen, "本周六闭馆维护") && hasText(sysScreen, "朝阳健身俱乐部"));
        assertFalse(hasText(sysScreen, "2024-06-12 卧推")); // a member's sport record is no notice

        YWConversation apply = conversations.getCustomConversationByConversationId("apply");
        assertEquals("加入申请", operation.getConversationName(list, apply));
        assertTrue(operation.onItemClick(list, apply));
        ShenPiActivity requests = Robolectric.buildActivity(ShenPiActivity.class, opened(main, ShenPiActivity.class))
                .setup().get();
        View requestScreen = requests.getWindow().getDecorView();
        // The join request screen loads its entry from the server, so the member's name and the
        // request text are awaited rather than asserted at once.
        await("the join request", () -> hasText(requestScreen, "赵新") && hasText(requestScreen, "申请成为您的私教会员"));

        YWConversation groups = conversations.getCustomConversationByConversationId("sysTribe");
        assertEquals("群系统消息", operation.getConversationName(list, groups));
        assertTrue(operation.onItemClick(list, groups));
        TribeSystemMessageActivity tribe = Robolectric.buildActivity(TribeSystemMessageActivity.class,
                opened(main, TribeSystemMessageActivity.class)).setup().get();
        // the group notices' messages are kept by the IM server, which the stand-in does not reach
        View tribeScreen = tribe.getWindow().getDecorView();
        // The screen must still open and show its empty-list text.
        await("no group notice", () -> hasText(tribeScreen, "暂无消息"));
    }

    /**
     * getNextStartedActivity takes the oldest intent not yet read off the queue, so each call must
     * follow the click it checks; when nothing was started it gives null and the next line throws.
     */
    private static Intent opened(MainActivity main, Class<?> screen) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Walks the tree depth first; a null root or any view that is not VISIBLE ends its branch, so
     * text inside a hidden or gone container never counts.
     */
    private static boolean hasText(View root, String text) {
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact match of the whole text is accepted, not a part of it.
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
