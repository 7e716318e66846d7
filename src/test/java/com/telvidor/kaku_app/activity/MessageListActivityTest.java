/*
 * A member opens his chat with the coach from the message centre, sees both lines of the thread,
 * and sends an answer. The test checks that the thread's first message is marked read on the
 * server and that the answer is stored as a reply with its sender and receiver.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** A chat opened from the message centre: its messages from the server, and an answer sent. */
public class MessageListActivityTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void aMemberOpensHisChatWithTheCoachAndAnswers() throws Exception {
        MessageActivity messages = openMessages("13800000001");
        ListView chats = (ListView) messages.findViewById(R.id.lv_msg_msg);
        await("chat", () -> hasText(chats, "王教练") && rows(chats).size() == 1);
        // The only row, index 0, is clicked with position 1.
        chats.performItemClick(rows(chats).get(0), 1, 0);

        MessageListActivity chat = open(MessageListActivity.class);
        ListView lines = (ListView) chat.findViewById(R.id.lv_msgList);
        await("messages", () -> hasText(chat, "王教练") && hasText(lines, "王教练，周三的课能改到周四吗？")
                && hasText(lines, "可以，周四上午九点见"));
        // Opening the chat sets isRead to 1 on message 2, the thread's first message.
        assertEquals(1, server.find("messages", "id", "2").get("isRead").getAsInt());

        ((EditText) chat.findViewById(R.id.et_msgList_content)).setText("好的，周四见");
        chat.findViewById(R.id.btn_msgList_send).performClick();
        await("sent", () -> hasText(lines, "好的，周四见"));
        JsonObject sent = null;
        for (JsonElement e : server.table("messages")) {
            if ("好的，周四见".equals(e.getAsJsonObject().get("content").getAsString())) {
                sent = e.getAsJsonObject();
            }
        }
        // parent 2 ties the answer to message 2; memberFrom 1 is the signed-in member and memberTo
        // 2 the coach.
        assertEquals("2", sent.get("parent").getAsString());
        assertEquals("1", sent.get("memberFrom").getAsString());
        assertEquals("2", sent.get("memberTo").getAsString());
    }
}
