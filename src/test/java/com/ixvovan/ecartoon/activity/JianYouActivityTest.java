/*
 * Checks the nearby-friends list reached from the Me tab. The list must show two rows, nearest
 * first, with names, counts and distances from the member's stored place. A coach row opens the
 * coach home page. A friend row opens a detail screen whose contact button starts a chat with that
 * friend's id. The rows helper keeps only list children that hold a name view.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.mobileim.ui.WxChattingActvity;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.MainFragment5Test;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JianYouActivityTest extends AppTest {

    /** The rows the list shows, top to bottom. */
    private static List<View> rows(JianYouActivity a) {
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without the name view are not friend rows and are left out, so the size
            // check counts friends only.
            if (list.getChildAt(i).findViewById(R.id.tv_jianyouitem_name) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheNearbyFriendsNearestFirstAndOpensOnesDetailAndChat() throws Exception {
        JianYouActivity a = Robolectric.buildActivity(JianYouActivity.class,
                MainFragment5Test.opens(MainFragment5Test.meTab("13800000001"), R.id.ll_my_10, JianYouActivity.class))
                .setup().get();
        await("the friends", () -> rows(a).size() == 2);
        // both near the member's stored place in Beijing; the member in Wuhan is not near
        View friend = rows(a).get(0);
        assertEquals("陈静", text(friend, R.id.tv_jianyouitem_name));
        assertEquals("12", text(friend, R.id.tv_count));
        View coach = rows(a).get(1);
        assertEquals("王教练", text(coach, R.id.tv_jianyouitem_name));
        // Distances are in metres from the stored place, 1401 for the friend and 15703 for the
        // coach, which puts the friend first.
        assertEquals("距离 1401 米", text(friend, R.id.tv_jianyouitem_distance));
        assertEquals("距离 15703 米", text(coach, R.id.tv_jianyouitem_distance));

        // A coach row opens the coach's home page with member id 2, not the friend detail screen.
        tap(coach.findViewById(R.id.ll));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CoachHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));

        tap(friend.findViewById(R.id.ll));
        JianyouDetailActivity detail = Robolectric.buildActivity(JianyouDetailActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        assertEquals("陈静", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("北京-北京", ((TextView) detail.findViewById(R.id.tv_area)).getText().toString());
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_count)).getText().toString());
        tap(detail.findViewById(R.id.tv_contact));
        // The chat is started with the friend's id 4 in the IM user-id extra.
        assertEquals("4", shadowOf(detail).getNextStartedActivity().getStringExtra(WxChattingActvity.EXTRA_USER_ID));
    }
}
