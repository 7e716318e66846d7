package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.live.push.LiveChatFMNew;
import com.ixvovan.ecartoon.live.push.LivePlayerActivity;
import com.ixvovan.ecartoon.live.push.LivePublisherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class LiveListAcitivityTest extends AppTest {

    @Test
    public void aMemberWatchesTheCoachsShowAndWritesInItsChat() throws Exception {
        LiveListAcitivity a = fromTheHomeTab("13800000001");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lv_live);
        await("the show", () -> hasText(list, "晨间燃脂直播") && hasText(list, "直播中"));

        tap(list.findContainingItemView(find(list, "晨间燃脂直播")).findViewById(R.id.ll));
        Intent watch = LoginActivityTest.awaitStarted(LivePlayerActivity.class);
        assertEquals(server.url() + "live/1.flv", watch.getStringExtra("playUrl"));
        assertEquals("2001", watch.getStringExtra("tribeId"));
        JsonObject live = server.find("lives", "id", "1");
        assertTrue(live.getAsJsonArray("viewers").contains(new JsonPrimitive("1")));

        LivePlayerActivity player = Robolectric.buildActivity(LivePlayerActivity.class, watch).setup().get();
        View screen = player.getWindow().getDecorView();
        await("the anchor", () -> hasText(screen, "王教练") && hasText(screen, "在线人数：1"));
        // the chat's group and conversation come from the IM stand-in, which reaches no IM server:
        // the message is not sent and stays in the input
        Fragment chat = player.getSupportFragmentManager().findFragmentById(R.id.fl_chat);
        assertTrue(chat instanceof LiveChatFMNew);
        EditText input = (EditText) chat.getView().findViewById(R.id.et_input_message);
        input.setText("老师早");
        tap(chat.getView().findViewById(R.id.confrim_btn));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("老师早", input.getText().toString());
    }

    @Test
    public void theCoachPublishesAShowAndClosesIt() throws Exception {
        LiveListAcitivity a = fromTheHomeTab("13800000002");
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        Intent create = LoginActivityTest.awaitStarted(PublicLiveActivity.class);
        PublicLiveActivity p = Robolectric.buildActivity(PublicLiveActivity.class, create).setup().get();
        ((EditText) p.findViewById(R.id.et_live_name)).setText("午间拉伸");
        ((EditText) p.findViewById(R.id.et_price)).setText("0");
        ((EditText) p.findViewById(R.id.et_beizhu)).setText("十二点开始");
        tap(p.findViewById(R.id.image));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_1));
        Intent publish = LoginActivityTest.awaitStarted(LivePublisherActivity.class);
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
        assertEquals(0, live.get("liveState").getAsInt());

        // the list, opened again, has the show off air
        LiveListAcitivity again = Robolectric.buildActivity(LiveListAcitivity.class).setup().get();
        RecyclerView list = (RecyclerView) again.findViewById(R.id.lv_live);
        await("off air", () -> hasText(list, "午间拉伸") && hasText(list, "未直播"));
    }

    /** Signs in and opens the live shows from the home tab. */
    private static LiveListAcitivity fromTheHomeTab(String user) throws InterruptedException {
        MainActivity main = MainActivityTest.signInFromTheLauncher(user);
        await("the home tab", () -> tab(main, 0) != null && tab(main, 0).getView() != null);
        tap(tab(main, 0).getView().findViewById(R.id.img_3));
        Intent live = LoginActivityTest.awaitStarted(LiveListAcitivity.class);
        return Robolectric.buildActivity(LiveListAcitivity.class, live).setup().get();
    }
}
