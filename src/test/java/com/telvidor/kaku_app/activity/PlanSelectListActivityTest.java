package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's course picker: the coach's courses, the current one marked, the picked one sent back. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the list to be laid out
public class PlanSelectListActivityTest extends KakuAppTest {

    @Test
    public void aMemberPicksOneOfHisCoachsCourses() throws Exception {
        signIn("13800000006", "123456");
        // nothing in the older version opens the picker: its own entry, with the course's name
        PlanSelectListActivity picker = Robolectric.buildActivity(PlanSelectListActivity.class,
                new Intent().putExtra("whitchMode", 1).putExtra("name", "力量训练")).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv);
        await("the coach's courses", () -> hasText(list, "力量训练") && hasText(list, "拉伸放松"));
        View current = withText(list, "力量训练");
        assertEquals(View.VISIBLE, ((View) current.getParent()).findViewById(R.id.tv_jiantou).getVisibility());

        View other = withText(list, "拉伸放松");
        while (other.getParent() != list) {
            other = (View) other.getParent();
        }
        list.performItemClick(other, list.indexOfChild(other), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        LoadCourseInfoItem picked = (LoadCourseInfoItem) shadowOf(picker).getResultIntent().getSerializableExtra("item");
        assertEquals("拉伸放松", picked.getName());
        assertEquals("2", picked.getId());
    }
}
