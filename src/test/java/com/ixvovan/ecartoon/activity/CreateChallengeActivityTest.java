/*
 * Exercises the create-challenge form. One test fills every field, sets a poster without camera or
 * gallery and submits through the toolbar menu. It then follows the app to the new challenge's
 * detail and to the user's started challenges. The other test shows that the form's checks block a
 * send. Both tests read the test server's actives table to tell whether a request was made. The
 * poster is set by writing a private field by reflection, so the form's field name must stay as it
 * is.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.ChallengeDetailActivityTest.text;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.awaitStarted;
import static com.ixvovan.ecartoon.activity.LoginActivityTest.type;
import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.signInFromTheLauncher;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CreateChallengeActivityTest extends AppTest {

    @Test
    public void createsAChallengeThatShowsInItsDetailAndInMyStartedChallenges() throws Exception {
        MainActivity a = signInFromTheLauncher("13800000001");
        a.findViewById(R.id.rb_main_2).performClick();
        // The tab fragment and its view are created after the click, so both are awaited before
        // the tab's toolbar menu is used.
        await("challenges tab", () -> tab(a, 1) != null && tab(a, 1).getView() != null);
        ((Toolbar) tab(a, 1).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_1, 0);
        CreateChallengeActivity c = Robolectric.buildActivity(CreateChallengeActivity.class,
                awaitStarted(CreateChallengeActivity.class)).setup().get();

        // the institutions come from the server; the first is chosen, the user takes the second
        View institutions = c.findViewById(R.id.recyclerView);
        await("institutions", () -> hasText(institutions, "希望工程"));
        clickRow(institutions, "希望工程");
        File poster = pickPoster(c);
        type(c, R.id.et_name, "早起跑步21天");
        type(c, R.id.et_dayNum, "21");
        // Checking cb_1 selects the count goal whose number goes in et_count1; the detail then
        // reads 运动15次 and the saved row has target D.
        c.findViewById(R.id.cb_1).performClick();
        type(c, R.id.et_count1, "15");
        type(c, R.id.et_award, "跑鞋一双");
        type(c, R.id.et_punish, "30");
        type(c, R.id.et_note, "每天打卡");
        // The form is submitted by its own action_1 menu item, not by a button.
        shadowOf(c).clickMenuItem(R.id.action_1);

        awaitToast("创建挑战成功");
        ChallengeDetailActivity d = Robolectric.buildActivity(ChallengeDetailActivity.class,
                awaitStarted(ChallengeDetailActivity.class)).setup().get();
        await("detail", () -> "早起跑步21天".equals(text(d, R.id.tv_name)));
        assertEquals("运动15次", text(d, R.id.tv_goal));
        assertEquals("向希望工程捐款30元", text(d, R.id.tv_cf));
        assertEquals("李明", text(d, R.id.tv_man));
        JsonObject saved = server.find("actives", "name", "早起跑步21天");
        // The saved image name must be one the server received as an uploaded picture, which shows
        // that the poster went up with the form.
        assertTrue(server.pictures.containsKey(saved.get("image").getAsString()));
        assertEquals("D", saved.get("target").getAsString());

        // "Mine", my challenges, the started ones
        a.findViewById(R.id.rb_main_4).performClick();
        await("mine tab", () -> tab(a, 3) != null && tab(a, 3).getView() != null);
        tab(a, 3).getView().findViewById(R.id.ll_my_5).performClick();
        MyChallengeActivity m = Robolectric.buildActivity(MyChallengeActivity.class,
                awaitStarted(MyChallengeActivity.class)).setup().get();
        // My challenges holds a view pager; waiting on text inside it covers the page's load.
        await("my started challenges", () -> hasText(m.findViewById(R.id.mViewPager), "早起跑步21天"));
    }

    @Test
    public void aFormWithoutPosterOrNameIsNotSent() throws Exception {
        signIn("13800000001", "123456");
        CreateChallengeActivity c = Robolectric.buildActivity(CreateChallengeActivity.class).setup().get();
        // Counting rows before and after shows that no request reached the server.
        int before = server.table("actives").size();
        shadowOf(c).clickMenuItem(R.id.action_1);
        awaitToast("请选择挑战海报");
        pickPoster(c);
        // With a poster set, the name is the next check, so the two toasts come in the form's
        // order of checks.
        shadowOf(c).clickMenuItem(R.id.action_1);
        awaitToast("请输入挑战名称");
        assertEquals(before, server.table("actives").size());
    }

    /** No camera or gallery here: the poster the user would have picked. */
    private static File pickPoster(CreateChallengeActivity c) throws Exception {
        File poster = File.createTempFile("poster", ".png");
        // Writes the four PNG signature bytes so that the file the form uploads is not empty.
        Files.write(poster.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        // protraitPath is the private field the form reads for the poster. Setting it by
        // reflection skips the picker, and renaming the field makes this helper throw
        // NoSuchFieldException.
        Field path = CreateChallengeActivity.class.getDeclaredField("protraitPath");
        path.setAccessible(true);
        path.set(c, poster.getPath());
        return poster;
    }
}
