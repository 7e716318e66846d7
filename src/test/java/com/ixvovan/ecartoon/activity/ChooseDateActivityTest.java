/*
 * Drives the body-data date picker from the main screen. A weight record dated today is seeded on
 * the server, and member 1 signs in and opens the picker from the body-data screen. The test
 * checks that only days with a record are marked, and that the picked day is sent back into the
 * date field.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.marked;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChooseDateActivityTest extends AppTest {

    @Test
    public void theHealthCheckPicksADayOfTheCalendarThatMarksTheDaysWithBodyData() throws Exception {
        JsonObject record = new JsonObject();
        record.addProperty("id", "9");
        record.addProperty("memberId", "1");
        record.addProperty("doneDate", day(0));
        record.addProperty("weight", "69");
        server.table("memberData").add(record);
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.ll_4).performClick();
        BodyDataActivity body = opened(main, BodyDataActivity.class);
        body.findViewById(R.id.layout_date).performClick();
        ChooseDateActivity a = opened(body, ChooseDateActivity.class);
        assertEquals("课程日历", a.toolbarTitle.getText().toString());

        // Marks come from a server request, so the check waits; the record seeded above is what
        // marks today.
        await("today marked", () -> marked(a, day(0)));
        // The unmarked day must be in the month the calendar opens on: on the 1st, yesterday falls
        // in the previous month, so tomorrow is used instead.
        String other = day(0).endsWith("-01") ? day(1) : day(-1);
        assertFalse(marked(a, other));
        clickDay(a, other);
        // The date field changes only after the body-data activity processes the picker's result,
        // so the wait follows.
        returnResult(body, a);
        await("date chosen", () -> other.equals(text(body, R.id.et_date)));
    }
}
