/*
 * A Robolectric test that starts the workout screen directly with two actions taken from the test
 * server, then checks moving between actions, playing an action's video, editing a set in its own
 * editor and deleting it. The actions are read as JSON from the server and parsed by Gson into
 * FindPlanByCourseItem, the editor's result is handed back to the workout screen by hand, and each
 * change is confirmed both on screen and in the server's planGroups table.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.FindPlanByCourseItem;

import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older version's workout: stepping through a course's actions, editing and deleting their sets. */
public class PlayPlanItemActivityTest extends AppTest {

    @Test
    public void aWorkoutStepsThroughItsActionsAndEditsAndDeletesASet() throws Exception {
        signIn("13800000001", "123456");
        // nothing in the older version starts the workout: its own entry, with the course's two actions
        ArrayList<FindPlanByCourseItem> actions = new Gson().fromJson("[{id: 1, action: " + action("1") + "}, "
                + "{id: 2, action: " + action("3") + "}]", new TypeToken<ArrayList<FindPlanByCourseItem>>() {
                }.getType());
        // The JSON puts server actions 1 and 3 into the two items; with data2 at 0 the screen
        // opens on the first, whose set shows 40 and 90.
        Intent start = new Intent().putExtra("data1", (Serializable) actions).putExtra("data2", 0);
        PlayPlanItemActivity play = Robolectric.buildActivity(PlayPlanItemActivity.class, start).setup().get();
        View table = play.findViewById(R.id.table);
        await("the first action's set", () -> hasText(play.getWindow().getDecorView(), "杠铃卧推")
                && hasText(table, "40") && hasText(table, "90"));
        // the cover starts the action's video from the server
        play.findViewById(R.id.img2).performClick();
        // Tapping the cover sets the VideoView's URI to the first action's video address on the
        // server.
        assertEquals("http://www.fitness.example/action1.mp4",
                shadowOf((VideoView) play.findViewById(R.id.VideoView)).getVideoURIString());

        // xia2 and shang2 are pressed with tap(), which sends touch events instead of a click;
        // moving on removes the first set's 40 from the table.
        tap(play.findViewById(R.id.xia2));
        await("the next action", () -> hasText(play.getWindow().getDecorView(), "深蹲") && !hasText(table, "40"));
        tap(play.findViewById(R.id.shang2));
        await("back to the first", () -> hasText(table, "40"));

        // the set's row opens its editor; the changed set is stored and shown
        ((ViewGroup) table).getChildAt(0).performClick();
        // The set's row starts its editor with no result request; the editor is built from that
        // intent and shows the set's weight of 40.
        Intent edit = shadowOf(play).getNextStartedActivity();
        AddActionGroupActivity group = Robolectric.buildActivity(AddActionGroupActivity.class, edit).setup().get();
        assertEquals("40", ((EditText) group.findViewById(R.id.et_weight)).getText().toString());
        ((EditText) group.findViewById(R.id.et_weight)).setText("45");
        saveButton(group.getWindow().getDecorView()).performClick();
        // The editor finishes once the save is done, after which planGroups record 1 must hold 45.
        await("saved", () -> group.isFinishing());
        assertEquals("45", server.find("planGroups", "id", "1").get("planWeight").getAsString());
        // The editor's result intent is delivered to the workout screen with receiveResult, since
        // the two activities were built separately.
        shadowOf(play).receiveResult(edit, Activity.RESULT_OK, shadowOf(group).getResultIntent());
        await("the changed set", () -> hasText(table, "45"));

        ((ViewGroup) table).getChildAt(0).findViewById(R.id.imageView1).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog's positive button, the await waits for both the toast and the row's
        // removal, and the record is then gone from the server.
        await("deleted", () -> ShadowToast.showedToast("删除成功") && !hasText(table, "45"));
        assertNull(server.find("planGroups", "id", "1"));
    }

    /**
     * Returns the server's action as a JSON string to splice into the items' JSON.
     */
    private static String action(String id) {
        JsonObject a = server.find("actions", "id", id);
        return a.toString();
    }

    /**
     * A down and an up at the same instant at (0, 0) form a tap from touch events, so a view that
     * reacts to touches responds as well as one with a click listener.
     */
    private static void tap(View v) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The title bar's text button 保存. */
    private static View saveButton(View root) {
        // Depth-first search for the first TextView, Buttons included, whose text is exactly 保存;
        // null when none is found, so the caller's performClick then fails.
        if (root instanceof android.widget.TextView && "保存".equals(((android.widget.TextView) root).getText()
                .toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = saveButton(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
