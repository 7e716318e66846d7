/*
 * Checks the nearby-friends list opened from the account page: which rows it shows, their order
 * and distances, and which screen each kind of row opens. rows() keeps only the list children that
 * contain a name view, skipping any child without one, and text() reads one view of a row.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class JianYouActivityTest extends AppTest {

    /** The friends' rows the list shows, top to bottom. */
    private static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<>();
        // Only children the ListView has laid out are seen, so rows() counts visible rows rather
        // than adapter items.
        for (int i = 0; i < list.getChildCount(); i++) {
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
    public void listsTheNearbyFriendsNearestFirstAndOpensTheirPages() throws Exception {
        MyAccountActivity account = MyAccountActivityTest.fromTheHomeTab("13800000001");
        tap(account.findViewById(R.id.ll_jianyou));
        JianYouActivity a = Robolectric.buildActivity(JianYouActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_jianyou);
        // The list fills after the server answers, so the test waits for exactly two rows before
        // reading them.
        await("the friends", () -> rows(list).size() == 2);
        // near the member's stored place in Beijing; the member in Wuhan is not near
        assertEquals("陈静", text(rows(list).get(0), R.id.tv_jianyouitem_name));
        // Distances are shown as whole metres with an "m" suffix, nearest first: 1401 before
        // 15703.
        assertEquals("1401m", text(rows(list).get(0), R.id.tv_jianyouitem_distance));
        assertEquals("王教练", text(rows(list).get(1), R.id.tv_jianyouitem_name));
        assertEquals("15703m", text(rows(list).get(1), R.id.tv_jianyouitem_distance));

        View friend = rows(list).get(0);
        // performItemClick needs the row's position in the adapter, which getPositionForView takes
        // from the child view.
        list.performItemClick(friend, list.getPositionForView(friend), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MemberDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("id"));
        // A member row opens the member detail with that member's id and the isFromJY flag set.
        assertTrue(next.getBooleanExtra("isFromJY", false));

        View coach = rows(list).get(1);
        list.performItemClick(coach, list.getPositionForView(coach), 0);
        next = shadowOf(a).getNextStartedActivity();
        // A coach row opens the coach's home page instead, with the coach's id 2.
        assertEquals(CoachHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("id"));
    }
}
