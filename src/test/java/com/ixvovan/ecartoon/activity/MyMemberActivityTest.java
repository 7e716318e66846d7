/*
 * Signs in as coach 2, opens his member list from the Me tab, and checks which members appear and
 * that a keyword search narrows them. It then opens a member's detail and checks the body data and
 * the values derived from it. Before sign-in, it seeds one body-data row for member 6 dated today
 * and makes member 3 the coach's member, since the list depends on these. hasText comes from
 * CoachListActivityTest and searches only visible views.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CoachListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyMemberActivityTest extends AppTest {

    @Test
    public void aCoachListsHisMembersAndSeesAMembersBodyData() throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("id", "90");
        record.addProperty("memberId", "6");
        // Dated today, since the detail screen is expected to show today's data.
        record.addProperty("doneDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        record.addProperty("weight", "80");
        record.addProperty("waist", "85");
        record.addProperty("hip", "98");
        server.table("memberData").add(record);
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        coach.addProperty("name", "王教练");
        // Makes member 3 the coach's member before sign-in; this is done the same way as in the
        // timetable tests.
        server.find("members", "id", "3").add("coach", coach);

        // Mine, "my members"
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // The fourth tab is the Me tab. Its entries exist only after the tab's view is created,
        // hence the await below.
        main.findViewById(R.id.rb_main_4).performClick();
        await("mine", () -> main.findViewById(R.id.ll_my_6) != null);
        main.findViewById(R.id.ll_my_6).performClick();
        MyMemberActivity a = Robolectric.buildActivity(MyMemberActivity.class,
                LoginActivityTest.awaitStarted(MyMemberActivity.class)).setup().get();

        // his two members with the number of their courses with him; a keyword finds one
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // Waits for both members before checking that the coach's other members stay out of the
        // list.
        await("members", () -> hasText(list, "赵新") && hasText(list, "周强"));
        assertFalse(hasText(list, "陈静")); // no member of his
        assertFalse(hasText(list, "李明"));
        // The first row's counter shows 1, the number of that member's courses with the coach.
        assertEquals("1", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_1))
                .getText().toString());
        ((EditText) a.findViewById(R.id.et)).setText("周");
        // The keyword is only applied when the search icon is tapped; typing alone is not enough.
        a.findViewById(R.id.iv_search).performClick();
        // The search is asynchronous, so the test waits for the other member to drop out.
        await("keyword", () -> !hasText(list, "赵新"));
        assertTrue(hasText(list, "周强"));

        // the member's detail: today's body data, BMI (178 cm) and waist-hip ratio
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        // The detail screen is built from the intent the row tap started, so it gets the member's
        // extras.
        Intent next = LoginActivityTest.awaitStarted(MemberDetailActivity.class);
        MemberDetailActivity detail = Robolectric.buildActivity(MemberDetailActivity.class, next).setup().get();
        assertEquals("周强", ((TextView) detail.findViewById(R.id.tv_member_name)).getText().toString());
        // The body data loads asynchronously, so the test polls for the weight before checking the
        // other fields.
        await("body data", () -> "80".equals(((TextView) detail.findViewById(R.id.et_weight)).getText().toString()));
        // The field with the bust id shows the waist value 85 from the seeded record.
        assertEquals("85", ((TextView) detail.findViewById(R.id.et_bust)).getText().toString());
        assertEquals("98", ((TextView) detail.findViewById(R.id.et_hipline)).getText().toString());
        // BMI is the weight over the height in metres squared: 80 / (1.78 × 1.78) = 80 / 3.1684 ≈
        // 25.249, shown as 25.25.
        assertEquals("25.25", ((TextView) detail.findViewById(R.id.tv_bmi)).getText().toString());
        // The waist-hip ratio is 85 / 98 ≈ 0.867, shown rounded to two places as 0.87.
        assertEquals("0.87", ((TextView) detail.findViewById(R.id.tv_whr)).getText().toString());
    }
}
