/*
 * Member 1 records a workout. The test fills the date, takes the sport item and the experience
 * from their pickers by delivering the pickers' results itself, ticks a joined challenge, and
 * saves. The save is checked in three server tables: the day's row in memberData, the challenge's
 * row in activeRecords, and the record sent to the coach in sportRecords. The test then attaches a
 * JPEG through the picture picker and taps the share button beside save, expecting an intent for
 * the share screen. recordScreen has package access, so other tests can reach the screen the same
 * way.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.awaitStarted;
import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.titleButton;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/** The older version's sport record: a day's workout, counted for a joined challenge, and sharing it. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the challenges to be laid out
public class SportsRecordingActivityTest extends AppTest {

    @Test
    public void aWorkoutIsSavedForTheDayAndItsChallengeAndSentToHisCoachAndShared() throws Exception {
        // Coach 2 is given to member 1 before the screen loads, so the saved workout is sent with
        // memberTo 2.
        JsonObject coach = new JsonObject();
        coach.addProperty("id", "2");
        server.find("members", "id", "1").add("coach", coach);
        SportsRecordingActivity record = recordScreen();

        ((TextView) record.findViewById(R.id.sportdate)).setText("2024-06-15");
        // the sport item and the experience, as their pickers hand them back
        record.findViewById(R.id.sportyqc).performClick();
        // The picker must have been started for a result, and receiveResult then delivers what
        // that picker would return.
        Intent item = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(PickUpSportItemListActivity.class.getName(), item.getComponent().getClassName());
        // The extras carry the item's id, name, amount and time under the keys the screen reads.
        shadowOf(record).receiveResult(item, Activity.RESULT_OK, new Intent().putExtra("id", "1")
                .putExtra("name", "跑步").putExtra("actionQuan", "5").putExtra("time", "30分钟"));
        record.findViewById(R.id.sportth).performClick();
        Intent experience = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(SportsExperienceActivity.class.getName(), experience.getComponent().getClassName());
        shadowOf(record).receiveResult(experience, Activity.RESULT_OK, new Intent().putExtra("data", "很轻松"));
        // the challenge it counts for, of those he joined
        ListView challenges = (ListView) record.findViewById(R.id.listView1);
        await("challenges", () -> hasText(challenges, "30天减重3公斤"));
        // Only challenges he joined are listed, and the first row is the one this record counts
        // for.
        challenges.getChildAt(0).performClick();
        // Idling the main looper runs the work the click posted before saving.
        shadowOf(Looper.getMainLooper()).idle();

        titleButton(record, "保存").performClick();
        awaitToast("保存成功");
        JsonObject saved = null;
        // Keeps the last memberData row dated 2024-06-15.
        for (JsonElement e : server.table("memberData")) {
            if ("2024-06-15".equals(e.getAsJsonObject().get("doneDate").getAsString())) {
                saved = e.getAsJsonObject();
            }
        }
        assertEquals("跑步", saved.get("action").getAsString());
        // The item's time of "30分钟" is stored as "30".
        assertEquals("30", saved.get("times").getAsString());
        assertEquals("很轻松", saved.get("memo").getAsString());
        JsonObject counted = server.find("activeRecords", "doneDate", "2024-06-15");
        assertEquals("1", counted.get("activeId").getAsString());
        JsonObject sent = server.find("sportRecords", "memberFrom", "1");
        assertEquals("2", sent.get("memberTo").getAsString());
        // The message content is the date and the item's name, joined by one space.
        assertEquals("2024-06-15 跑步", sent.get("content").getAsString());
        assertEquals("30", sent.get("times").getAsString());

        // the photo shared with it
        File photo = File.createTempFile("workout", ".jpg");
        // An 8 by 8 image is written, so a real JPEG file exists at the path handed back.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        record.findViewById(R.id.img_share1).performClick();
        Intent choose = shadowOf(record).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicActivity.class.getName(), choose.getComponent().getClassName());
        // Once the path comes back, the first child of the save button's parent in the title bar
        // is tapped, and that child is the share button.
        shadowOf(record).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        ((ViewGroup) titleButton(record, "保存").getParent()).getChildAt(0).performClick();
        Intent share = awaitStarted(ShareToFriendActivity.class);
        // The shared text names the sport, and the photo's path is passed on unchanged.
        assertTrue(share.getStringExtra("sharecontent").contains("跑步"));
        assertEquals(photo.getPath(), share.getStringExtra("path"));
    }

    /** The program's way to the sport record: member 1 signs in, the record tile of his home tab. */
    static SportsRecordingActivity recordScreen() throws InterruptedException {
        // Member 1 is the user whose name, 李明, the home tab is awaited for below.
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        await("home", () -> hasText(tab(frame, 0), "李明"));
        // The record tile is on the first tab's fragment view, which exists only once the home
        // data has been shown.
        tab(frame, 0).getView().findViewById(R.id.tv_record).performClick();
        return Robolectric.buildActivity(SportsRecordingActivity.class,
                awaitStarted(SportsRecordingActivity.class)).setup().get();
    }
}
