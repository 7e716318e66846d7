/*
 * Tests the challenges tab of the main screen and ChallengeDetailActivity. After signing in from
 * the launcher, the test waits for the tab's two child pages, opens a challenge from page "A" and
 * checks its detail. It then runs a keyword search, whose results replace the tab pages in
 * rl_search. `clickRow` finds a text with `find` and climbs to the nearest parent that takes
 * clicks.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MainActivityTest.challengePage;
import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.signInFromTheLauncher;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class ChallengeDetailActivityTest extends AppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
    public void theChallengesTabSearchesAndOpensAChallengesDetail() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000001");
        // rb_main_2 selects the challenges tab, and tab(a, 1) reads the fragment at index 1.
        a.findViewById(R.id.rb_main_2).performClick();
        // The challenge pages are child fragments of the tab, created after it shows, so the test
        // waits for both.
        await("challenge pages", () -> tab(a, 1).getChildFragmentManager().getFragments().size() == 2);

        // a challenge of the weight tab opens its detail
        View weight = challengePage(a, "A");
        await("weight challenges", () -> hasText(weight, "30天减重3公斤"));
        clickRow(weight, "30天减重3公斤");
        // The detail is built from the intent the row click started, which carries the chosen
        // challenge.
        ChallengeDetailActivity d = Robolectric.buildActivity(ChallengeDetailActivity.class,
                LoginActivityTest.awaitStarted(ChallengeDetailActivity.class)).setup().get();
        await("detail", () -> "30天减重3公斤".equals(text(d, R.id.tv_name)));
        assertEquals("李明", text(d, R.id.tv_man));
        assertEquals("2人", text(d, R.id.tv_count));
        assertEquals("体重减少3公斤", text(d, R.id.tv_goal));
        assertEquals("健身卡一张", text(d, R.id.tv_award));
        assertEquals("向红十字会捐款50元", text(d, R.id.tv_cf));

        // a keyword search lists the matching challenges in place of the tabs
        View page = tab(a, 1).getView();
        EditText keyword = (EditText) page.findViewById(R.id.et);
        keyword.setText("增肌");
        // Sends the search action from the keyboard; the screen searches on that action rather
        // than on typing.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View results = page.findViewById(R.id.rl_search);
        await("search results", () -> hasText(results, "增肌2公斤"));
        // The results hold only matches for "增肌", so the weight challenge is absent.
        assertFalse(hasText(results, "30天减重3公斤"));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the row that shows this text: the nearest parent of the text that takes clicks. */
    static void clickRow(View root, String text) {
        View v = find(root, text);
        // Climbs from the text to its parents until one has a click listener; the text must be
        // present and some parent must take clicks.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View root, String text) {
        // Depth-first search for a TextView whose whole text equals the one given; the first match
        // in child order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
