/*
 * Tests the comment screen, reached from the Mine tab, for a member and for a coach. The member
 * praises his comment and takes the praise back, replies, then deletes the reply and the comment
 * by long press and confirmation. Each step is checked on screen and in the server's praises,
 * replies and appraises tables. The coach sees the comments about him, yet a long press opens no
 * dialog and deletes nothing. Rows are found by their text, so the helpers give null or an empty
 * string while a row is not shown.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment5;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CommentActivityTest extends AppTest {

    @Test
    public void aMemberPraisesRepliesAndDeletesOnHisComments() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000001");
        Intent intent = MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        View page = myComments(a).getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.recyclerView);
        await("my comment", () -> hasText(list, "李明 评论: 讲解细致"));
        // The seeded comment starts with no praise; the count is read from the row's tv_zan text.
        assertEquals("0", praises(list));

        // praise, then take it back
        tap(row(list).findViewById(R.id.iv_zan));
        await("praised", () -> "1".equals(praises(list)));
        // The praise is stored for comment 1 by member 1; taking it back deletes the record, so
        // find then returns null.
        assertEquals("1", server.find("praises", "evaluateId", "1").get("memberId").getAsString());
        tap(row(list).findViewById(R.id.iv_zan));
        await("praise taken back", () -> "0".equals(praises(list)));
        assertNull(server.find("praises", "evaluateId", "1"));

        // reply to the comment
        tap(row(list).findViewById(R.id.iv_reply));
        // The reply box appears only after the reply icon is tapped.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_reply).getVisibility());
        ((EditText) page.findViewById(R.id.et_reply)).setText("谢谢教练");
        tap(page.findViewById(R.id.tv_send));
        await("reply shown", () -> hasText(list, "李明 : 谢谢教练"));
        JsonObject reply = server.find("replies", "content", "谢谢教练");
        // The reply is stored against comment 1, the comment replied to.
        assertEquals("1", reply.get("evaluateId").getAsString());

        // a long press on his reply deletes it
        View replyText = find(list, "李明 : 谢谢教练");
        // The reply lives in a nested list inside the comment's row, so the long press goes to
        // that inner item, not the outer row.
        RecyclerView replies = (RecyclerView) row(list).findViewById(R.id.recyclerView);
        replies.findContainingItemView(replyText).performLongClick();
        confirm();
        await("reply deleted", () -> !hasText(list, "李明 : 谢谢教练"));
        assertNull(server.find("replies", "content", "谢谢教练"));

        // a long press on the comment deletes it
        row(list).performLongClick();
        confirm();
        await("comment deleted", () -> !hasText(list, "李明 评论: 讲解细致"));
        assertNull(server.find("appraises", "id", "1"));
    }

    @Test
    public void aCoachReadsTheCommentsAboutHimButDeletesNoneOfThem() throws Exception {
        MainFragment5 me = MainFragment5Test.meTab("13800000002");
        Intent intent = MainFragment5Test.opens(me, R.id.ll_my_8, CommentActivity.class);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertEquals("评论我的", a.getTitle().toString());
        RecyclerView list = (RecyclerView) myComments(a).getView().findViewById(R.id.recyclerView);
        await("comments about him", () -> hasText(list, "李明 评论: 讲解细致") && hasText(list, "赵新 评论: 很专业"));

        // The latest dialog is the same object before and after the long press, so no delete
        // question was shown.
        Dialog before = ShadowDialog.getLatestDialog();
        list.findContainingItemView(find(list, "赵新 评论: 很专业")).performLongClick();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertNotNull(server.find("appraises", "id", "2"));
    }

    /** The row of the member's comment, as now shown. */
    private static View row(RecyclerView list) {
        // find locates the text view and findContainingItemView climbs to its row, giving null
        // when the text is not in the list.
        return list.findContainingItemView(find(list, "李明 评论: 讲解细致"));
    }

    private static String praises(RecyclerView list) {
        View row = row(list);
        // An empty string while the row is absent keeps the awaits polling instead of failing
        // them.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_zan)).getText().toString();
    }

    /** The first tab: the signed-in member's own comments (queryType 1). */
    static Fragment myComments(CommentActivity a) throws InterruptedException {
        // Pages are added after setup, so they are awaited; every page is expected to carry a
        // queryType argument.
        await("the comment pages", () -> a.getSupportFragmentManager().getFragments().size() > 0);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("queryType") == 1) {
                return f;
            }
        }
        throw new AssertionError("no page of my comments");
    }

    /** Presses "确定" on the delete question. */
    private static void confirm() throws InterruptedException {
        // The question appears asynchronously, so the wait accepts only an AlertDialog that is
        // showing before its positive button is pressed.
        await("question", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog question = ShadowDialog.getLatestDialog();
        ((AlertDialog) question).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
