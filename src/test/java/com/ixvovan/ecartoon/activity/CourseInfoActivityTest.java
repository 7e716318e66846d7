/*
 * Checks the package detail screen from both sides. A member reaches it from a coach's home page,
 * sees its details without the coach's controls, and buys it through the order screen, whose
 * submitted order is then read back. The package's own coach reaches it from his home tab, sees
 * the coach bar and toggles the package open. Text lookups rely on the class-level tall screen so
 * that every list row is laid out.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.MyClassActivityTest.click;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.find;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.hasText;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.opened;
import static com.ixvovan.ecartoon.activity.MyClassActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

@Config(qualifiers = "h2000dp") // tall enough for every row of the lists to be laid out
public class CourseInfoActivityTest extends AppTest {

    @Test
    public void aMemberReadsACoachsPackageAndBuysItOnTheOrderScreen() throws Exception {
        CoachHomeActivity coachHome = MyClassActivityTest.coachPage();
        click(find(coachHome.getWindow().getDecorView(), "力量私教10节"));
        CourseInfoActivity a = opened(coachHome, CourseInfoActivity.class);
        await("package", () -> "力量私教10节".equals(text(a, R.id.tv_name)));
        assertEquals("王教练", text(a, R.id.tv_author));
        assertEquals("每节60分钟", text(a, R.id.et_content));
        assertEquals("12天", text(a, R.id.et_valide_date));
        assertEquals("￥1500", text(a, R.id.et_price));
        // For a member the coach-only bar is gone; the second test checks that it is visible for
        // the coach who owns the package.
        assertEquals(View.GONE, a.findViewById(R.id.ll_bottom_coach).getVisibility());

        a.findViewById(R.id.ll_buy).performClick();
        SubmitOrderActivity order = opened(a, SubmitOrderActivity.class);
        View screen = order.getWindow().getDecorView();
        assertTrue(hasText(screen, "力量私教10节"));
        // The start date shown is today, so the expected text is formatted from the current date
        // at assertion time; a run that crosses midnight could see a different day than the screen
        // did.
        assertTrue(hasText(screen, "开始时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        // payUnpaid goes through the order screen and returns the order the server stored, which
        // the lines below read field by field.
        JsonObject made = SubmitOrderActivityTest.payUnpaid(order);
        assertEquals("力量私教10节", made.get("name").getAsString());
        // The stored order names the package, is addressed to id 2 and costs the listed 1500.
        assertEquals("2", made.get("toId").getAsString());
        assertEquals(1500, made.get("orderMoney").getAsDouble(), 0);
    }

    @Test
    public void theCoachOpensHisClosedPackage() throws Exception {
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        await("packages", () -> hasText(home, "体态纠正5节"));
        click(find(home, "体态纠正5节"));
        CourseInfoActivity a = opened(main, CourseInfoActivity.class);
        // The button reads 开启 while the package is closed, so waiting on that text also waits for
        // the detail to load.
        await("his package", () -> "开启".equals(text(a, R.id.tv_close)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_coach).getVisibility());

        a.findViewById(R.id.tv_close).performClick();
        awaitToast("请求成功！");
        assertEquals("关闭", text(a, R.id.tv_close));
        // Both the new label and the server row for package 22, whose isClose is now 2, are
        // checked, so the toggle must reach the server and not only change the label.
        assertEquals(2, server.find("privateCourses", "id", "22").get("isClose").getAsInt());
    }
}
