/*
 * Drives the main screen's calendar tab end to end through Robolectric. Two tests sign in, open
 * the tab, act on its views and check both the screen and the records the test server holds.
 * planTab signs in and waits until the tab's first day list has loaded, and tab looks the fragment
 * up by its tag. shown waits for a resumed fragment of a given class that has a view, and save
 * flushes the main looper before firing the toolbar's save item. The course editor is reached from
 * the toolbar (new) or from a list row (edit), and the test returns to the calendar by popping the
 * back stack.
 */
package com.ixvovan.ecartoon.fragment;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickDay;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.clickRow;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.marked;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.returnResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.LoginActivityTest;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.activity.MusicListActivity;
import com.ixvovan.ecartoon.bean.CourseListItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class MainFragment4Test extends AppTest {

    @Test
    public void theCalendarTabMarksTheDaysWithCoursesAndListsTheChosenDays() throws Exception {
        // Picks a second day next to today. The text from index 8 of day(0) is parsed as a number:
        // above 1 gives day(-1), otherwise day(1). For example "15" gives day(-1) and "01" gives
        // day(1).
        String other = day(Integer.parseInt(day(0).substring(8)) > 1 ? -1 : 1);
        // Three courses are seeded before sign-in. The third shares the other day with the second
        // but differs in its last argument, and the test checks it never appears in this user's
        // list.
        addCourse("81", "晨练核心", day(0), "07:00", "2", "1");
        addCourse("82", "拉伸放松", other, "19:00", "2", "1");
        addCourse("83", "别人的课", other, "08:00", "2", "3");
        MainActivity main = planTab("13800000001");
        View tab = tab(main).getView();

        // Today is the first selection, so its course must show before any day is clicked.
        await("today's course", () -> hasText(tab, "晨练核心"));
        await("days marked", () -> marked(main, day(0)) && marked(main, other));
        clickDay(main, other);
        await("the other day's course", () -> hasText(tab, "拉伸放松"));
        // After switching days the list must hold only the chosen day's course: today's entry is
        // replaced, not appended to.
        assertFalse(hasText(tab, "晨练核心"));
        assertFalse(hasText(tab, "别人的课"));
    }

    @Test
    public void aCoachCreatesACourseWithMusicThenEditsAndDeletesIt() throws Exception {
        MainActivity main = planTab("13800000002");
        ((Toolbar) tab(main).getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_1, 0);
        CourseEditNewFragment editor = shown(main, CourseEditNewFragment.class);
        View form = editor.getView();
        assertEquals("新建课程", ((TextView) form.findViewById(R.id.toolbar_title)).getText().toString());
        // the course names come from the server
        android.widget.Spinner names = (android.widget.Spinner) form.findViewById(R.id.spinner);
        // No entry is picked, so the spinner's default entry becomes the stored course name
        // checked further down.
        await("course names", () -> names.getAdapter() != null && names.getAdapter().getCount() > 0);
        ((TextView) form.findViewById(R.id.time1)).setText("18:00");
        ((TextView) form.findViewById(R.id.time2)).setText("19:00");
        ((TextView) form.findViewById(R.id.tv_reserve_address)).setText("望京店");
        ((TextView) form.findViewById(R.id.et_beizhu)).setText("带水杯");
        ((TextView) form.findViewById(R.id.et_countdown)).setText("10");
        ((TextView) form.findViewById(R.id.et_circle)).setText("3");

        // the music from the music list
        form.findViewById(R.id.tv_music).performClick();
        // tv_music starts the music list as its own activity. The field check below depends on
        // returnResult delivering the chosen row back to the main activity.
        MusicListActivity music = opened(main, MusicListActivity.class);
        await("music list", () -> hasText(music.findViewById(R.id.lv), "力量进行曲"));
        clickRow(music.findViewById(R.id.lv), "力量进行曲");
        returnResult(main, music);
        assertEquals("力量进行曲", ((TextView) form.findViewById(R.id.tv_music)).getText().toString());

        save(editor);
        awaitToast("保存成功");
        // Waits until the stored course both exists and carries musicId. Checking existence alone
        // could read the record before musicId is on it.
        await("music stored", () -> server.find("courses", "place", "望京店") != null
                && server.find("courses", "place", "望京店").has("musicId"));
        JsonObject created = server.find("courses", "place", "望京店");
        // The coach account's id is stored as both memberId and coachId. The course name is the
        // spinner's default entry.
        assertEquals("2", created.get("memberId").getAsString());
        assertEquals("2", created.get("coachId").getAsString());
        assertEquals("力量训练", created.get("course").getAsString());
        assertEquals("18:00", created.get("startTime").getAsString());
        assertEquals("带水杯", created.get("memo").getAsString());
        assertEquals("3", created.get("cycleCount").getAsString());
        assertEquals("2", created.get("musicId").getAsString());

        // back on the calendar, the course of today opens again in the editor, with its music (the save refreshed the
        // list while the music was being set: the day is loaded again)
        main.getSupportFragmentManager().popBackStack();
        View tab = tab(main).getView();
        ListView list = tab.findViewById(R.id.lv_sport);
        await("course listed", () -> hasText(tab, "18:00-19:00"));
        // The current adapter is kept so the wait below can tell a freshly loaded list from the
        // stale one.
        ListAdapter before = list.getAdapter();
        clickDay(main, day(0));
        await("listed with its music", () -> list.getAdapter() != before && list.getCount() == 1
                && ((CourseListItem) list.getAdapter().getItem(0)).music != null);
        // Clicking the row opens the same editor fragment, now titled for editing, with the music
        // filled in from the list item.
        clickRow(tab.findViewById(R.id.lv_sport), "18:00-19:00");
        CourseEditNewFragment edit = shown(main, CourseEditNewFragment.class);
        View editForm = edit.getView();
        assertEquals("编辑课程", ((TextView) editForm.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("力量进行曲", ((TextView) editForm.findViewById(R.id.tv_music)).getText().toString());
        ((TextView) editForm.findViewById(R.id.tv_reserve_address)).setText("国贸店");
        // Clears recorded toasts so awaitToast cannot match the message from the first save.
        ShadowToast.reset();
        save(edit);
        awaitToast("保存成功");
        // created is read again here. The check relies on server.find having returned the stored
        // object itself, which the edit changes in place.
        await("place changed", () -> "国贸店".equals(created.get("place").getAsString()));

        // ll_bottom2 asks for confirmation in a dialog, and its positive button carries out the
        // delete.
        editForm.findViewById(R.id.ll_bottom2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除成功");
        // The course is looked up by its edited place, because the original place no longer
        // matches after the edit.
        assertNull(server.find("courses", "place", "国贸店"));
        // The calendar's list, still in the same tab view, must drop the row once the delete is
        // done.
        await("course gone", () -> !hasText(tab, "18:00-19:00"));
    }

    /** Signs in on the sign-in screen and opens the plan tab of the main screen. */
    static MainActivity planTab(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        // rb_main_3 is the bottom-bar button that brings up the fragment tagged tab2.
        main.findViewById(R.id.rb_main_3).performClick();
        // the day's list once loaded, so that a later day's list is not overwritten by it
        await("plan tab", () -> tab(main) != null && tab(main).getView() != null
                && ((ListView) tab(main).getView().findViewById(R.id.lv_sport)).getAdapter() != null);
        return main;
    }

    static Fragment tab(MainActivity main) {
        // Looked up by its transaction tag on every call, so callers get null until the tab has
        // been added.
        return main.getSupportFragmentManager().findFragmentByTag("tab2");
    }

    /** The shown fragment of the class, once its view is there. */
    static <T extends Fragment> T shown(MainActivity main, Class<T> screen) throws InterruptedException {
        // A one-element array carries the match out of the lambda, which cannot assign a local
        // variable.
        Object[] found = new Object[1];
        await(screen.getSimpleName(), () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // isResumed and a non-null view skip an instance still being set up or left on the
                // back stack. The first match in the manager's list wins.
                if (screen.isInstance(f) && f.isResumed() && f.getView() != null) {
                    found[0] = f;
                    return true;
                }
            }
            return false;
        });
        return screen.cast(found[0]);
    }

    static void save(Fragment f) {
        // Runs queued main-looper work first, so the form has settled before the save item fires.
        // The same action_1 id means save here but new course on the calendar toolbar.
        shadowOf(Looper.getMainLooper()).idle();
        ((Toolbar) f.getView().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_1, 0);
    }
}
