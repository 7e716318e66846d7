/*
 * Sends feedback from the account page and checks both the refusal of empty input and the record
 * the fake server keeps. The screen is reached by tapping the feedback entry on MyAccountActivity
 * and building the activity that tap started.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FeedBackActivityTest extends AppTest {

    @Test
    public void sendsFeedbackFromTheAccountPageThatTheServerKeeps() throws Exception {
        MyAccountActivity account = MyAccountActivityTest.fromTheHomeTab("13800000001");
        tap(account.findViewById(R.id.ll_setting_feedback));
        FeedBackActivity a = Robolectric.buildActivity(FeedBackActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        // Counting first makes the new record the one at index before, whatever earlier tests left
        // in the table.
        int before = server.table("feedback").size();
        tap(a.findViewById(R.id.button1));
        awaitToast("请输入内容");
        // Empty input only raises a toast and keeps the screen open.
        assertFalse(a.isFinishing());

        ((EditText) a.findViewById(R.id.editText1)).setText("课程表打不开 'x'");
        ((EditText) a.findViewById(R.id.editText2)).setText("qq 10001");
        // The apostrophe in the content checks that the text is stored exactly as typed.
        tap(a.findViewById(R.id.button1));
        awaitToast("反馈成功");
        await("the screen to close", a::isFinishing);
        assertEquals(before + 1, server.table("feedback").size());
        JsonObject f = server.table("feedback").get(before).getAsJsonObject();
        assertEquals("课程表打不开 'x'", f.get("content").getAsString());
        assertEquals("qq 10001", f.get("link").getAsString());
        // The record is tied to the signed-in member, id 1.
        assertEquals("1", f.get("memberId").getAsString());
    }
}
