/*
 * Logs in as the member, opens the fitness tab and clicks its four tiles in turn. Each click must
 * start the second page frame, which the test builds from the recorded intent and checks for the
 * tile's title and its pager page.
 */
package com.telvidor.kaku_app.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The fitness tab's four tiles, each showing the title of its page and opening the fitness-program pages on it. */
public class FitnessProgramFragmentTest extends KakuAppTest {

    @Test
    public void eachTileOpensItsPageOfTheFitnessProgram() throws Exception {
        PageFrameActivity frame = openFrame("13800000001", "123456");
        // Clicks the frame's view with id 2; the wait below expects the fragment at index 1 to
        // then show the fitness title.
        frame.findViewById(2).performClick();
        await("fitness tab", () -> hasText(tab(frame, 1), "健身方案"));
        String[] titles = {"我的课表", "餐饮计划", "记录评估", "历史数据"};
        for (int i = 0; i < titles.length; i++) {
            withText(tab(frame, 1).getView(), titles[i]).performClick();
            Intent started = awaitStarted(SecendPageFrameActivity.class);
            // Robolectric only records a started activity, so the test builds it from that intent
            // to see which page it lands on.
            SecendPageFrameActivity pages = Robolectric.buildActivity(SecendPageFrameActivity.class, started)
                    .setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // it turns to its page after 200 ms
            String title = titles[i];
            await(title, () -> hasText(pages, title));
            // The page index equals the tile's position: 我的课表 expects page 0 and 历史数据 page 3.
            assertEquals(i, ((ViewPager) pages.findViewById(R.id.vPager)).getCurrentItem());
        }
    }
}
