/*
 * From a member's account page, opens the nearby friends, taps one friend's row and checks that
 * the detail screen shows name, BMI and coach state. It then says hi, sends a line in the chat
 * that opens, and finds that message in the server's messages table. open, hasText and withText
 * are inherited from the base test class.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;

/** A fitness friend's detail, opened from the nearby friends of the account page, and saying hi to him. */
public class MemberDetailActivityTest extends KakuAppTest {

    @Test
    public void aMemberSaysHiToAFitnessFriend() throws Exception {
        MyAccountActivity account = MyAccountActivityTest.fromTheHomeTab("13800000001");
        account.findViewById(R.id.ll_jianyou).performClick();
        JianYouActivity friends = open(JianYouActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.lv_jianyou);
        await("friends", () -> hasText(list, "陈静"));
        // withText returns the text view; climbing parents until the list's direct child gives the
        // row view that performItemClick and getPositionForView need.
        View friend = withText(list, "陈静");
        while (friend.getParent() != list) {
            friend = (View) friend.getParent();
        }
        list.performItemClick(friend, list.getPositionForView(friend), 0);
        // The expected 19.57 is the BMI 52 / 1.63², that is 52 / 2.6569 ≈ 19.571, shown to two
        // decimals.
        MemberDetailActivity detail = open(MemberDetailActivity.class);
        // 52 kg at 163 cm, no coach
        await("detail", () -> hasText(detail, "陈静会员") && hasText(detail, "19.57") && hasText(detail, "聘请私教"));

        detail.findViewById(R.id.btn_sayhi).performClick();
        MessageListActivity chat = open(MessageListActivity.class);
        await("chat", () -> hasText(chat, "陈静"));
        ((EditText) chat.findViewById(R.id.et_msgList_content)).setText("你好，一起去健身吗？");
        chat.findViewById(R.id.btn_msgList_send).performClick();
        await("sent", () -> hasText((ListView) chat.findViewById(R.id.lv_msgList), "你好，一起去健身吗？"));
        JsonObject sent = null;
        // The loop keeps the last row whose content is the sent text.
        for (JsonElement e : server.table("messages")) {
            if ("你好，一起去健身吗？".equals(e.getAsJsonObject().get("content").getAsString())) {
                sent = e.getAsJsonObject();
            }
        }
        // memberTo is the friend's id 4, and parent "0" marks a message that starts a new thread,
        // not a reply.
        assertEquals("4", sent.get("memberTo").getAsString());
        assertEquals("0", sent.get("parent").getAsString());
    }
}
