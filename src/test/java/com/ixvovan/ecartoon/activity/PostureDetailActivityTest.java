/*
 * Tests the posture screen opened from the health check. Saving is refused until both photos are
 * picked. The chosen answers give a conclusion that the health check shows, and the analysis is
 * stored with its two picture names. pageShowing finds the pager page whose image still shows a
 * given placeholder drawable, and pickPhoto presses that page's button and picks from the gallery
 * dialog. Opening the health check again reloads the answers, and a later save that changes only
 * one answer updates the same stored record.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickMenu;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class PostureDetailActivityTest extends AppTest {

    /** The pager's page that still shows the placeholder drawable, or null. */
    private static View pageShowing(PostureDetailActivity a, int placeholder) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.viewPager);
        // Only the pager's current children are searched, so a page can be found only once the
        // pager has created it; pickPhoto waits for that.
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image_1);
            // A page counts only while its image is visible and drawn from the placeholder
            // resource; once a photo replaces the placeholder, the page drops out.
            if (image.getVisibility() == View.VISIBLE
                    && shadowOf(image.getDrawable()).getCreatedFromResId() == placeholder) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    /** Takes the page's photo from the gallery. */
    private static void pickPhoto(PostureDetailActivity a, int placeholder) throws InterruptedException {
        await("the page", () -> pageShowing(a, placeholder) != null);
        pageShowing(a, placeholder).findViewById(R.id.btn).performClick();
        // The photo-choice dialog must be the most recent dialog, so nothing else may open a
        // dialog between these two calls.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        // Waiting until no page shows this placeholder confirms the picked photo has replaced it.
        await("the photo", () -> pageShowing(a, placeholder) == null);
    }

    private static int checked(PostureDetailActivity a, int group) {
        return ((RadioGroup) a.findViewById(group)).getCheckedRadioButtonId();
    }

    @Test
    public void thePhotosAndAnswersAreSavedWithTheirConclusionAndShownAgain() throws Exception {
        MainActivity main = BodyDataActivityTest.mainScreen();
        BodyDataActivity body = BodyDataActivityTest.healthCheck(main);
        body.findViewById(R.id.img1).performClick();
        PostureDetailActivity posture = opened(body, PostureDetailActivity.class);
        clickMenu(posture);
        // Each save made before the next photo is picked is refused with its own toast, and the
        // photos are picked in the order those toasts ask for.
        awaitToast("请上传背面观图片");
        pickPhoto(posture, R.drawable.zm);
        clickMenu(posture);
        awaitToast("请上传侧面观图片");
        pickPhoto(posture, R.drawable.cm);
        ((RadioGroup) posture.findViewById(R.id.rg_1)).check(R.id.rb_12);
        ((RadioGroup) posture.findViewById(R.id.rg_13)).check(R.id.rb_133);
        clickMenu(posture);
        awaitToast("保存成功");
        returnResult(body, posture);
        assertEquals("头部前倾，O型腿", text(body, R.id.et_beizhu));
        // The first row of bodyAnalyses is taken to be this save, so the table must start empty
        // for this test.
        JsonObject saved = server.table("bodyAnalyses").get(0).getAsJsonObject();
        assertEquals("1", saved.get("member").getAsString());
        assertTrue(server.pictures.containsKey(saved.get("imageFrontName").getAsString()));
        assertTrue(server.pictures.containsKey(saved.get("imageSideName").getAsString()));

        // the health check opened again shows the analysis of the day, and its answers
        BodyDataActivity again = BodyDataActivityTest.healthCheck(main);
        await("the conclusion", () -> "头部前倾，O型腿".equals(text(again, R.id.et_beizhu)));
        again.findViewById(R.id.img2).performClick();
        PostureDetailActivity shown = opened(again, PostureDetailActivity.class);
        assertEquals(R.id.rb_12, checked(shown, R.id.rg_1));
        assertEquals(R.id.rb_133, checked(shown, R.id.rg_13));
        // rg_2 was never set, yet it comes back as rb_21, the answer stored for it without a
        // choice.
        assertEquals(R.id.rb_21, checked(shown, R.id.rg_2));

        // an answer changed without new photos: saved by itself, the photos stay
        ((RadioGroup) shown.findViewById(R.id.rg_13)).check(R.id.rb_131);
        clickMenu(shown);
        await("saved", shown::isFinishing);
        // saved is the object read before the second save, so these checks pass only if the server
        // updates that same record rather than adding a new one; the conclusion loses its second
        // part once rg_13 changes.
        assertEquals("头部前倾", saved.get("conclusion").getAsString());
        assertEquals("A", saved.get("kneeBack").getAsString());
        assertTrue(server.pictures.containsKey(saved.get("imageSideName").getAsString()));
    }
}
