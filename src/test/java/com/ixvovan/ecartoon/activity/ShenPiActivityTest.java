/*
 * Covers a coach handling requests from members to become his personal-coach members. On the
 * approval list, approving a row empties the list and sets member 3's coach to member 2. On the
 * detail screen, refusing stores status 2 and keeps the request off the list. Both tests sign in
 * as member 2 on the login screen and wait for the main screen before building the screen under
 * test.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.MessageListItem;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShenPiActivityTest extends AppTest {

    @Test
    public void theCoachApprovesAJoinRequestAndTheListEmpties() throws Exception {
        signInAsTheCoach();
        // it is opened from the chat list's "apply" conversation, which the messaging stand-in never lists
        ShenPiActivity a = Robolectric.buildActivity(ShenPiActivity.class).setup().get();
        View list = a.findViewById(R.id.listView);
        // The row fills from a server answer, so its name and request text are awaited before its
        // button is looked up.
        await("request", () -> hasText(list, "赵新") && hasText(list, "申请成为您的私教会员"));

        ((View) find(list, "赵新").getParent().getParent()).findViewById(R.id.btn).performClick();
        View screen = a.getWindow().getDecorView();
        // The empty-list text appearing while the name is gone shows that the list reloaded after
        // the approval.
        await("list emptied", () -> hasText(screen, "暂无数据") && !hasText(screen, "赵新"));
        // Approval stores status 1 on message 1 and links member 3 to coach 2.
        assertEquals(1, server.find("messages", "id", "1").get("status").getAsInt());
        assertEquals("2", server.find("members", "id", "3").getAsJsonObject("coach").get("id").getAsString());
    }

    @Test
    public void theCoachRefusesARequestOnItsDetailAndItLeavesTheList() throws Exception {
        // Request 7 goes from member 1 to coach 2 with status 0 and is added before sign-in, so it
        // is pending when the detail opens.
        JsonObject request = new JsonObject();
        request.addProperty("id", "7");
        request.addProperty("type", "1");
        request.addProperty("parent", "0");
        request.addProperty("memberFrom", "1");
        request.addProperty("memberTo", "2");
        request.addProperty("content", "想请您做我的私教");
        request.addProperty("status", 0);
        server.table("messages").add(request);
        signInAsTheCoach();

        // nothing opens the detail: it opens with the extras its code reads
        MessageListItem item = new Gson().fromJson("{\"id\":7,\"parent\":\"0\",\"content\":\"想请您做我的私教\"}",
                MessageListItem.class);
        Intent intent = new Intent().putExtra("MessageListItem", item).putExtra("id", 7).putExtra("memberTo", "1");
        ShenpiDetailActivity a = Robolectric.buildActivity(ShenpiDetailActivity.class, intent).setup().get();
        assertEquals("想请您做我的私教", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        // Opening the detail marks the message read on the server by adding an isRead property.
        await("read", () -> server.find("messages", "id", "7").has("isRead"));

        a.findViewById(R.id.btn_disagree).performClick();
        awaitToast("请求发送成功");
        await("closed", a::isFinishing);
        // Refusal stores status 2, where the approval test stored 1.
        assertEquals(2, server.find("messages", "id", "7").get("status").getAsInt());

        ShenPiActivity list = Robolectric.buildActivity(ShenPiActivity.class).setup().get();
        View screen = list.getWindow().getDecorView();
        // Either the empty text or another pending request means the load has finished; only then
        // does the absence of the refused text mean anything.
        await("list loaded", () -> hasText(screen, "暂无数据") || hasText(screen, "申请成为您的私教会员"));
        assertFalse(hasText(screen, "想请您做我的私教"));
    }

    /**
     * Waiting for MainActivity to start shows the sign-in finished before any screen is built.
     */
    private static void signInAsTheCoach() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        LoginActivityTest.awaitStarted(MainActivity.class);
    }
}
