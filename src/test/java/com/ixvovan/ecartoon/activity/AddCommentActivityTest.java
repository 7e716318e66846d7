/*
 * Robolectric tests of the coach rating form (AddCommentActivity), the comment detail screen
 * (EvaluateDetailActivity) and the member's comment list (CommentActivity), all running against
 * the in-process `server` inherited from AppTest. Most tests reach the form the way a member does:
 * `addComment` signs in through the "me" tab, opens the comment list and follows the intent that
 * list starts for a result. Assertions then read the saved rows back with `server.find`. The
 * private helpers at the end walk the view tree: `addSlot` finds the photo strip's visible add
 * button and `shown` counts visible photo tiles after forcing a layout.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.customview.PicRe;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;
import com.ixvovan.ecartoon.utils.ShareUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class AddCommentActivityTest extends AppTest {

    @Test
    public void aMemberRatesHisCoachWithAPhotoAndReadsAndDeletesItOnItsDetail() throws Exception {
        // Member 13800000006 is the one with a hired coach; the header name proves the form loaded
        // that coach before anything is filled in.
        AddCommentActivity a = addComment("13800000006");
        assertEquals("王教练", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        ((RatingBar) a.findViewById(R.id.ratingbar_all)).setRating(5f);
        ((RatingBar) a.findViewById(R.id.ratingbar_c)).setRating(3f);
        ((EditText) a.findViewById(R.id.et_content)).setText("动作讲得很清楚");
        // The add button appears only once the strip has built its rows, so tapping before this
        // wait could find nothing.
        await("the add slot", () -> addSlot(a.findViewById(R.id.pic)) != null);
        tap(addSlot(a.findViewById(R.id.pic)));
        // Picking the tv_2 entry of the chooser dialog adds one picture to the strip, which the
        // next wait counts.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        await("the photo", () -> ((PicRe) a.findViewById(R.id.pic))
                .getAllImageSrc().size() == 1);
        // The toolbar's right title is the publish action; it uploads the form, shows the success
        // toast and finishes with RESULT_OK.
        tap(a.findViewById(R.id.toolbar_right_title));
        awaitToast("发布成功");
        await("closed", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // The saved row is found by its unique text, so its id, scores and picture key can be
        // checked without knowing the id the server gave it.
        JsonObject saved = server.find("appraises", "content", "动作讲得很清楚");
        assertEquals("2", saved.get("coachId").getAsString());
        // The test expects each star to count 20 points: 5 overall stars give 100 and 3 service
        // stars give 60.
        assertEquals(100, saved.get("grade").getAsInt());
        assertEquals(60, saved.get("serviceScore").getAsInt());
        // image1 holds the key of the uploaded picture, and that key must also exist in the
        // server's picture store.
        assertNotNull(server.pictures.get(saved.get("image1").getAsString()));

        // nothing opens the detail: it opens with the comment's id
        String id = saved.get("id").getAsString();
        // The detail screen loads the comment by the "id" extra alone, so the same id read from
        // the saved row must be enough to show it.
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        await("detail", () -> "动作讲得很清楚".equals(text(detail, R.id.tv_dsc)));
        assertEquals("王教练", text(detail, R.id.tv_clubName));
        assertEquals("周强", text(detail, R.id.tv_pj_name));
        // The photo row becomes visible only because the comment carries a picture.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_image).getVisibility());
        // its share link names the comment
        detail.findViewById(R.id.btn).performClick();
        // The share URL is read from ShareUtils's private static field by reflection, since the
        // share sheet itself shows nothing the test can read.
        Field shared = ShareUtils.class.getDeclaredField("targetUrl");
        shared.setAccessible(true);
        assertTrue(((String) shared.get(null)).endsWith("/shareV45.html?id=" + id));

        // Choosing action_1 from the menu deletes the comment; the screen then toasts, closes, and
        // the row is gone from the server.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_1)));
        awaitToast("删除成功");
        await("detail closed", detail::isFinishing);
        assertNull(server.find("appraises", "id", id));
    }

    @Test
    public void theDetailOfACommentThatIsGoneStaysOpenOnDelete() throws Exception {
        // Signs in without building the rating form, because this detail is opened directly with
        // an id that no comment has.
        signIn("13800000006", "123456");
        EvaluateDetailActivity detail = Robolectric.buildActivity(EvaluateDetailActivity.class,
                new Intent().putExtra("id", "999")).setup().get();
        // The missing comment is reported on load, before any delete is tried.
        awaitToast("评论不存在");
        // Delete is still handled (true is returned), but with nothing loaded the screen must stay
        // open.
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_1)));
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aMemberWithoutACoachCannotRateOne() throws Exception {
        // Member 13800000004 has no coach, so the form toasts and closes straight after setup.
        AddCommentActivity a = addComment("13800000004");
        awaitToast("你还没有聘请教练");
        assertTrue(a.isFinishing());
    }

    @Test
    public void thePhotoStripHidesItsAddSlotAtThreePhotosAndShowsItAgainWhenOneGoes() throws Exception {
        AddCommentActivity a = addComment("13800000006");
        PicRe strip = (PicRe) a.findViewById(R.id.pic);
        // Adds three photos one at a time, waiting after each pick so that the next add slot
        // belongs to the refreshed strip.
        for (int i = 1; i <= 3; i++) {
            // The lambda below needs an effectively final copy of the loop counter.
            final int photos = i;
            await("the add slot", () -> addSlot(strip) != null);
            tap(addSlot(strip));
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
            await("photo " + i, () -> strip.getAllImageSrc().size() == photos);
        }
        // With three photos the add slot is hidden, so three tiles show a picture and `addSlot`
        // finds nothing.
        await("three photos and no add slot", () -> shown(strip, R.id.imageArea) == 3 && addSlot(strip) == null);
        // Clearing the first tile drops the count to two, and the add slot must come back.
        strip.getChildAt(0).findViewById(R.id.imageClear).performClick();
        await("two photos and the add slot", () -> shown(strip, R.id.imageArea) == 2 && addSlot(strip) != null);
    }

    @Test
    public void aMemberDeletesOneOfHisCommentsThenPraisesTheOneThatMovedUp() throws Exception {
        // Copies comment 1 as comment 3 for member 13800000001; deepCopy keeps the original row
        // unchanged when the copy's id and text are set.
        JsonObject second = server.find("appraises", "id", "1").deepCopy();
        second.addProperty("id", "3");
        second.addProperty("content", "准时上课");
        // Adding straight to the table gives the member two comments without going through the
        // form.
        server.table("appraises").add(second);
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class)).setup().get();
        RecyclerView rows = (RecyclerView) comments.findViewById(R.id.recyclerView);
        // his two comments above the loading footer, the newest first
        await("his two comments", () -> rows.getAdapter().getItemCount() == 3 && rows.getChildCount() >= 2);
        // Row 0 is the newest comment, id 3; a long press asks to delete it and the positive
        // button confirms.
        rows.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Two items remain: the older comment and the loading footer.
        await("one left", () -> rows.getAdapter().getItemCount() == 2);
        assertNull(server.find("appraises", "id", "3"));
        // The older comment has moved up to row 0; tapping its praise icon must raise its count
        // shown in tv_zan to 1.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_zan).performClick();
        await("its praise", () -> "1".equals(((TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_zan)).getText().toString()));
    }

    /** The rating form, as a member opens it from his comments. */
    private static AddCommentActivity addComment(String user) throws Exception {
        // Opens the "me" tab as this member and takes the intent its ll_my_8 entry starts, so the
        // list gets the same extras a real tap gives it.
        MainFragment5 me = MainFragment5Test.meTab(user);
        Intent intent = MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        tap(comments.findViewById(R.id.tv_comment));
        // The form is opened for a result, so the intent is taken from the next activity started
        // for a result rather than built by hand.
        Intent add = shadowOf(comments).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AddCommentActivity.class, add).setup().get();
    }

    /** How many of the strip's rows show the view with this id. */
    private static int shown(PicRe strip, int id) {
        // Measures and lays out the strip at a fixed 1080 by 300 size so that its rows exist as
        // children before their visibility is read.
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 300);
        // Counts one for each row whose view with this id is VISIBLE; rows without that view
        // visible add nothing.
        int n = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE) {
                n++;
            }
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The photo list's visible add button. */
    private static View addSlot(View root) {
        // Depth-first search that returns the first visible imageAdd view, so a hidden add slot
        // counts as none.
        if (root.getId() == R.id.imageAdd && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        // Children are searched in order, and the first match found below any child ends the
        // search.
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
