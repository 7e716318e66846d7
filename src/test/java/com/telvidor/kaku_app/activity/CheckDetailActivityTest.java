/*
 * Opens the message centre as a coach, switches to the list of sport records to review and builds
 * CheckDetailActivity from the intent the list starts. Agreeing stores status 1 on the record, and
 * once the result is fed back to the message screen the record leaves the list. Disagreeing stores
 * status 2, but only while the record's memberTo is still the reviewing coach; otherwise the
 * server refuses it.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The coach reviews a member's sport record from the message centre. */
public class CheckDetailActivityTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
    public void theCoachAgreesWithASportRecordAndItLeavesTheList() throws Exception {
        MessageActivity messages = openMessages("13800000002");
        messages.findViewById(R.id.rb_msg_check).performClick();
        ListView records = (ListView) messages.findViewById(R.id.lv_msg_check);
        // Exactly one record waits for this coach's review.
        await("records", () -> hasText(records, "陈静") && rows(records).size() == 1);
        records.performItemClick(rows(records).get(0), 1, 0);

        Intent opened = awaitStarted(CheckDetailActivity.class);
        CheckDetailActivity check = Robolectric.buildActivity(CheckDetailActivity.class, opened).setup().get();
        // Each value of the seeded record, from date and action to weights and duration, must
        // appear on the detail.
        for (String shown : new String[] {"陈静", "2024-06-12", "卧推", "40Kg", "45分钟", "52Kg"}) {
            assertTrue(shown, hasText(check, shown));
        }
        check.findViewById(R.id.btn_checkDetail_agree).performClick();
        awaitToast("请求发送成功");
        assertTrue(check.isFinishing());
        assertEquals(1, server.find("sportRecords", "id", "6").get("status").getAsInt());

        // The message screen reloads its list only when the detail's result is delivered, which
        // the test does by hand.
        shadowOf(messages).receiveResult(opened, Activity.RESULT_OK, null);
        await("reviewed", () -> rows(records).isEmpty() && !hasText(records, "陈静"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void theCoachDisagreesWithARecordAndAnotherCoachCannotReviewIt() throws Exception {
        // The copy keeps the seeded record's fields but gets id 8 and a later date, so it is
        // listed first.
        JsonObject record = server.find("sportRecords", "id", "6").deepCopy();
        record.addProperty("id", "8");
        record.addProperty("content", "2024-06-14 深蹲");
        record.addProperty("action", "深蹲");
        record.addProperty("status", 0);
        server.table("sportRecords").add(record);
        MessageActivity messages = openMessages("13800000002");
        messages.findViewById(R.id.rb_msg_check).performClick();
        ListView records = (ListView) messages.findViewById(R.id.lv_msg_check);
        await("records", () -> hasText(records, "2024-06-14 深蹲"));
        View row = rows(records).get(0); // newest first
        records.performItemClick(row, 1, 0);
        CheckDetailActivity check = open(CheckDetailActivity.class);
        assertTrue(hasText(check, "深蹲"));

        // This object is the row held in the server's table, so changing memberTo here changes
        // what the server checks.
        record.addProperty("memberTo", "7"); // sent to another coach meanwhile: the server refuses
        check.findViewById(R.id.btn_checkDetail_disagree).performClick();
        awaitToast("请求失败");
        record.addProperty("memberTo", "2");
        check.findViewById(R.id.btn_checkDetail_disagree).performClick();
        awaitToast("请求发送成功");
        assertEquals(2, server.find("sportRecords", "id", "8").get("status").getAsInt());
    }
}
