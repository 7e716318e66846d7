/*
 * Opens a coach's message centre, checks what each of its three tabs loads from the server, then
 * deletes with the check boxes the title bar's right button turns on. Deleting with nothing
 * checked is refused; checking both chats removes messages 2 and 5 but leaves message 1; on the
 * record tab the record goes from sportRecords and the notice, message 4, stays. rows and
 * rightButton are inherited from the base test class.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.view.XListView;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The message centre: chats, sport records to review and requests, each tab from the server; deleting. */
public class MessageActivityTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachsThreeTabsShowHisMessagesAndHeDeletesTwoChatsAndARecord() throws Exception {
        MessageActivity messages = openMessages("13800000002");
        XListView chats = (XListView) messages.findViewById(R.id.lv_msg_msg);
        await("chats", () -> hasText(chats, "李明") && hasText(chats, "王教练，周三的课能改到周四吗？")
                && hasText(chats, "陈静") && hasText(chats, "明天的课几点开始？"));
        messages.findViewById(R.id.rb_msg_check).performClick();
        await("records", () -> hasText(messages.findViewById(R.id.lv_msg_check), "2024-06-12 卧推"));
        messages.findViewById(R.id.rb_msg_3).performClick();
        await("requests", () -> hasText(messages.findViewById(R.id.lv_msg_3), "申请成为您的私教会员"));

        messages.findViewById(R.id.rb_msg_msg).performClick();
        // The title bar's first right-hand button switches the lists into check mode.
        rightButton(messages, 0).performClick(); // shows the check boxes and the delete bar
        messages.findViewById(R.id.btn_message_delete).performClick();
        awaitToast("请先选择后再删除！"); // nothing checked yet: nothing is sent
        // Waiting for the last row's box to be visible makes sure every row is in check mode
        // before the boxes are clicked.
        await("check boxes", () -> rows(chats).size() == 2
                && rows(chats).get(1).findViewById(R.id.cb_item_member).getVisibility() == View.VISIBLE);
        for (View row : rows(chats)) {
            // Clicking each row's box checks both chats.
            row.findViewById(R.id.cb_item_member).performClick();
        }
        messages.findViewById(R.id.btn_message_delete).performClick();
        awaitToast("删除成功");
        await("no chats", () -> !hasText(chats, "李明") && !hasText(chats, "陈静"));
        // The two chats are messages 2 and 5; message 1, the request shown on the third tab, must
        // survive.
        assertNull(server.find("messages", "id", "2"));
        assertNull(server.find("messages", "id", "5"));
        assertEquals("申请成为您的私教会员", server.find("messages", "id", "1").get("content").getAsString());

        // the record tab's record goes, and not the notice
        messages.findViewById(R.id.rb_msg_check).performClick();
        XListView records = (XListView) messages.findViewById(R.id.lv_msg_check);
        // Check mode carries over to the record tab, where one row with a box is expected.
        await("the record's box", () -> rows(records).size() == 1
                && rows(records).get(0).findViewById(R.id.cb_item_member).getVisibility() == View.VISIBLE);
        rows(records).get(0).findViewById(R.id.cb_item_member).performClick();
        messages.findViewById(R.id.btn_message_delete).performClick();
        awaitToast("删除成功");
        // A record is deleted from sportRecords, not from messages.
        assertNull(server.find("sportRecords", "id", "6"));
        assertEquals("本周六闭馆维护", server.find("messages", "id", "4").get("content").getAsString());
    }
}
