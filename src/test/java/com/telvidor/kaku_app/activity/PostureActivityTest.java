/*
 * Drives the posture screen end to end under Robolectric: a member signs in, the home tab's
 * analysis link opens the screen, and saving is refused until photos are chosen. Both photo slots
 * then get a temporary JPEG through faked chooser results. Tapping the side photo again opens the
 * answers screen, whose ticked options come back as the conclusion text. The edited conclusion is
 * saved with both photos, and a second screen built from the same opening intent reloads it
 * without adding a row.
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
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The older version's posture analysis: side and back photos, the coded answers, the conclusion, saved with the photos. */
public class PostureActivityTest extends AppTest {

    @Test
    public void thePhotosAndTheAnswersGiveTheConclusionWhichIsSavedAndShownAgain() throws Exception {
        // Signs in through the real sign-in screen, so the frame below is built from the intent
        // that screen starts rather than from a hand-made one.
        LoginActivityTest.signInOnScreen("13800000001", "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        await("home", () -> hasText(tab(frame, 0), "李明"));
        tab(frame, 0).getView().findViewById(R.id.tv_analysis).performClick();
        Intent open = awaitStarted(PostureActivity.class);
        PostureActivity posture = Robolectric.buildActivity(PostureActivity.class, open).setup().get();
        // Saving is tried first with no photo chosen yet; the next line waits for the upload
        // prompt.
        titleButton(posture, "保存").performClick();
        awaitToast("请先上传图片");

        // the side and the back photo, as the photo chooser hands them back
        File photo = File.createTempFile("posture", ".jpg");
        // A small real JPEG on disk, so the path handed back in the chooser result names a file
        // that can be decoded.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        // Each slot's tap starts the photo chooser for a result. The test checks the target class
        // and answers the request itself, in place of the chooser, with the file's path in the
        // "path" extra.
        for (int slot : new int[] {R.id.iv_1, R.id.iv_2}) {
            posture.findViewById(slot).performClick();
            Intent choose = shadowOf(posture).getNextStartedActivityForResult().intent;
            assertEquals(SelectPicActivity.class.getName(), choose.getComponent().getClassName());
            shadowOf(posture).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("path", photo.getPath()));
        }

        // the answers, in the drawer over the side photo: head forward (B), knees X-shaped (B)
        posture.findViewById(R.id.iv_1).performClick();
        // With a photo set, the same slot now starts the answers screen instead of the chooser.
        // Its intent both builds that screen and serves as the request when the result is fed
        // back.
        Intent analyse = shadowOf(posture).getNextStartedActivityForResult().intent;
        Posture1Activity answers = Robolectric.buildActivity(Posture1Activity.class, analyse).setup().get();
        ((DrawerLayout) answers.findViewById(R.id.drawerlayout)).openDrawer(Gravity.RIGHT, false);
        // The drawer was opened just above without animation, so these radio buttons can be
        // clicked at once.
        answers.findViewById(R.id.rb_12).performClick();
        answers.findViewById(R.id.rb_132).performClick();
        titleButton(answers, "保存").performClick();
        // The test waits until the answers screen is finishing before it reads the result code.
        await("answers saved", answers::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(answers).getResultCode());
        // Hands the answers screen's own result intent to the posture screen, as the system would
        // on return; the conclusion checked next is filled from it.
        shadowOf(posture).receiveResult(analyse, Activity.RESULT_OK, shadowOf(answers).getResultIntent());
        EditText conclusion = (EditText) posture.findViewById(R.id.et_content);
        // The two ticked options become their phrases, joined by a full-width comma.
        assertEquals("头部前倾，X型腿", conclusion.getText().toString());

        // the conclusion as written on the page, saved with both photos
        conclusion.setText("头部前倾，X型腿，需加强核心");
        titleButton(posture, "保存").performClick();
        awaitToast("保存成功");
        // The first row of the analyses table is the one saved here; the last check shows the
        // table holds just this one.
        JsonObject saved = server.table("bodyAnalyses").get(0).getAsJsonObject();
        assertEquals("B", saved.get("headSide").getAsString());
        assertEquals("B", saved.get("kneeBack").getAsString());
        // No foot option was ticked, so A is what the unanswered side-foot question is saved as.
        assertEquals("A", saved.get("footSide").getAsString());
        // Each photo field holds a name under which the server received an upload.
        assertTrue(server.pictures.containsKey(saved.get("imageSideName").getAsString()));
        assertTrue(server.pictures.containsKey(saved.get("imageBackName").getAsString()));

        // opened again, the day's analysis is shown
        PostureActivity again = Robolectric.buildActivity(PostureActivity.class, open).setup().get();
        // Building the screen again from the first intent reloads the day's saved analysis, so the
        // test waits for the text rather than reading it at once.
        await("saved conclusion", () -> "头部前倾，X型腿，需加强核心".equals(
                ((EditText) again.findViewById(R.id.et_content)).getText().toString()));
        // Reopening the screen read the analysis back without saving a second row.
        assertEquals(1, server.table("bodyAnalyses").size());
    }
}
