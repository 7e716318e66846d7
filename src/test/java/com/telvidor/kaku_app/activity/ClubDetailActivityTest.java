/*
 * Drives the clubs tab under Robolectric: it signs in on screen, builds PageFrameActivity from the
 * intent the login starts, switches to the clubs tab, then chooses a city through
 * ChooseCityActivity, narrows by county from a pop-up grid and opens a club's detail screen. The
 * sign-in, the started-intent lookup, the tab lookup and the text search come from
 * LoginActivityTest. The lists fill in from server answers, so each check polls with await instead
 * of asserting once. Order matters: the city result must reach the frame before the county pop-up
 * can offer that city's counties.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.signInOnScreen;
import static com.telvidor.kaku_app.activity.LoginActivityTest.started;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindClubsItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The older version's clubs tab: the city, the filters, and a club's detail with its courses and products. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class ClubDetailActivityTest extends AppTest {

    @Test
    public void choosesACityFiltersTheClubsByCountyAndOpensOne() throws Exception {
        // clubsTab returns with the clubs tab selected and the main looper idled, so the fragment
        // at index 4 already has a view.
        PageFrameActivity frame = clubsTab();
        Fragment clubs = tab(frame, 4);
        // Before a city is chosen, the list holds clubs of more than one city at once.
        await("the clubs of every city", () -> hasText(clubs, "动力健身会所") && hasText(clubs, "海淀游泳馆")
                && hasText(clubs, "浦东健身中心") && hasText(clubs, "1人评价"));

        // the city (the title's left button) from the server's cities
        logo(clubs).performClick();
        // The city button starts ChooseCityActivity for a result, so the test builds that screen
        // itself from the recorded intent.
        Intent choose = shadowOf(frame).getNextStartedActivityForResult().intent;
        assertEquals(ChooseCityActivity.class.getName(), choose.getComponent().getClassName());
        ChooseCityActivity city = Robolectric.buildActivity(ChooseCityActivity.class, choose).setup().get();
        GridView cities = (GridView) city.findViewById(R.id.gv);
        // The grid stays empty until the server's two cities arrive.
        await("the cities", () -> cities.getAdapter().getCount() == 2);
        cell(cities, R.id.tv_city, "北京").performClick();
        assertTrue(city.isFinishing());
        // Robolectric does not route the chooser's result back by itself, so the frame receives it
        // by hand, with no data, once the chooser has finished.
        shadowOf(frame).receiveResult(choose, Activity.RESULT_OK, null);
        // The chosen city shows in two places: the list drops the other city's club, and the logo
        // text now starts with the city name.
        await("the clubs of 北京", () -> hasText(clubs, "动力健身会所") && hasText(clubs, "海淀游泳馆")
                && !hasText(clubs, "浦东健身中心") && logo(clubs).getText().toString().startsWith("北京"));

        // the county from the server's filters of 北京
        await("the filters", () -> {
            // The click is repeated on every poll because the pop-up opens only once the city's
            // filters have loaded; polling stops when a pop-up window exists.
            clubs.getView().findViewById(R.id.tv_top1).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The county cell comes from the pop-up grid's adapter, and tapping it should leave a
        // single club.
        cell((GridView) popup.getContentView().findViewById(R.id.gv), R.id.tv_name, "海淀区").performClick();
        await("the club in 海淀区", () -> hasText(clubs, "海淀游泳馆") && !hasText(clubs, "动力健身会所"));

        ListView list = (ListView) clubs.getView().findViewById(R.id.listView);
        // Position 1 is the remaining club, the one whose id 12 the detail intent carries.
        list.performItemClick(null, 1, 0);
        Intent detail = started();
        assertEquals(ClubDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The whole club travels as a serialized FindClubsItem under "data", not as a bare id.
        assertEquals("12", ((FindClubsItem) detail.getSerializableExtra("data")).getId());
    }

    @Test
    public void theClubShowsItsRatingCourseGalleryProductsAndGroupCourses() throws Exception {
        PageFrameActivity frame = clubsTab();
        Fragment clubs = tab(frame, 4);
        await("the clubs", () -> hasText(clubs, "动力健身会所"));
        ListView list = (ListView) clubs.getView().findViewById(R.id.listView);
        list.performItemClick(null, 1, 0); // the first club
        // Building the detail screen from the intent the list started hands it the same
        // FindClubsItem extra.
        ClubDetailActivity a = Robolectric.buildActivity(ClubDetailActivity.class, started()).setup().get();

        View root = a.getWindow().getDecorView();
        // The name, address, count of ratings and the product with its price 2400.0 all come from
        // the server, so the test waits for all of them together.
        await("the club", () -> hasText(root, "动力健身会所") && hasText(root, "1人评价") && hasText(root, "北京市朝阳区建国路1号")
                && hasText(root, "动力年卡") && hasText(root, "2400.0"));
        // the gallery of its two courses, the first one in view
        RecyclerView gallery = (RecyclerView) a.findViewById(R.id.recyclerView);
        // Both courses are in the gallery's adapter, even though only the first is in view.
        assertEquals(2, gallery.getAdapter().getItemCount());
        assertTrue(hasText(gallery, "动感单车"));
        // The score shows with two decimals.
        assertEquals("85.00", ((TextView) a.findViewById(R.id.tv_score)).getText().toString());
        // tv_check2 swaps the lower part from products to group courses, so the product text is
        // gone once the course times show.
        a.findViewById(R.id.tv_check2).performClick();
        await("its group courses", () -> hasText(a.findViewById(R.id.lv_2), "动感单车")
                && hasText(a.findViewById(R.id.lv_2), "19:00-20:00") && !hasText(root, "动力年卡"));
    }

    /**
     * Signs in through the login screen, waits for the login to start its next screen, builds
     * PageFrameActivity from that intent, then taps the view with id 5 to reach the clubs tab.
     */
    private static PageFrameActivity clubsTab() throws Exception {
        signInOnScreen("13800000001", "123456");
        // A lambda may only capture effectively final locals, so a one-slot array carries the
        // intent out; the assignment inside the condition both stores it and tests it for null.
        final Intent[] next = new Intent[1];
        await("the frame", () -> (next[0] = started()) != null);
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class, next[0]).setup().get();
        frame.findViewById(5).performClick();
        // Idling the main looper runs the posted work of the tab switch before the fragment is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    private static TextView logo(Fragment f) {
        // The city button is BaseFragment's logoView field, read directly; a tab whose fragment is
        // not a BaseFragment fails here with ClassCastException.
        return ((com.telvidor.kaku_app.BaseFragment) f).logoView;
    }

    /** The cell of the grid whose text view (id) shows this text. */
    private static TextView cell(GridView grid, int id, String text) {
        // Each position's view is asked from the adapter instead of the grid's laid-out children,
        // so cells off screen count too; every call inflates a fresh view, whose click relies on
        // the handling the adapter attaches in getView.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView cell = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(id);
            if (cell.getText().toString().equals(text)) {
                return cell;
            }
        }
        // Failing with the missing text names the cell that was not found.
        throw new AssertionError("no cell " + text);
    }
}
