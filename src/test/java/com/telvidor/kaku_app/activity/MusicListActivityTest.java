package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.MusicList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's music list (我的乐库), from which a course's music is picked. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the list to be laid out
public class MusicListActivityTest extends AppTest {

    @Test
    public void theServersMusicIsListedAndThePickedOneGoesBack() throws Exception {
        signIn("13800000001", "123456");
        // its caller (the newer course editor) is never shown: its own entry, with the course's music id
        MusicListActivity music = Robolectric.buildActivity(MusicListActivity.class,
                new Intent().putExtra("id", 1)).setup().get();
        ListView list = (ListView) music.findViewById(R.id.lv);
        await("the music", () -> hasText(list, "晨光节拍") && hasText(list, "力量进行曲"));
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertEquals(2, ((MusicList.MusicInfo) shadowOf(music).getResultIntent().getSerializableExtra("item")).id);
    }
}
