/*
 * Walks a coach through publishing a live show and ending it. The live list's menu opens the
 * publish screen, and a first publish without a cover is refused. A gallery pick supplies the
 * cover, and the second publish stores the show as live and starts LivePublisherActivity with an
 * rtmp URL built from the server's address. Pressing back in the publisher ends the show, and a
 * freshly built live list shows it off air.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.live.push.LivePublisherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class PublicLiveActivityTest extends AppTest {

    @Test
    public void theCoachPublishesAShowAndClosesIt() throws Exception {
        LiveListAcitivity a = LiveListAcitivityTest.fromTheHomeTab("13800000002");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        Intent create = LoginActivityTest.awaitStarted(PublicLiveActivity.class);
        PublicLiveActivity p = Robolectric.buildActivity(PublicLiveActivity.class, create).setup().get();
        ((EditText) p.findViewById(R.id.et_live_name)).setText("午间拉伸");
        ((EditText) p.findViewById(R.id.et_price)).setText("0");
        ((EditText) p.findViewById(R.id.et_beizhu)).setText("十二点开始");
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        awaitToast("请选择封面图");
        tap(p.findViewById(R.id.image));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        // Idling the main looper lets the picked cover be handled before the second publish, which
        // otherwise could still find no cover.
        shadowOf(Looper.getMainLooper()).idle();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        Intent publish = LoginActivityTest.awaitStarted(LivePublisherActivity.class);
        // The publish screen finishes once it hands over to the publisher.
        assertTrue(p.isFinishing());
        JsonObject live = server.find("lives", "memberId", "2");
        assertEquals("午间拉伸", live.get("liveName").getAsString());
        assertEquals(1, live.get("liveState").getAsInt());
        assertNotNull(server.pictures.get(live.get("liveImage").getAsString()));
        assertEquals("rtmp://" + server.url().substring("http://".length()) + "live/1", publish.getStringExtra("publishUrl"));

        LivePublisherActivity publisher = Robolectric.buildActivity(LivePublisherActivity.class, publish).setup().get();
        View screen = publisher.getWindow().getDecorView();
        await("the room", () -> hasText(screen, "王教练"));
        publisher.onBackPressed();
        awaitToast("直播已结束");
        await("left", publisher::isFinishing);
        // The same record found before publishing now reads 0, so the server's record was changed
        // in place when the show ended.
        assertEquals(0, live.get("liveState").getAsInt());

        // the list, opened again, has the show off air
        LiveListAcitivity again = Robolectric.buildActivity(LiveListAcitivity.class).setup().get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.lv_live);
        await("off air", () -> hasText(list, "午间拉伸") && hasText(list, "未直播"));
    }
}
