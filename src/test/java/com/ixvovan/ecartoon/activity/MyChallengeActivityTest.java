/*
 * Follows member 1 from the Mine tab to the list of joined challenges and into one ended weight
 * challenge. There it submits an end weight, then checks the detail screen, the server record and
 * the list once it refreshes. joinedPage picks the list page by its type argument. status climbs
 * from a challenge's text to its row container and reads the row's status label.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.find;
import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.signInFromTheLauncher;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class MyChallengeActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void submitsTheEndWeightOfAnEndedChallengeAndTheListShowsTheResult() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000001");
        a.findViewById(R.id.rb_main_4).performClick();
        // The tab fragment and its view must exist before its row can be clicked.
        await("mine tab", () -> tab(a, 3) != null && tab(a, 3).getView() != null);
        tab(a, 3).getView().findViewById(R.id.ll_my_5).performClick();
        MyChallengeActivity m = Robolectric.buildActivity(MyChallengeActivity.class,
                awaitStarted(MyChallengeActivity.class)).setup().get();

        // the joined challenges with their results: the weight one waits for the end weight, the count one succeeded
        View joined = joinedPage(m);
        await("joined challenges", () -> hasText(joined, "30天减重3公斤") && hasText(joined, "一月健身20次"));
        assertEquals("已结束", status(joined, "30天减重3公斤"));
        assertEquals("成功", status(joined, "一月健身20次"));

        // The row with this text opens the detail screen of that challenge.
        clickRow(joined, "30天减重3公斤");
        MyChallengeDetailActivity d = Robolectric.buildActivity(MyChallengeDetailActivity.class,
                awaitStarted(MyChallengeDetailActivity.class)).setup().get();
        assertEquals("已结束", text(d, R.id.tv_status));
        assertEquals("73 KG", text(d, R.id.tv_startWeight));
        d.findViewById(R.id.btn).performClick();
        // Submitting with no end weight is refused first.
        awaitToast("请输入结束体重");

        // 73 kg down to 69 kg reaches the 3 kg target; the list refreshes on the broadcast
        type(d, R.id.tv_endWeight, "69");
        d.findViewById(R.id.btn).performClick();
        awaitToast("提交成功");
        assertEquals("成功", text(d, R.id.tv_status));
        assertEquals("69 KG", text(d, R.id.tv_endWeight));
        assertEquals(View.GONE, d.findViewById(R.id.btn).getVisibility());
        // The end weight is stored on record 1 in the activeMembers table.
        assertEquals("69", server.find("activeMembers", "id", "1").get("lastWeight").getAsString());
        // The list is re-read from the same page view, so this wait sees the row updated in place.
        await("refreshed list", () -> "成功".equals(status(joined, "30天减重3公斤")));
    }

    private static View joinedPage(MyChallengeActivity m) {
        for (Fragment f : m.getSupportFragmentManager().getFragments()) {
            // Pages are told apart by their type argument, and 2 is the joined page; a fragment
            // without arguments would throw here.
            if ("2".equals(f.getArguments().getString("type"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no page of joined challenges");
    }

    /** The status shown on the row of this challenge. */
    private static String status(View page, String name) {
        View row = find(page, name);
        // Climbs parents up to the row container with id ll. If the text is not inside such a row,
        // the climb ends in an exception.
        while (row.getId() != R.id.ll) {
            row = (View) row.getParent();
        }
        return ((TextView) row.findViewById(R.id.iv_status)).getText().toString();
    }
}
