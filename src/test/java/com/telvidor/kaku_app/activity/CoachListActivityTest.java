/*
 * Exercises the coach list a member without a coach reaches from his home tab: the keyword search,
 * the city and kind filters in pop-ups, paging ten rows at a time through the list footer, the map
 * toggle in the title bar and the separate search screen. openFromHome signs in on screen and
 * follows the home tab's button to the list. rows and footer read the list through the adapter
 * XListView wraps with its header and footer. The filter pop-ups only have choices once the
 * activity's private filterLists holds four lists, so awaitFilters polls that field by reflection
 * before choose is used. The paging test appends eleven coaches to server.db and removes them at
 * its end, since the other tests count only the two seeded coaches.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.fragment.CoachMapFragment;
import com.telvidor.kaku_app.view.XListView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's coach list: a member without a coach hires one from his home tab. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the list to be laid out
public class CoachListActivityTest extends AppTest {

    @Test
    public void findsACoachByNameCityAndKindAndOpensHisHome() throws Exception {
        CoachListActivity a = openFromHome();
        XListView list = (XListView) a.findViewById(R.id.lv_memeber);
        // Two seeded coaches, with the count of ratings and the certificate of the first shown in
        // his row.
        await("the coaches", () -> hasText(list, "王教练") && hasText(list, "2人评价") && hasText(list, "国家职业健身教练证")
                && hasText(list, "刘教练") && rows(list) == 2);

        ((EditText) a.findViewById(R.id.fiterkey)).setText("刘");
        // The keyword narrows the list to the one coach whose name has it.
        a.findViewById(R.id.search).performClick();
        await("the coach named 刘", () -> rows(list) == 1 && hasText(list, "刘教练"));
        ((EditText) a.findViewById(R.id.fiterkey)).setText("");
        // The city pop-up's grid is built from filterLists, so choosing must wait for it.
        awaitFilters(a);
        choose(a, R.id.tv_top1, "北京");
        // The city filter leaves the one coach in that city.
        await("the coach in 北京", () -> rows(list) == 1 && hasText(list, "王教练"));
        choose(a, R.id.tv_top2, "团体教练");
        // Filters combine: no coach of the group kind in that city, so there are no rows and the
        // footer says there is no more.
        await("no group coach in 北京", () -> footer(list).equals("没有更多了") && rows(list) == 0);
        choose(a, R.id.tv_top2, "私人教练");
        // Choosing the personal kind replaces the group kind, and the coach is back.
        await("the personal coach in 北京", () -> rows(list) == 1 && hasText(list, "王教练"));

        // Position 1 is the first coach, past the list's header.
        list.performItemClick(null, 1, 0);
        Intent home = started();
        assertEquals(CoachHomeActivity.class.getName(), home.getComponent().getClassName());
        // The home gets the coach's id as a string extra.
        assertEquals("2", home.getStringExtra("id"));
    }

    @Test
    public void pagesTenCoachesAtATimeAndSwitchesToTheMap() throws Exception {
        // Eleven coaches, ids 101 to 111, of type "C" in the same city; with the two seeded ones
        // that is 13, so a first page of 10 and a second of 3.
        for (int i = 1; i <= 11; i++) {
            JsonObject coach = new JsonObject();
            coach.addProperty("id", String.valueOf(100 + i));
            coach.addProperty("name", "新教练" + i);
            coach.addProperty("type", "C");
            coach.addProperty("city", "北京");
            server.db.getAsJsonArray("members").add(coach);
        }
        CoachListActivity a = openFromHome();
        XListView list = (XListView) a.findViewById(R.id.lv_memeber);
        // The footer reads 加载更多 while another page may come.
        await("the first page", () -> rows(list) == 10 && footer(list).equals("加载更多"));
        // Tapping the footer loads the next page: 10 + 3 = 13 rows, and the footer then says there
        // is no more.
        footerView(list).performClick();
        await("the second page", () -> rows(list) == 13 && footer(list).equals("没有更多了"));

        // Child 1 of the title bar's right layout toggles the map; child 0, used in the search
        // test, opens the search screen.
        BaseActivity.TitleBar bar = (BaseActivity.TitleBar) a.ab_base;
        bar.rightLayout.getChildAt(1).performClick();
        // Idling runs the fragment transaction the toggle posted, before visibility is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The map fragment is looked up under the layout id activity_coachlist used as its
        // container id.
        CoachMapFragment map = (CoachMapFragment) a.getSupportFragmentManager().findFragmentById(R.layout.activity_coachlist);
        assertTrue(map.isVisible());
        bar.rightLayout.getChildAt(1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(map.isVisible());

        // Removes the last eleven members, which are the ones appended above, since server.db is
        // shared.
        for (int i = 0; i < 11; i++) { // the other tests of the class count the seeded coaches
            server.db.getAsJsonArray("members").remove(server.db.getAsJsonArray("members").size() - 1);
        }
    }

    @Test
    public void theSearchScreenFindsCoachesByName() throws Exception {
        CoachListActivity a = openFromHome();
        ((BaseActivity.TitleBar) a.ab_base).rightLayout.getChildAt(0).performClick();
        // The title bar's first right button starts CoachListSearchActivity.
        Intent intent = started();
        assertEquals(CoachListSearchActivity.class.getName(), intent.getComponent().getClassName());
        CoachListSearchActivity search = Robolectric.buildActivity(CoachListSearchActivity.class, intent).setup().get();
        XListView list = (XListView) search.findViewById(R.id.lv_memeber);
        await("the coaches", () -> hasText(list, "王教练") && hasText(list, "刘教练"));
        ((EditText) search.findViewById(R.id.fiterkey)).setText("刘");
        search.findViewById(R.id.search).performClick();
        await("the coach named 刘", () -> rows(list) == 1 && hasText(list, "刘教练"));
        list.performItemClick(null, 1, 0);
        // The coach found by the keyword has id 7.
        assertEquals("7", started().getStringExtra("id"));
    }

    /** Signs in as the member without a coach and taps 聘请私教 on his home tab. */
    private static CoachListActivity openFromHome() throws Exception {
        signInOnScreen("13800000001", "123456");
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        // The button's text shows only once the home tab has loaded for this member.
        await("聘请私教", () -> hasText(tab(frame, 0), "聘请私教"));
        Fragment home = tab(frame, 0);
        home.getView().findViewById(R.id.tv_employ).performClick();
        Intent intent = started();
        assertEquals(CoachListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CoachListActivity.class, intent).setup().get();
    }

    /** Waits for the filters' choices (the cities, then the kinds, specialities and sports) to come in. */
    @SuppressWarnings("unchecked")
    private static void awaitFilters(CoachListActivity a) throws Exception {
        // filterLists is private, so it is made accessible and then read on each poll.
        Field f = CoachListActivity.class.getDeclaredField("filterLists");
        f.setAccessible(true);
        await("the filters", () -> {
            try {
                // The condition is true only at exactly four lists; the lambda may not throw the
                // checked IllegalAccessException, so it is rethrown as an AssertionError.
                return ((List<Object>) f.get(a)).size() == 4;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Opens the filter tab's pop-up and taps the choice with this name. */
    private static void choose(CoachListActivity a, int tab, String name) {
        a.findViewById(tab).performClick();
        // The latest pop-up is the one the tab click has just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView choices = (GridView) popup.getContentView().findViewById(R.id.gv);
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            // Choices are built by the grid's adapter, as in ClubDetailActivityTest's cell helper.
            TextView choice = (TextView) choices.getAdapter().getView(i, null, choices).findViewById(R.id.tv_name);
            if (choice.getText().toString().equals(name)) {
                choice.performClick();
                return;
            }
        }
        throw new AssertionError("no choice " + name);
    }

    private static int rows(XListView list) {
        // The wrapped adapter holds only the coaches, so the header and footer views XListView
        // adds are not counted.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private static TextView footerView(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // The last position of the header-wrapping adapter is the footer, so getView hands back
        // the footer view itself.
        return (TextView) adapter.getView(adapter.getCount() - 1, null, list);
    }

    private static String footer(XListView list) {
        return footerView(list).getText().toString();
    }
}
