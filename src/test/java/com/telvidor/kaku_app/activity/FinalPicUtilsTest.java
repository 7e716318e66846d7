/*
 * Plays the system gallery and crop screens against FinalPicUtils, whose openPicker starts the
 * helper screen from the application and reports through an OnHandResultCallback. started and
 * pickAndCrop are package-level helpers for other tests: the first builds the helper from its
 * intent, the second answers the pick, writes the crop's output file by copying the photo there,
 * and returns that path. The two tests cover a cancelled crop, which calls neither callback, and a
 * helper recreated while the crop is in front, which still hands back the output file named in its
 * crop request.
 */
package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvovan.ecartoon.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import cn.finalteam.galleryfinal.utils.FinalPicUtils;

/** The project's photo helper: the system gallery, then the system crop; the tests play both. */
public class FinalPicUtilsTest extends AppTest {

    /** The helper's screen as the intent starts it. */
    static FinalPicUtils started(Intent intent) {
        assertEquals(FinalPicUtils.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(FinalPicUtils.class, intent).setup().get();
    }

    /** Answers the gallery with the photo and the crop as the system crop does: the path of the crop. */
    static String pickAndCrop(FinalPicUtils f, Uri photo) throws Exception {
        // Each getNextStartedActivityForResult takes the next recorded start, so the pick must be
        // read before the crop.
        ShadowActivity.IntentForResult pick = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(f).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(f).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked for the very photo the gallery returned.
        assertEquals(photo, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        // The crop screen never runs here, so the folder and file the helper named in EXTRA_OUTPUT
        // are created by copying the photo.
        file.getParentFile().mkdirs();
        Files.copy(new File(photo.getPath()).toPath(), file.toPath());
        shadowOf(f).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(out));
        // Once the crop result is in, the helper finishes itself.
        assertTrue(f.isFinishing());
        return out.getPath();
    }

    @Test
    public void aCancelledCropHandsBackNothing() throws Exception {
        String[] handed = new String[2];
        FinalPicUtils.openPicker(RuntimeEnvironment.getApplication(), 8, into(handed));
        FinalPicUtils f = started(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("gallery.jpg")));
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(f).getNextStartedActivityForResult();
        // A cancelled crop comes back with no data.
        shadowOf(f).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(f.isFinishing());
        // Neither the success nor the failure callback is called.
        assertNull(handed[0]);
        assertNull(handed[1]);
    }

    @Test
    public void aCropThatEndsAfterTheHelperWasMadeAgainHandsBackTheFileItWroteTo() throws Exception {
        String[] handed = new String[2];
        FinalPicUtils.openPicker(RuntimeEnvironment.getApplication(), 8, into(handed));
        ActivityController<FinalPicUtils> helper = Robolectric.buildActivity(FinalPicUtils.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("gallery.jpg")));
        shadowOf(helper.get()).receiveResult(shadowOf(helper.get()).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(photo));
        Intent crop = shadowOf(helper.get()).getNextStartedActivityForResult().intent;
        // the system ends the helper while the crop is in front, and the crop answers with no data
        helper.recreate();
        // With no data in the answer, the helper can only find the crop through the output path it
        // named before recreation.
        shadowOf(helper.get()).receiveResult(crop, Activity.RESULT_OK, null);
        assertEquals(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), handed[0]);
        // A recreated helper still reports success, not failure.
        assertNull(handed[1]);
    }

    /** Keeps what the helper hands back: the path at 0, a failure's message at 1. */
    private static FinalPicUtils.OnHandResultCallback into(String[] handed) {
        // onHandSuccess stores the path at 0 and onHandFailure the message at 1, so a slot left
        // null means that callback was never called.
        return new FinalPicUtils.OnHandResultCallback() {
            @Override
            public void onHandSuccess(int reCode, String path) {
                handed[0] = path;
            }

            @Override
            public void onHandFailure(int reCode, String msg) {
                handed[1] = msg;
            }
        };
    }
}
