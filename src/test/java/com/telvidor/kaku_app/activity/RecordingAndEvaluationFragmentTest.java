/*
 * Tests the record and evaluation pages reached from the fitness tab. recordPages signs a member
 * in, follows the frame's tab and tile to the record pages activity, and idles the main looper so
 * the delayed tab switch happens. page then finds the shown fragment of a given class, whether at
 * the top level or one level down inside a tab. The tests check the empty day's message, save body
 * data handed back by a faked result, read the evaluation figures and rate an entered heart rate.
 * They also switch tabs back and forth and ask a member with no birthday to set one.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.awaitStarted;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.fragment.RecordAndEvaluationPageOneFragment;
import com.telvidor.kaku_app.fragment.RecordAndEvaluationPageTwoFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's record and evaluation tab: the day's load, then the evaluation of the latest record. */
@Config(qualifiers = "h2000dp")
public class RecordingAndEvaluationFragmentTest extends AppTest {

    @Test
    public void theRecordPageShowsTheDaysLoadAndTheEvaluationPageRatesTheLatestRecord() throws Exception {
        // Member 1's record pages, opened the way the app leads there.
        SecendPageFrameActivity pages = recordPages();

        // today has no record, so no load
        await("record page", () -> page(pages, RecordAndEvaluationPageOneFragment.class) != null
                && hasText(page(pages, RecordAndEvaluationPageOneFragment.class).getView(), "请到健身计划表中填写"));

        // the body data its screen hands back is saved with the day's record, body fat too
        View record = page(pages, RecordAndEvaluationPageOneFragment.class).getView();
        ((TextView) record.findViewById(R.id.sportdate)).setText("2024-06-03");
        // The body-data tile starts its screen for a result; the test takes that request and
        // answers it itself.
        record.findViewById(R.id.bodydatac).performClick();
        Intent body = shadowOf(pages).getNextStartedActivityForResult().intent;
        // The extras carry the body fat as "data2" plus a heart rate. The fat value 18 is what the
        // saved day's row must hold.
        shadowOf(pages).receiveResult(body, Activity.RESULT_OK, new Intent().putExtra("data2", "18").putExtra("heart", "70"));
        // Saving writes the record for the date typed just above, 2024-06-03, which is the key the
        // row is then found by.
        record.findViewById(R.id.button1).performClick();
        awaitToast("保存成功");
        assertEquals("18", server.find("memberData", "doneDate", "2024-06-03").get("fat").getAsString());

        // btn2 switches to the evaluation page, whose text appears once its data has loaded.
        pages.findViewById(R.id.btn2).performClick();
        await("evaluation page", () -> page(pages, RecordAndEvaluationPageTwoFragment.class) != null
                && hasText(page(pages, RecordAndEvaluationPageTwoFragment.class).getView(), "您的腰臀比正常"));
        View evaluation = page(pages, RecordAndEvaluationPageTwoFragment.class).getView();
        // These two figures are pinned as the two-decimal text the page shows for member 1.
        assertEquals("22.86", ((TextView) evaluation.findViewById(R.id.tx4)).getText().toString());
        assertEquals("0.84", ((TextView) evaluation.findViewById(R.id.tx5)).getText().toString());
        ((EditText) evaluation.findViewById(R.id.editText1)).setText("125");
        // Rating the typed heart rate of 125 happens on the click itself, so the text is read
        // without waiting.
        evaluation.findViewById(R.id.surebtn).performClick();
        assertEquals("您的运动强度合适。", ((TextView) evaluation.findViewById(R.id.tx1)).getText().toString());

        // 记录 and 评估 again: each page shows its kept view
        pages.findViewById(R.id.btn1).performClick();
        // The test switches to btn1 and then btn2 again; each switch must show its page, and the
        // evaluation page must still have its earlier text.
        await("record page again", () -> page(pages, RecordAndEvaluationPageOneFragment.class) != null);
        pages.findViewById(R.id.btn2).performClick();
        await("evaluation page again", () -> page(pages, RecordAndEvaluationPageTwoFragment.class) != null
                && hasText(page(pages, RecordAndEvaluationPageTwoFragment.class).getView(), "您的腰臀比正常"));
    }

    @Test
    public void tappingTheTabThatIsShownKeepsItsPage() throws Exception {
        SecendPageFrameActivity pages = recordPages();
        await("record page", () -> page(pages, RecordAndEvaluationPageOneFragment.class) != null);
        // Tapping btn1 while the record page is already shown must leave a record page showing.
        pages.findViewById(R.id.btn1).performClick();
        await("record page still", () -> page(pages, RecordAndEvaluationPageOneFragment.class) != null);
    }

    @Test
    public void theEvaluationAsksForTheBirthdayOfAMemberWhoSetNone() throws Exception {
        // Member 3 is the one with no birthday set.
        SecendPageFrameActivity pages = recordPages("13800000003");
        pages.findViewById(R.id.btn2).performClick();
        await("evaluation page", () -> page(pages, RecordAndEvaluationPageTwoFragment.class) != null
                && hasText(page(pages, RecordAndEvaluationPageTwoFragment.class).getView(), "腰围和臀围"));
        View evaluation = page(pages, RecordAndEvaluationPageTwoFragment.class).getView();
        ((EditText) evaluation.findViewById(R.id.editText1)).setText("125");
        // Without a birthday, the click is answered with the birthday prompt, not a rating.
        evaluation.findViewById(R.id.surebtn).performClick();
        awaitToast("请设置出生年月日");
    }

    /** The program's way to the record page: member 1 signs in, the fitness tab, its record tile. */
    static SecendPageFrameActivity recordPages() throws InterruptedException {
        // Defaults to member 1.
        return recordPages("13800000001");
    }

    /** The same way for this member. */
    static SecendPageFrameActivity recordPages(String user) throws InterruptedException {
        // The frame is built from the intent the sign-in screen started.
        LoginActivityTest.signInOnScreen(user, "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        // The frame's view with id 2 is clicked to reach the fitness tab, whose record tile item3
        // is awaited next.
        frame.findViewById(2).performClick();
        await("fitness tab", () -> frame.findViewById(R.id.item3) != null);
        frame.findViewById(R.id.item3).performClick();
        // The tile starts the record pages activity, which is built from that intent.
        SecendPageFrameActivity pages = Robolectric.buildActivity(SecendPageFrameActivity.class,
                awaitStarted(SecendPageFrameActivity.class)).setup().get();
        // the frame turns to the tab asked for 200 ms after it shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return pages;
    }

    /** The shown page of this type, in the frame or inside one of its tabs. */
    static Fragment page(SecendPageFrameActivity pages, Class<?> type) {
        // Looks through the activity's fragments and one level of their child fragments, returning
        // the first of the type that has a view. It returns null when none does, and the callers'
        // waits rely on that. A null entry fails isInstance, and the null check keeps it from
        // being asked for children.
        for (Fragment f : pages.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f;
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(c) && c.getView() != null) {
                        return c;
                    }
                }
            }
        }
        return null;
    }
}
