/*
 * Tests the health check screen (BodyDataActivity), which shows and saves a member's body figures
 * for a chosen day. `mainScreen` signs in on the login screen and builds the main activity it
 * starts, and `healthCheck` opens the health check from it. The test picks a day in
 * ChooseDateActivity, returns the result to the health check and compares the fields with the
 * "memberData" rows on the server.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickMenu;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BodyDataActivityTest extends AppTest {

    /** Signs in as the member and opens the main screen. */
    static MainActivity mainScreen() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        // The main screen is built from the intent the login screen started, so it gets the same
        // extras as after a real sign-in.
        return Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
    }

    /** Opens the health check from the home tab. */
    static BodyDataActivity healthCheck(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.ll_4).performClick();
        // `opened` returns the health check that the ll_4 entry started.
        return opened(main, BodyDataActivity.class);
    }

    /** Another day of this month, so that the calendar shows it. */
    static String otherDay() {
        // If today is the 1st, tomorrow is picked; otherwise yesterday. Either way it stays in
        // this month: on the 1st it gives the 2nd, on the 15th the 14th.
        return day(0).endsWith("-01") ? day(1) : day(-1);
    }

    @Test
    public void theHealthCheckShowsTheFiguresOfTheChosenDayAndSavesNewOnes() throws Exception {
        String other = otherDay();
        // A record for member 1 on the other day, so that choosing that day must load these
        // figures.
        JsonObject record = new JsonObject();
        record.addProperty("id", "21");
        record.addProperty("memberId", "1");
        record.addProperty("doneDate", other);
        record.addProperty("weight", "68");
        record.addProperty("waist", "78");
        record.addProperty("hip", "94");
        server.table("memberData").add(record);
        BodyDataActivity body = healthCheck(mainScreen());
        assertEquals("健康评估", body.toolbarTitle.getText().toString());

        body.findViewById(R.id.layout_date).performClick();
        ChooseDateActivity calendar = opened(body, ChooseDateActivity.class);
        clickDay(calendar, other);
        // The calendar's result goes back to the health check, which then loads the figures for
        // that date.
        returnResult(body, calendar);
        await("the day's figures", () -> "68".equals(text(body, R.id.et_weight)));
        // The waist figure shows in et_bust and the hip figure in et_hipline.
        assertEquals("78", text(body, R.id.et_bust));
        assertEquals("94", text(body, R.id.et_hipline));

        ((EditText) body.findViewById(R.id.et_weight)).setText("67");
        clickMenu(body);
        awaitToast("保存成功");
        // The server changes the same record object, so the save updated the day's record instead
        // of adding another one.
        assertEquals("67", record.get("weight").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(body).getResultCode());

        // a day without figures shows none, and its first figures make a new record
        body.findViewById(R.id.layout_date).performClick();
        ChooseDateActivity again = opened(body, ChooseDateActivity.class);
        clickDay(again, day(0));
        returnResult(body, again);
        await("no figures", () -> text(body, R.id.et_weight).isEmpty());
        ((EditText) body.findViewById(R.id.et_weight)).setText("66");
        clickMenu(body);
        // Today had no record, so saving creates one dated today for the signed-in member 1.
        await("a new record", () -> server.find("memberData", "doneDate", day(0)) != null);
        assertEquals("66", server.find("memberData", "doneDate", day(0)).get("weight").getAsString());
        assertEquals("1", server.find("memberData", "doneDate", day(0)).get("memberId").getAsString());
    }
}
