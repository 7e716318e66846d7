/*
 * Checks the feedback screen against the test server's feedback table. A filled form adds exactly
 * one row holding the content, the contact and the signed-in member's id, and then shows a success
 * toast. An empty content is refused with a toast and adds nothing. Row counts taken before the
 * click tell a new row apart from rows already there.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedBackActivityTest extends AppTest {

    @Test
    public void sendsFeedbackThatTheServerKeeps() throws Exception {
        signIn("13800000001", "123456");
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.editText1)).setText("跑步机坏了");
        ((EditText) a.findViewById(R.id.editText2)).setText("13800000001");
        int before = server.table("feedback").size();
        a.findViewById(R.id.button1).performClick();
        await("feedback stored", () -> server.table("feedback").size() == before + 1);
        // The new row sits at index before, the size the table had before the click.
        JsonObject f = server.table("feedback").get(before).getAsJsonObject();
        assertEquals("跑步机坏了", f.get("content").getAsString());
        assertEquals("13800000001", f.get("link").getAsString());
        // memberId 1 is the id of the account signed in above.
        assertEquals("1", f.get("memberId").getAsString());
        awaitToast("反馈成功");
    }

    @Test
    public void emptyContentIsRefused() throws Exception {
        signIn("13800000001", "123456");
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = server.table("feedback").size();
        a.findViewById(R.id.button1).performClick();
        awaitToast("请输入内容");
        assertEquals(before, server.table("feedback").size());
    }
}
