/*
 * Signs in as a coach, opens the package publishing screen from the home tab, fills in a picture
 * and four fields, and publishes. The stored privateCourses record is checked field by field,
 * including that its image1 name has uploaded bytes. The home screen is then given RESULT_OK for
 * the same intent and must reload the coach's packages to three.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CoachListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PublicPersonalTrainerActivityTest extends AppTest {

    @Test
    public void aCoachPublishesAPackageThatHisHomeThenShows() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.ll_coach).performClick();
        Intent next = LoginActivityTest.awaitStarted(PublicPersonalTrainerActivity.class);
        PublicPersonalTrainerActivity a = Robolectric.buildActivity(PublicPersonalTrainerActivity.class, next).setup().get();

        // a picture from the gallery, cropped; name, price, time limit and what the package gives
        a.findViewById(R.id.image).performClick();
        // listImages is read straight from the activity; exactly one picture must be there before
        // publishing.
        await("picture", () -> a.listImages.size() == 1);
        type(a, R.id.et_name, "减脂私教20节");
        type(a, R.id.et_price, "2600");
        type(a, R.id.et_valide_date, "90");
        type(a, R.id.et_beizhu, "含饮食指导");
        shadowOf(a).clickMenuItem(R.id.action_1);
        awaitToast("发布成功");
        await("published", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject offer = server.find("privateCourses", "name", "减脂私教20节");
        assertEquals("2", offer.get("memberId").getAsString());
        assertEquals("2600", offer.get("price").getAsString());
        // The value typed into et_valide_date is stored under wellNum, and et_beizhu's text under
        // remark.
        assertEquals("90", offer.get("wellNum").getAsString());
        assertEquals("含饮食指导", offer.get("remark").getAsString());
        assertNotNull(server.pictures.get(offer.get("image1").getAsString()));

        // back on the home tab, the new package is among his
        shadowOf(main).receiveResult(next, Activity.RESULT_OK, null);
        RecyclerView packages = (RecyclerView) main.findViewById(R.id.rlv1);
        await("new package", () -> packages.getAdapter().getItemCount() == 3);
    }

    /**
     * Writes through TextView.setText, so it works for any text view, editable or not.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
