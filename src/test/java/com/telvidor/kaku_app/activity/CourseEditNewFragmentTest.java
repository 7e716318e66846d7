/*
 * Tests the course editing form, reached from the newer fitness programme page that the test
 * places over android.R.id.content of the plans screen itself. The first test seeds course 94,
 * opens it from the day's list and changes its times through the wheel dialogs, its place and
 * memo, a member picked in MemberListActivity and a track picked in MusicListActivity, then checks
 * what the fake server saved. The second opens the form of a new course and checks that removing a
 * picked track brings back the empty music field. The picking screens are answered by handing
 * their own result intent to the plans screen through receiveResult, and idle runs the pending
 * fragment transactions between steps.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.addCourse;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.day;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.idle;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.plans;
import static com.telvidor.kaku_app.activity.SecendPageFrameActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.fragment.CourseEditNewFragment;
import com.telvidor.kaku_app.fragment.FitnessProgramFragmentNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older version's course editor: time wheels, member, place, memo and music of a course. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class CourseEditNewFragmentTest extends KakuAppTest {

    @Test
    public void theCoachEditsACourseWithAnotherMemberAndMusic() throws Exception {
        // Course 94 at 07:00 today is the row the list shows and the record the save overwrites.
        addCourse("94", "拉伸放松", day(0), "07:00", "2", "1");
        SecendPageFrameActivity plans = plans("13800000002", R.id.item1);
        // nothing shows the newer fitness programme page: shown on the plans screen
        plans.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new FitnessProgramFragmentNew()).commit();
        // Runs the commit so the page's list exists before it is looked up.
        idle();
        ListView courses = (ListView) plans.findViewById(R.id.lv_sport);
        await("today's course", () -> hasText(courses, "拉伸放松"));
        View course = row(courses, "拉伸放松");
        // row gives the list's child for the text, and its index among the children is passed as
        // the position.
        courses.performItemClick(course, courses.indexOfChild(course), 0);
        idle();
        Fragment edit = plans.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(CourseEditNewFragment.class, edit.getClass());
        View form = edit.getView();
        // Before any edit the form shows the seeded start time.
        assertEquals("07:00", ((TextView) form.findViewById(R.id.time1)).getText().toString());
        // The spinner fills with the coach's courses from the server; the form is edited only
        // after they are in.
        await("the coach's courses", () -> hasText(form.findViewById(R.id.spinner), "拉伸放松"));

        // the time wheels start at 17:00 and 18:00
        for (int time : new int[] {R.id.time1, R.id.time2}) {
            // Each time field opens a wheel dialog; pressing OK without turning keeps the start
            // values, so the saved times become 17:00 and 18:00.
            form.findViewById(time).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        }
        ((EditText) form.findViewById(R.id.tv_reserve_address)).setText("国贸店");
        ((EditText) form.findViewById(R.id.et_beizhu)).setText("带跳绳");
        form.findViewById(R.id.tv_reserve_choicemember).performClick();
        // awaitStarted waits until the form has started MemberListActivity and returns its intent.
        Intent pick = awaitStarted(MemberListActivity.class);
        MemberListActivity members = Robolectric.buildActivity(MemberListActivity.class, pick).setup().get();
        ListView list = (ListView) members.findViewById(R.id.lv_memeber);
        await("his members", () -> hasText(list, "周强"));
        View member = withText(list, "周强");
        // withText returns the text view, so the loop climbs to the row that is a direct child of
        // the list, whose child index is the position.
        while (member.getParent() != list) {
            member = (View) member.getParent();
        }
        list.performItemClick(member, list.indexOfChild(member), 0);
        // The member list sets its result on the item click, and handing it to the plans screen
        // gives the form the picked member.
        shadowOf(plans).receiveResult(pick, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        assertEquals("周强", ((TextView) form.findViewById(R.id.tv_reserve_choicemember)).getText().toString());

        pickTheTrack(plans, form);

        withText(plans.getWindow().getDecorView(), "保存").performClick();
        awaitToast("保存成功");
        // Waits for musicId on the saved course before reading any of its fields.
        await("its music", () -> server.find("courses", "id", "94").has("musicId"));
        JsonObject saved = server.find("courses", "id", "94");
        assertEquals("拉伸放松", saved.get("course").getAsString());
        assertEquals("17:00", saved.get("startTime").getAsString());
        assertEquals("18:00", saved.get("endTime").getAsString());
        assertEquals("国贸店", saved.get("place").getAsString());
        assertEquals("带跳绳", saved.get("memo").getAsString());
        // The picked member has id 6 and the picked track id 2.
        assertEquals("6", saved.get("memberId").getAsString());
        assertEquals("2", saved.get("musicId").getAsString());
    }

    @Test
    public void aTrackPickedForANewCourseIsTakenOffBeforeSaving() throws Exception {
        SecendPageFrameActivity plans = plans("13800000002", R.id.item1);
        FitnessProgramFragmentNew program = new FitnessProgramFragmentNew();
        plans.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, program).commit();
        idle();
        // the plus on the page's own title bar opens the form of a new course
        ((BaseActivity.TitleBar) ((ViewGroup) program.getView()).getChildAt(0)).rightLayout.getChildAt(0).performClick();
        idle();
        Fragment edit = plans.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(CourseEditNewFragment.class, edit.getClass());
        View form = edit.getView();

        pickTheTrack(plans, form);

        // Removing the track empties its text, shows the arrow again and hides the remove button.
        form.findViewById(R.id.img_delete_music).performClick();
        assertEquals("", ((TextView) form.findViewById(R.id.tv_music)).getText().toString());
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_music_arrow).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.img_delete_music).getVisibility());
    }

    /**
     * Picks 力量进行曲 for the form's course from the program's music list, as the course's music is
     * the program's bean.
     */
    private static void pickTheTrack(Activity plans, View form) throws Exception {
        // Tapping the music field starts the music list for a result.
        form.findViewById(R.id.tv_music).performClick();
        Intent choose = awaitStarted(com.ixvovan.ecartoon.activity.MusicListActivity.class);
        Activity music = Robolectric.buildActivity(com.ixvovan.ecartoon.activity.MusicListActivity.class, choose)
                .setup().get();
        ListView tracks = (ListView) music.findViewById(R.id.lv);
        await("my music", () -> hasText(tracks, "力量进行曲"));
        // Clicks the list's second child as position 1, and expects that row to hold the track.
        tracks.performItemClick(tracks.getChildAt(1), 1, 0);
        // The picked track reaches the form through the music list's own result intent.
        shadowOf(plans).receiveResult(choose, Activity.RESULT_OK, shadowOf(music).getResultIntent());
        assertEquals("力量进行曲", ((TextView) form.findViewById(R.id.tv_music)).getText().toString());
    }
}
