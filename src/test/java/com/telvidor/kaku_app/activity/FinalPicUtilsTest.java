package com.telvidor.kaku_app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixvovan.ecartoon.AppTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import cn.finalteam.galleryfinal.utils.FinalPicUtils;

/** The project's photo helper: the system gallery, then the system crop; here the test plays both. */
public class FinalPicUtilsTest extends AppTest {
    private final String[] handed = new String[2];

    private final FinalPicUtils.OnHandResultCallback callback = new FinalPicUtils.OnHandResultCallback() {
        @Override
        public void onHandSuccess(int reCode, String path) {
            handed[0] = reCode + " " + path;
        }

        @Override
        public void onHandFailure(int reCode, String msg) {
            handed[1] = reCode + " " + msg;
        }
    };

    private static FinalPicUtils started() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(FinalPicUtils.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Answers the crop request as the system crop does: writes the picture where asked and hands back its address. */
    private static String crop(FinalPicUtils f, Uri photo) throws Exception {
        ShadowActivity.IntentForResult crop = shadowOf(f).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(out.getPath());
        file.getParentFile().mkdirs();
        Files.copy(new File(photo.getPath()).toPath(), file.toPath());
        shadowOf(f).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().setData(out));
        return out.getPath();
    }

    @Test
    public void picksAPhotoFromTheGalleryAndHandsBackItsCrop() throws Exception {
        FinalPicUtils.openPicker(RuntimeEnvironment.getApplication(), 7, callback);
        FinalPicUtils f = started();
        ShadowActivity.IntentForResult pick = shadowOf(f).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("gallery.jpg")));
        shadowOf(f).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        String path = crop(f, photo);
        assertEquals("7 " + path, handed[0]);
        assertTrue(new File(path).length() > 0);
        assertTrue(f.isFinishing());
    }

    @Test
    public void aCancelledCropHandsBackNothing() throws Exception {
        FinalPicUtils.openPicker(RuntimeEnvironment.getApplication(), 8, callback);
        FinalPicUtils f = started();
        Uri photo = Uri.fromFile(new File(LocalPicActivityTest.photo("gallery.jpg")));
        shadowOf(f).receiveResult(shadowOf(f).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        ShadowActivity.IntentForResult crop = shadowOf(f).getNextStartedActivityForResult();
        shadowOf(f).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(f.isFinishing());
        assertNull(handed[0]);
        assertNull(handed[1]);
    }
}
