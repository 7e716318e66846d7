/*
 * Covers the pickers that feed the sport record screen. Each picker is built from the request
 * intent the record starts; its checks are tripped with incomplete input, then the input is filled
 * and confirmed. handBack asserts the picker finished with RESULT_OK and feeds its result into the
 * record, whose fields are then checked. A second test picks a joined challenge inside the record
 * pages and saves a record counted for it. A third builds the aerobic item picker with no intent
 * and reads its result directly.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.titleButton;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.RecordingAndEvaluationFragmentTest.page;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.telvidor.kaku_app.fragment.GetActivesFragment;
import com.telvidor.kaku_app.fragment.RecordAndEvaluationPageOneFragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The older version's pickers of the sport record: each hands what was picked back to the record. */
@Config(qualifiers = "h2000dp")
public class RecordPickersTest extends AppTest {

    @Test
    public void theSportItemTheExperienceAndTheBodyDataComeBackAndTheHeartRateIsRated() throws Exception {
        // Starts from the record screen as the record screen's own test class sets it up.
        SportsRecordingActivity record = SportsRecordingActivityTest.recordScreen();

        // the sport item, from the server's list, with its time
        record.findViewById(R.id.sportyqc).performClick();
        // The request intent is kept: it builds the picker, and later it is the request that the
        // result answers.
        Intent pick = shadowOf(record).getNextStartedActivityForResult().intent;
        PickUpSportItemListActivity items = Robolectric.buildActivity(PickUpSportItemListActivity.class, pick)
                .setup().get();
        ListView list = (ListView) items.findViewById(R.id.listView);
        // The list is filled from the server, so confirming is tried only after a known item
        // shows.
        await("sport items", () -> hasText(list, "游泳"));
        titleButton(items, "确定").performClick();
        awaitToast("请输入运动时间");
        ((TextView) items.findViewById(R.id.sporttime)).setText("45分钟");
        // The checks run in order, time first and then the item, so the time is set before the
        // item prompt can show.
        titleButton(items, "确定").performClick();
        awaitToast("请选择运动项目");
        // Item rows come after the list's headers; the header count plus one is the second item
        // row, the swimming item checked below.
        list.getChildAt(list.getHeaderViewsCount() + 1).performClick();
        ((EditText) items.findViewById(R.id.ydl)).setText("2");
        // With a distance of 2 also typed, confirming hands the item, time and distance back.
        titleButton(items, "确定").performClick();
        handBack(record, pick, items);
        // The item name and the time text, then four spaces and the distance with its unit: 游泳 +
        // 45分钟 + 2千米.
        assertEquals("游泳45分钟    2千米", ((TextView) record.findViewById(R.id.sportyq)).getText().toString());

        // what it felt like
        record.findViewById(R.id.sportth).performClick();
        Intent experience = shadowOf(record).getNextStartedActivityForResult().intent;
        SportsExperienceActivity felt = Robolectric.buildActivity(SportsExperienceActivity.class, experience)
                .setup().get();
        titleButton(felt, "确定").performClick();
        // An empty experience is refused before anything is handed back.
        awaitToast("请填写体会");
        ((EditText) felt.findViewById(R.id.editText1)).setText("有点累");
        titleButton(felt, "确定").performClick();
        handBack(record, experience, felt);
        assertEquals("有点累", ((TextView) record.findViewById(R.id.sportth)).getText().toString());

        // the body data; the heart rate after the workout is rated against his target range (60~80 % of 220 - age)
        record.findViewById(R.id.bodydata).performClick();
        Intent body = shadowOf(record).getNextStartedActivityForResult().intent;
        BodyDataActivity data = Robolectric.buildActivity(BodyDataActivity.class, body).setup().get();
        ((EditText) data.findViewById(R.id.editText1)).setText("69");
        // The first field is filled before this press, and the press still asks for the
        // post-workout heart rate.
        data.findViewById(R.id.button1).performClick();
        awaitToast("请填写运动后的心率");
        ((EditText) data.findViewById(R.id.et_heart)).setText("130");
        // With the heart rate given, the title bar's confirm hands both values back.
        titleButton(data, "确定").performClick();
        handBack(record, body, data);
        TextView rating = (TextView) record.findViewById(R.id.tv_pinggu);
        // The rating is set after the result arrives, so its text is awaited rather than read at
        // once.
        await("rating", () -> rating.getText().toString().equals("您的运动强度合适，请继续坚持下去"));
    }

    @Test
    public void theChallengesPickedOnTheRecordPageComeBackAndTheRecordCountsForThem() throws Exception {
        // Here the record page is a fragment inside the record pages, and the challenge picker
        // opens as another fragment in the same activity.
        SecendPageFrameActivity pages = RecordingAndEvaluationFragmentTest.recordPages();
        await("record page", () -> page(pages, RecordAndEvaluationPageOneFragment.class) != null);
        View record = page(pages, RecordAndEvaluationPageOneFragment.class).getView();

        record.findViewById(R.id.tiaozhan).performClick();
        // The picker's list of joined challenges loads from the server, so a known challenge name
        // is awaited.
        await("challenges", () -> page(pages, GetActivesFragment.class) != null
                && hasText(page(pages, GetActivesFragment.class).getView(), "30天减重3公斤"));
        View picker = page(pages, GetActivesFragment.class).getView();
        picker.findViewById(R.id.button1).performClick();
        // Confirming with nothing ticked is refused.
        awaitToast("请选择挑战");
        ListView joined = (ListView) picker.findViewById(R.id.listView1);
        // Picks the first laid-out challenge row.
        joined.performItemClick(joined.getChildAt(0), 0, 0);
        picker.findViewById(R.id.button1).performClick();
        // Confirming removes the picker fragment and lists the challenge on the record page; the
        // wait needs both.
        await("back on the record page", () -> page(pages, GetActivesFragment.class) == null
                && hasText(record.findViewById(R.id.listView1), "30天减重3公斤"));

        // The date the record page put in its date field is the day the saved challenge record is
        // looked up by.
        String today = ((TextView) record.findViewById(R.id.sportdate)).getText().toString();
        record.findViewById(R.id.button1).performClick();
        awaitToast("保存成功");
        // The challenge record saved for that day points at challenge 1.
        assertEquals("1", server.find("activeRecords", "doneDate", today).get("activeId").getAsString());
    }

    @Test
    public void anAerobicItemIsPickedFromTheServersList() throws Exception {
        // nothing in the code leads to this picker: started on its own
        signIn("13800000001", "123456");
        // Signed in first, then built with no intent.
        GetAerobicItemActivity aerobic = Robolectric.buildActivity(GetAerobicItemActivity.class).setup().get();
        ListView list = (ListView) aerobic.findViewById(R.id.listView1);
        await("aerobic items", () -> hasText(list, "游泳"));
        // Clicking the row at position 1 finishes the picker with its item as the serializable
        // "data" extra.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(aerobic).getResultCode());
        assertEquals("游泳", ((FindActionItem) shadowOf(aerobic).getResultIntent().getSerializableExtra("data")).getName());
        assertEquals(true, aerobic.isFinishing());
    }

    /** The picker finished with its result, which the record receives. */
    private static void handBack(Activity caller, Intent request, Activity picker) {
        // Asserts finishing and RESULT_OK, then feeds the picker's result intent to the caller
        // under the original request, as the system would on return.
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(true, picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(caller).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }
}
