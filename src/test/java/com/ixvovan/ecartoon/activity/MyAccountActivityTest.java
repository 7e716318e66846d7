package com.ixvovan.ecartoon.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MyAccountActivityTest extends AppTest {

    /** Signs in on the sign-in screen, opens the Me tab and taps the head: the account page. */
    static MyAccountActivity fromTheMeTab(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.rb_main_4).performClick();
        shadowOf(main.getMainLooper()).idle();
        main.findViewById(R.id.ll_head).performClick();
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MyAccountActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MyAccountActivity.class, next).setup().get();
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedAndUploaded() throws Exception {
        MyAccountActivity a = fromTheMeTab("13800000001");
        a.findViewById(R.id.ll_setting_image).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
        awaitToast("修改头像成功！");

        String image = server.find("members", "id", "1").get("image").getAsString();
        assertEquals(image, MyApp.getInstance().getUserInfo().image);
        byte[] picture = server.pictures.get(image);
        Bitmap sent = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertNotNull(sent);
        assertEquals(600, sent.getWidth()); // the crop size the account page asks for
    }
}
