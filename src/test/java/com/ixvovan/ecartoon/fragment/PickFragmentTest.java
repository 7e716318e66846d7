/*
 * Shows the withdrawal page inside a bare host activity. The test waits for the signed-in coach's
 * remaining amount and a withdrawal row to load, then checks that the page's button starts the
 * pick screen carrying that same amount.
 */
package com.ixvovan.ecartoon.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.OrderListActivityTest;
import com.ixvovan.ecartoon.activity.PickActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PickFragmentTest extends AppTest {

    /** Nothing in the program shows the withdrawal page: a bare screen holds it. */
    public static class Host extends BaseActivity {
        /**
         * The fragment is created with the host so the test can reach it through host.page.
         */
        PickFragment page = new PickFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // Gives the frame a non-zero id, which the fragment transaction uses as its container.
            frame.setId(android.R.id.content + 1);
            setContentView(frame);
            // commitNow attaches the page synchronously, so its view exists as soon as setup
            // returns.
            getSupportFragmentManager().beginTransaction().add(frame.getId(), page).commitNow();
        }
    }

    @Test
    public void listsTheWithdrawalsAndOffersWhatIsLeft() throws Exception {
        signIn("13800000002", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TextView total = (TextView) host.page.getView().findViewById(R.id.tv_money);
        // The amount and the list are awaited separately; each one appearing says nothing about
        // the other.
        await("what is left", () -> "148.00".equals(total.getText().toString()));
        await("the withdrawal", () -> OrderListActivityTest.hasText(host.page.getView(), "-50.00 RMB"));

        host.page.getView().findViewById(R.id.btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent is read from the application's record of started activities.
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PickActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("148.00", next.getStringExtra("money"));
    }
}
