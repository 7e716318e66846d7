package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AddCommentActivityTest extends AppTest {

    @Test
    public void aMemberRatesHisCoachWithAPhotoAndReadsAndDeletesItOnItsDetail() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000006");
        Intent intent = MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        tap(comments.findViewById(R.id.tv_comment));
        Intent add = shadowOf(comments).getNextStartedActivityForResult().intent;
        AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
        assertEquals("王教练", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        ((RatingBar) a.findViewById(R.id.ratingbar_all)).setRating(5f);
        ((RatingBar) a.findViewById(R.id.ratingbar_c)).setRating(3f);
        ((EditText) a.findViewById(R.id.et_content)).setText("动作讲得很清楚");
        await("the add slot", () -> addSlot(a.findViewById(R.id.pic)) != null);
        tap(addSlot(a.findViewById(R.id.pic)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        await("the photo", () -> ((com.ixvovan.ecartoon.customview.PicRe) a.findViewById(R.id.pic))
                .getAllImageSrc().size() == 1);
        tap(a.findViewById(R.id.toolbar_right_title));
        awaitToast("发布成功");
        await("closed", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        JsonObject saved = server.find("appraises", "content", "动作讲得很清楚");
        assertEquals("2", saved.get("coachId").getAsString());
        assertEquals(100, saved.get("grade").getAsInt());
        assertEquals(60, saved.get("serviceScore").getAsInt());
        assertNotNull(server.pictures.get(saved.get("image1").getAsString()));

        // nothing opens the detail: it opens with the comment's id
        String id = saved.get("id").getAsString();
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        await("detail", () -> "动作讲得很清楚".equals(text(detail, R.id.tv_dsc)));
        assertEquals("王教练", text(detail, R.id.tv_clubName));
        assertEquals("周强", text(detail, R.id.tv_pj_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_image).getVisibility());

        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_1)));
        awaitToast("删除成功");
        await("detail closed", detail::isFinishing);
        assertNull(server.find("appraises", "id", id));
    }

    @Test
    public void theDetailOfACommentThatIsGoneStaysOpenOnDelete() throws Exception {
        signIn("13800000006", "123456");
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("id", "999")).setup().get();
        awaitToast("评论不存在");
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_1)));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aMemberWithoutACoachCannotRateOne() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000004");
        Intent intent = MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        tap(comments.findViewById(R.id.tv_comment));
        Intent add = shadowOf(comments).getNextStartedActivityForResult().intent;
        AddCommentActivity a = Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
        awaitToast("你还没有聘请教练");
        assertTrue(a.isFinishing());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The photo list's visible add button. */
    private static View addSlot(View root) {
        if (root.getId() == R.id.imageAdd && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = addSlot(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
