/*
 * Coach 13800000002 opens the request tab of the message centre, opens the one request, and agrees
 * to it. The test checks the toast, that the detail screen finishes, and the server's records for
 * the message and the member.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** The coach approves a member's request from the message centre. */
public class ShenpiDetailActivityTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachApprovesARequestAndBecomesTheMembersCoach() throws Exception {
        MessageActivity messages = openMessages("13800000002");
        messages.findViewById(R.id.rb_msg_3).performClick();
        ListView requests = (ListView) messages.findViewById(R.id.lv_msg_3);
        // Requiring exactly one row ensures the click on the next line hits this request and no
        // other.
        await("requests", () -> hasText(requests, "赵新") && rows(requests).size() == 1);
        requests.performItemClick(rows(requests).get(0), 1, 0);

        ShenpiDetailActivity request = open(ShenpiDetailActivity.class);
        assertTrue(hasText(request, "申请成为您的私教会员"));
        request.findViewById(R.id.btn_agree).performClick();
        awaitToast("请求发送成功");
        assertTrue(request.isFinishing());
        // Agreeing sets message 1's status to 1 and makes coach 2 the coach of member 3.
        assertEquals(1, server.find("messages", "id", "1").get("status").getAsInt());
        assertEquals("2", server.find("members", "id", "3").getAsJsonObject("coach").get("id").getAsString());
    }
}
