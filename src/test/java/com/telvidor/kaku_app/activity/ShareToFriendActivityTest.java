/*
 * Reaches the share screen the way the account page does. The test taps the share row, builds the
 * screen from the intent that tap started, and taps the WeChat friends row. It passes only once
 * the share-failure toast appears.
 */
package com.telvidor.kaku_app.activity;

import static com.ixvovan.ecartoon.fragment.MainFragment5Test.tap;
import static org.robolectric.Shadows.shadowOf;

import com.ixvovan.ecartoon.AppTest;
import com.telvidor.kaku_app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShareToFriendActivityTest extends AppTest {

    @Test
    public void sharesFromTheAccountPageThroughTheShareStandInWhichFails() throws Exception {
        MyAccountActivity account = MyAccountActivityTest.fromTheHomeTab("13800000001");
        tap(account.findViewById(R.id.ll_setting_share));
        ShareToFriendActivity a = Robolectric.buildActivity(ShareToFriendActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        tap(a.findViewById(R.id.more_page_row3)); // WeChat friends
        awaitToast("分享失败");
    }
}
