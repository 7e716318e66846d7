/*
 * Checks the live-show list opened from the home tab. When a member taps a running show, the
 * player is started with the stream address and chat group, and the server records the member as a
 * viewer. The player screen then shows the anchor and the viewer count, and a chat message stays
 * in the input. A second test adds a closed show and a paid show to the server's lives table
 * before the list loads. The closed one only shows a toast, and the paid one goes to an order
 * instead of playing.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MainActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MainActivityTest.tab;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.ProductInfo;
import com.ixvovan.ecartoon.live.push.LiveChatFMNew;
import com.ixvovan.ecartoon.live.push.LivePlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LiveListAcitivityTest extends AppTest {

    @Test
    public void aMemberWatchesTheCoachsShowAndWritesInItsChat() throws Exception {
        LiveListAcitivity a = fromTheHomeTab("13800000001");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lv_live);
        await("the show", () -> hasText(list, "晨间燃脂直播") && hasText(list, "直播中"));

        tap(list.findContainingItemView(find(list, "晨间燃脂直播")).findViewById(R.id.ll));
        Intent watch = LoginActivityTest.awaitStarted(LivePlayerActivity.class);
        // The play address is the test server's url followed by live/1.flv.
        assertEquals(server.url() + "live/1.flv", watch.getStringExtra("playUrl"));
        assertEquals("2001", watch.getStringExtra("tribeId"));
        JsonObject live = server.find("lives", "id", "1");
        // Opening the show adds the member's id 1 to the server's viewer list before the player is
        // built.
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
    public void aClosedShowDoesNotPlayAndAPaidOneLeadsToItsOrder() throws Exception {
        // Rows are added before the list screen opens, so its first load returns three shows.
        JsonObject closed = new JsonObject();
        closed.addProperty("id", "3");
        closed.addProperty("memberId", "3");
        closed.addProperty("liveName", "周末团课");
        closed.addProperty("liveCost", "0");
        closed.addProperty("liveState", 0);
        closed.add("viewers", new JsonArray());
        server.table("lives").add(closed);
        JsonObject paid = new JsonObject();
        paid.addProperty("id", "2");
        paid.addProperty("memberId", "4");
        paid.addProperty("liveName", "瑜伽入门");
        paid.addProperty("liveCost", "20");
        paid.addProperty("liveState", 1);
        paid.addProperty("tribeId", "");
        paid.add("viewers", new JsonArray());
        server.table("lives").add(paid);
        LiveListAcitivity a = fromTheHomeTab("13800000001");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.lv_live);
        // Three items: the show already on the server plus the two added here.
        await("the shows", () -> list.getAdapter().getItemCount() == 3);

        // The row helper scrolls until the show is laid out, since this class sets no tall screen.
        tap(row(list, "周末团课").findViewById(R.id.ll));
        awaitToast("直播已结束");
        tap(row(list, "瑜伽入门").findViewById(R.id.ll));
        Intent order = LoginActivityTest.awaitStarted(SubmitOrderActivity.class);
        ProductInfo product = (ProductInfo) order.getSerializableExtra("data");
        assertEquals("2", String.valueOf(product.id));
        // The paid show reaches the order as a ProductInfo carrying its id 2 and its cost of 20.
        assertEquals(20.0, product.cost, 0);
        assertEquals("9", order.getStringExtra("productType"));
        // The viewer list stays empty, so tapping a paid show does not join it before payment.
        assertEquals(0, paid.getAsJsonArray("viewers").size());
    }

    /** The row of the show, scrolled into view. */
    private static View row(RecyclerView list, String name) {
        // Scrolls one position at a time and idles the main looper so the recycler binds each
        // newly shown row before the next search; the loop ends once the name is found or every
        // position has been tried.
        for (int i = 0; find(list, name) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list.findContainingItemView(find(list, name));
    }

    /** Signs in and opens the live shows from the home tab. */
    static LiveListAcitivity fromTheHomeTab(String user) throws InterruptedException {
        MainActivity main = MainActivityTest.signInFromTheLauncher(user);
        // img_3 lives in the home tab's view, which exists only after the tab is created, so both
        // the tab and its view are awaited.
        await("the home tab", () -> tab(main, 0) != null && tab(main, 0).getView() != null);
        tap(tab(main, 0).getView().findViewById(R.id.img_3));
        Intent live = LoginActivityTest.awaitStarted(LiveListAcitivity.class);
        return Robolectric.buildActivity(LiveListAcitivity.class, live).setup().get();
    }
}
