/*
 * Exercises the coach search screen end to end: paging, the type, city and project filters,
 * keyword search, opening a coach's page, the map, and a missing location fix. All filters sit in
 * one PopupWindow, reached by reflection on the activity's private field, and grid items in it are
 * found by their text. Map markers are read from a private list in the map fragment. rows()
 * discounts the footer, so every wait compares a count of coaches. hasText here is also used by
 * the coach page tests.
 */
package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.fragment.CoachMapFragment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoachListActivityTest extends AppTest {

    @Test
    public void findsCoachesByCityFilterAndKeywordPagesAndShowsThemOnTheMap() throws Exception {
        // 20 more coaches in Beijing make two pages of the unfiltered list
        for (int i = 0; i < 20; i++) {
            JsonObject coach = new JsonObject();
            coach.addProperty("id", String.valueOf(100 + i));
            coach.addProperty("name", "教练" + i);
            coach.addProperty("type", "C");
            coach.addProperty("city", "北京");
            coach.addProperty("style", "A");
            server.table("members").add(coach);
        }
        CoachListActivity a = open();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        // Twenty rows make a full first page.
        await("first page", () -> rows(list) == 20);
        assertTrue(hasText(list, "王教练"));
        assertTrue(hasText(list, "85分"));
        assertTrue(hasText(list, "2人评价"));

        // the bottom of the list loads the second page
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        // smoothScrollToPosition animates, so the main looper is stepped 50 ms at a time until the
        // scroll stops at the bottom, which loads the next page.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        } while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
        // 20 added plus 2 seeded coaches give 22, so the second page adds 2 rows.
        await("second page", () -> rows(list) == 22);

        // type "团体教练" leaves the one group coach
        a.findViewById(R.id.ll_top2).performClick();
        pick(a, R.id.gv, "团体教练");
        await("group coaches", () -> rows(list) == 1 && hasText(list, "刘教练"));

        // all types again, then the city Shanghai from the province grid
        a.findViewById(R.id.ll_top2).performClick();
        pick(a, R.id.gv, "全部");
        // Choosing all types reloads from the first page, so 20 rows come back.
        await("all types", () -> rows(list) == 20); // the first page again
        a.findViewById(R.id.ll_top1).performClick();
        // The city takes two steps: the province in gv_sheng, then the city in gv, which here
        // carry the same name.
        pick(a, R.id.gv_sheng, "上海");
        pick(a, R.id.gv, "上海");
        await("Shanghai", () -> rows(list) == 1 && hasText(list, "刘教练"));
        assertEquals("上海", ((TextView) a.findViewById(R.id.tv_top1)).getText().toString());

        // the project filter (service items of the course type "康复训练") in Beijing
        a.findViewById(R.id.ll_top1).performClick();
        clickInPopup(a, R.id.btn_1); // all cities
        await("all cities", () -> rows(list) == 20);
        a.findViewById(R.id.ll_top4).performClick();
        pick(a, R.id.gv, "康复训练");
        await("rehabilitation", () -> rows(list) == 1 && hasText(list, "王教练"));
        a.findViewById(R.id.ll_top4).performClick();
        pick(a, R.id.gv, "全部");
        await("all projects", () -> rows(list) == 20);

        // keyword
        ((EditText) a.findViewById(R.id.et)).setText("教练1");
        a.findViewById(R.id.iv_search).performClick();
        await("keyword", () -> rows(list) == 11); // 教练1, 教练10 ... 教练19

        // a row opens the coach's page
        ((EditText) a.findViewById(R.id.et)).setText("王");
        a.findViewById(R.id.iv_search).performClick();
        await("王教练", () -> rows(list) == 1);
        // The click goes to the row's ll view, where a finger on the row would land.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll).performClick();
        Intent next = LoginActivityTest.awaitStarted(CoachHomeActivity.class);
        assertEquals("2", next.getStringExtra("id"));

        // the map marks the coaches that have a location
        shadowOf(a).clickMenuItem(R.id.action_1);
        // Two coaches carry a location, and each marker's title is a coach id.
        await("markers", () -> markerTitles(a).size() == 2);
        assertTrue(markerTitles(a).contains("2"));
        assertTrue(markerTitles(a).contains("7"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_top).getVisibility());
    }

    @Test
    public void withoutALocationFixTheCoachesDistanceIsUnknown() throws Exception {
        // the location stand-in has no fix (0, 0), so the server sends the coaches without a distance
        CoachListActivity a = open();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recyclerView);
        await("coaches", () -> hasText(list, "王教练"));
        assertTrue(hasText(list, "距离未知"));
        // A coach without a distance must not read as zero metres away.
        assertFalse(hasText(list, "距离0米以内"));
    }

    /** The program's way there: sign in, the coach tile of the home tab. */
    private static CoachListActivity open() throws InterruptedException {
        LoginActivityTest.signInOnScreen("13800000004", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.img_1).performClick();
        return Robolectric.buildActivity(CoachListActivity.class,
                LoginActivityTest.awaitStarted(CoachListActivity.class)).setup().get();
    }

    /** The coach rows (the list's adapter has a footer besides). */
    private static int rows(RecyclerView list) {
        // The footer counts as an adapter item, so 21 items mean 20 coaches.
        return list.getAdapter().getItemCount() - 1;
    }

    /** Taps the item of the filter popup's grid with this text. */
    private static void pick(CoachListActivity a, int grid, String text) throws Exception {
        // The grid fills after the popup opens, so the item is polled. The checked reflection
        // exception is rethrown as an AssertionError because the lambda cannot throw it.
        await("filter " + text, () -> {
            try {
                return item(a, grid, text) != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        item(a, grid, text).performClick();
    }

    private static View item(CoachListActivity a, int grid, String text) throws Exception {
        // Each item is built afresh through the adapter's getView with no recycled view, so items
        // the grid has not laid out are found too. The name TextView itself is returned and
        // clicked.
        GridView gv = (GridView) popup(a).getContentView().findViewById(grid);
        for (int i = 0; i < gv.getAdapter().getCount(); i++) {
            TextView name = (TextView) gv.getAdapter().getView(i, null, gv).findViewById(R.id.tv_name);
            if (text.equals(name.getText().toString())) {
                return name;
            }
        }
        return null;
    }

    private static void clickInPopup(CoachListActivity a, int id) throws Exception {
        popup(a).getContentView().findViewById(id).performClick();
    }

    private static PopupWindow popup(CoachListActivity a) throws Exception {
        // Reads the private mPopupWindow field; renaming that field breaks every popup helper
        // here.
        Field f = CoachListActivity.class.getDeclaredField("mPopupWindow");
        f.setAccessible(true);
        return (PopupWindow) f.get(a);
    }

    /** The coach ids on the map's markers (the map stand-in draws nothing to look at). */
    @SuppressWarnings("unchecked")
    private static List<String> markerTitles(CoachListActivity a) {
        CoachMapFragment map = (CoachMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.fl_all);
        // Null until the map fragment is added; the empty list then keeps the await polling.
        if (map == null) {
            return new ArrayList<>();
        }
        try {
            Field f = CoachMapFragment.class.getDeclaredField("mItems");
            f.setAccessible(true);
            List<String> titles = new ArrayList<>();
            // mItems is cast unchecked to a list of markers, and the title of each is what the
            // test compares.
            for (Marker m : (List<Marker>) f.get(map)) {
                titles.add(m.getTitle());
            }
            return titles;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static boolean hasText(View root, String text) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text
        // never counts.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Only an exact match of a view's whole text counts, not a substring.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
