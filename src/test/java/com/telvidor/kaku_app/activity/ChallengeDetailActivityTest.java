/*
 * Walks through the challenge screens reached from the third tab of PageFrameActivity and the
 * activities they start. These cover listing and closing challenges, the BaoMing1 to BaoMing4
 * sign-up steps with team creation or joining and the deposit order, the CreatChallenge wizard,
 * charts, the ranking and the challenge picker. Each activity a screen starts is taken from its
 * start intent by next and built with Robolectric, so the test itself moves the flow from screen
 * to screen. Assertions read the server's tables as well as the screens. challengesTab, signUp,
 * joinTeam and judgeAndGoOn chain the shared steps.
 */
package com.telvidor.kaku_app.activity;

import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.awaitStarted;
import static com.telvidor.kaku_app.activity.HistoricalDataActivityTest.titleButton;
import static com.telvidor.kaku_app.activity.LoginActivityTest.hasText;
import static com.telvidor.kaku_app.activity.LoginActivityTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hxcr.umspay.activity.Initialize;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.bean.GetActive;
import com.telvidor.kaku_app.view.XListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The older version's challenges: the frame's tab, a challenge's detail, joining and its ranking and chart. */
@Config(qualifiers = "h2000dp") // tall enough for the rows of the lists to be laid out
public class ChallengeDetailActivityTest extends AppTest {

    @Test
    public void theTabListsTheChallengesAndTheStarterClosesHis() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        // A row of the first list opens the detail, which shows the challenge's name and its
        // reward text.
        ChallengeDetailActivity detail = open(frame, R.id.lv_challenge1, "30天减重3公斤");
        assertEquals("30天减重3公斤", text(detail, R.id.tv_challengedDetail_name));
        assertTrue(hasText(detail.getWindow().getDecorView(), "向红十字会捐款50元"));

        // his own challenges: closing one is stored, and its button then offers to open it
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_3).performClick();
        ChallengeDetailActivity mine = open(frame, R.id.lv_challenge3, "每周运动3次");
        View close = titleButton(mine, "关闭");
        close.performClick();
        awaitToast("成功关闭活动");
        // Closing stores status "A" on active 4, and the same title button then reads 开启.
        assertEquals("A", server.find("actives", "id", "4").get("status").getAsString());
        assertEquals("开启", ((TextView) close).getText().toString());
    }

    @Test
    public void joiningATeamChallengeCreatesTheTeamAndGoesToPayTheDeposit() throws Exception {
        BaoMing1Activity team = signUp("13800000004");
        team.findViewById(R.id.rb_baoming1_createTeam).performClick();
        ((EditText) team.findViewById(R.id.et_baoming1_name)).setText("晨练队");
        ((EditText) team.findViewById(R.id.et_baoming1_member)).setText("小陈,小李");
        team.findViewById(R.id.btn_baoming1_goon).performClick();
        BaoMing2Activity date = next(BaoMing2Activity.class);
        // The team is stored with id 2 as soon as the first page goes on, before any payment.
        assertEquals("晨练队", server.find("teams", "id", "2").get("name").getAsString());
        judgeAndGoOn(date);

        Intent order = awaitStarted(SubmitOrderActivity.class);
        // The deposit is handed to the order screen as a Product with a cost of 30.0 in the "data"
        // extra.
        assertEquals(30.0, ((Product) order.getSerializableExtra("data")).cost, 0);
        JsonObject joined = server.find("activeMembers", "teamId", "2");
        assertEquals("4", joined.get("memberId").getAsString());
        // The join keeps the judge's name as typed on the third page, and its payNo links it to
        // the deposit order.
        assertEquals("王教练", joined.get("judge").getAsString());

        // the deposit's order goes to the pay screen and is paid by card: it stays unpaid
        Robolectric.buildActivity(SubmitOrderActivity.class, order).setup().get().findViewById(R.id.submitOrder)
                .performClick();
        next(ConfigOrderActivity.class).findViewById(R.id.configOrder).performClick();
        JsonObject deposit = server.find("orders", "no", joined.get("payNo").getAsString());
        // payType appears once the card payment is chosen, while status stays "0" because no
        // payment is completed.
        await("the card payment", () -> deposit.has("payType"));
        assertEquals("0", deposit.get("status").getAsString());
        assertEquals(30, deposit.get("orderMoney").getAsInt());

        awaitStarted(Initialize.class); // the card's payment screen
        // he signs in again and finds it among the challenges he joined
        PageFrameActivity again = challengesTab("13800000004");
        tab(again, 2).getView().findViewById(R.id.rb_challenge_2).performClick();
        // rb_challenge_2 lists the challenges the member joined, and the one just joined must be
        // among them.
        assertEquals("增肌2公斤", text(open(again, R.id.lv_challenge2, "增肌2公斤"), R.id.tv_challengedDetail_name));

        // another member finds the team among the challenge's and joins it
        assertEquals("2", joinTeam("13800000003", "晨练队").get("teamId").getAsString());
    }

    @Test
    public void joiningAnExistingTeamStoresTheJoinWithThatTeam() throws Exception {
        // 增肌小队 is team 1 of the seeded data, so the join must carry teamId "1".
        assertEquals("1", joinTeam("13800000006", "增肌小队").get("teamId").getAsString());
    }

    @Test
    public void theKeyboardsActionKeyOnTheMembersFieldKeepsThePage() throws Exception {
        BaoMing1Activity team = signUp("13800000006");
        EditText members = (EditText) team.findViewById(R.id.et_baoming1_member);
        members.setText("小陈");
        // The action key must leave the typed text in place instead of clearing it or leaving the
        // page.
        members.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("小陈", members.getText().toString());
    }

    @Test
    public void aSearchThatFindsNoTeamDropsTheTeamChosenBefore() throws Exception {
        BaoMing1Activity team = signUp("13800000006");
        team.findViewById(R.id.rb_baoming1_joinTeam).performClick();
        XListView teams = (XListView) team.findViewById(R.id.lv_baoming1);
        await("teams", () -> hasText(teams, "增肌小队"));
        // The first row after the header views is ticked, so there is a chosen team before the
        // search runs.
        teams.getChildAt(teams.getHeaderViewsCount()).findViewById(R.id.rb_item_member).performClick();
        ((EditText) team.findViewById(R.id.et_baoming1_search)).setText("晨跑");
        team.findViewById(R.id.iv_search_baoming1).performClick();
        // Once the search for 晨跑 has removed every row, going on must show 请选择团队, proving the
        // earlier choice was dropped with its row.
        await("no team", () -> !hasText(teams, "增肌小队"));
        team.findViewById(R.id.btn_baoming1_goon).performClick();
        awaitToast("请选择团队");
    }

    /** The member signs up for 增肌2公斤 with the team of that name, through the deposit page: his join. */
    private static JsonObject joinTeam(String user, String name) throws InterruptedException {
        BaoMing1Activity team = signUp(user);
        team.findViewById(R.id.rb_baoming1_joinTeam).performClick();
        XListView teams = (XListView) team.findViewById(R.id.lv_baoming1);
        await("teams", () -> hasText(teams, name));
        // Starts after the header views and ticks every visible row whose text contains the name.
        for (int i = teams.getHeaderViewsCount(); i < teams.getChildCount(); i++) {
            if (hasText(teams.getChildAt(i), name)) {
                teams.getChildAt(i).findViewById(R.id.rb_item_member).performClick();
            }
        }
        team.findViewById(R.id.btn_baoming1_goon).performClick();
        judgeAndGoOn(next(BaoMing2Activity.class));
        awaitStarted(SubmitOrderActivity.class);
        // The join is taken as the last activeMembers row and checked against the id of the member
        // with that phone number.
        JsonObject joined = server.table("activeMembers").get(server.table("activeMembers").size() - 1).getAsJsonObject();
        assertEquals(server.find("members", "mobilephone", user).get("id"), joined.get("memberId"));
        return joined;
    }

    @Test
    public void theWizardCreatesAChallengeWithItsPicture() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        titleButton(frame, "发起").performClick();
        CreatChallenge1Activity first = next(CreatChallenge1Activity.class);
        ((EditText) first.findViewById(R.id.et_creatChallenge1_name)).setText("夏季减脂21天");
        ((EditText) first.findViewById(R.id.et_creatChallenge1_day)).setText("21");
        // Going on without a picture must stop on a toast; the picture is only chosen afterwards.
        titleButton(first, "继续").performClick();
        awaitToast("请选择略缩图");
        choosePicture(first);
        titleButton(first, "继续").performClick();

        CreatChallenge2Activity kind = next(CreatChallenge2Activity.class);
        // The second step goes on with its default choice, which leads to step four; the stored
        // category is later expected to be "B".
        titleButton(kind, "继续").performClick();
        CreatChallenge4Activity target = next(CreatChallenge4Activity.class);
        ((EditText) target.findViewById(R.id.et_creatchallenge4_B)).setText("3");
        titleButton(target, "继续").performClick();
        CreatChallenge5Activity reward = next(CreatChallenge5Activity.class);
        ListView institutions = (ListView) reward.findViewById(R.id.lv_createChallenge5);
        await("institutions", () -> hasText(institutions, "希望工程"));
        // The second institution row is picked, and the created challenge is expected to carry
        // institutionId "2".
        institutions.performItemClick(institutions.getChildAt(1), 1, 1);
        ((EditText) reward.findViewById(R.id.et_creatChallenge5_jiang)).setText("运动水壶");
        ((EditText) reward.findViewById(R.id.et_creatChallenge5_cheng)).setText("20");
        titleButton(reward, "完成").performClick();

        awaitToast("创建成功！");
        JsonObject created = server.find("actives", "name", "夏季减脂21天");
        assertEquals("B", created.get("category").getAsString());
        assertEquals("2", created.get("institutionId").getAsString());
        assertEquals("1", created.get("memberId").getAsString());
        // The image field must name a picture the server received, so the picture was uploaded
        // with the challenge.
        assertTrue(server.pictures.containsKey(created.get("image").getAsString()));
    }

    @Test
    public void theWizardAsksAgainForADayCountThatIsNoNumber() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        titleButton(frame, "发起").performClick();
        CreatChallenge1Activity first = next(CreatChallenge1Activity.class);
        ((EditText) first.findViewById(R.id.et_creatChallenge1_name)).setText("夏季减脂");
        ((EditText) first.findViewById(R.id.et_creatChallenge1_day)).setText("三周");
        choosePicture(first);
        titleButton(first, "继续").performClick();
        awaitToast("请输入挑战完成时间");
    }

    /** Hands the wizard's first step the picture its photo chooser gives back. */
    private static void choosePicture(CreatChallenge1Activity first) throws Exception {
        // A real 8x8 JPEG is written to disk because the wizard is handed this file's path.
        File picture = File.createTempFile("poster", ".jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        first.findViewById(R.id.iv_upload).performClick();
        // The upload button starts SelectPicActivity for a result, and the test answers with
        // RESULT_OK and the file path under "path".
        Intent choose = shadowOf(first).getNextStartedActivityForResult().intent;
        assertEquals(SelectPicActivity.class.getName(), choose.getComponent().getClassName());
        shadowOf(first).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()));
    }

    @Test
    public void aJoinedChallengeShowsItsChartAndItsRanking() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_2).performClick();
        ChallengeDetailActivity joined = open(frame, R.id.lv_challenge2, "30天减重3公斤");
        joined.findViewById(R.id.btn_challengeDetail_look).performClick();
        ChartActivity chart = next(ChartActivity.class);
        // dataitems stays null until the chart's data has loaded, so it is polled before its size
        // is checked.
        await("chart", () -> chart.dataitems != null);
        assertEquals(3, chart.dataitems.size());
        // The chart has three points, and the third carries a weight of 71.
        assertEquals(71, chart.dataitems.get(2).weight);

        // the starter's detail ranks who joined, most counted first
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_3).performClick();
        ChallengeDetailActivity mine = open(frame, R.id.lv_challenge3, "30天减重3公斤");
        mine.findViewById(R.id.btn_challengeDetail_look).performClick();
        ChallengRankActivity rank = next(ChallengRankActivity.class);
        // Both names must appear in the starter's ranking of the members who joined.
        await("ranking", () -> hasText(rank.getWindow().getDecorView(), "李明")
                && hasText(rank.getWindow().getDecorView(), "赵新"));
    }

    @Test
    public void pickingChallengesHandsBackTheCheckedOnesOfThoseJoined() throws Exception {
        signIn("13800000001", "123456");
        // The picker is built directly after signIn and lists the challenges the member joined.
        GetActivesActivity pick = Robolectric.buildActivity(GetActivesActivity.class).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.listView1);
        await("joined challenges", () -> hasText(list, "30天减重3公斤") && hasText(list, "一月健身20次"));
        pick.findViewById(R.id.button1).performClick();
        // With nothing checked, the button only shows a toast and hands nothing back.
        awaitToast("请选择挑战");
        list.performItemClick(list.getChildAt(1), 1, 1);
        pick.findViewById(R.id.button1).performClick();
        // The "items" extra is a GetActive holding only the checked row, here the second one.
        GetActive picked = (GetActive) shadowOf(pick).getResultIntent().getSerializableExtra("items");
        assertEquals(1, picked.items.size());
        assertEquals("一月健身20次", picked.items.get(0).name);
    }

    @Test
    public void theChartOfAJoinedChallengeToCountWorkoutsShowsItsRecords() throws Exception {
        // An extra record for active 3 by member 1 gives the workout-count chart something to
        // draw; the check is only that chart01 gets child views.
        JsonObject record = new JsonObject();
        record.addProperty("id", "9");
        record.addProperty("activeId", "3");
        record.addProperty("memberId", "1");
        record.addProperty("doneDate", "2024-06-05");
        server.table("activeRecords").add(record);
        PageFrameActivity frame = challengesTab("13800000001");
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_2).performClick();
        ChallengeDetailActivity joined = open(frame, R.id.lv_challenge2, "一月健身20次");
        joined.findViewById(R.id.btn_challengeDetail_look).performClick();
        ChartActivity chart = next(ChartActivity.class);
        await("the chart", () -> ((ViewGroup) chart.findViewById(R.id.chart01)).getChildCount() > 0);
    }

    @Test
    public void aChartAskedForAfterTheSessionEndedLeadsBackToSignIn() throws Exception {
        PageFrameActivity frame = challengesTab("13800000001");
        tab(frame, 2).getView().findViewById(R.id.rb_challenge_2).performClick();
        ChallengeDetailActivity joined = open(frame, R.id.lv_challenge2, "30天减重3公斤");
        // Clearing the server's sessions makes the chart's request fail as an expired session.
        server.sessions.clear();
        joined.findViewById(R.id.btn_challengeDetail_look).performClick();
        next(ChartActivity.class);
        awaitStarted(LoginActivity.class);
        awaitToast("您不是合法的手机用户或者您的会话已经超时，请重新登录");
        // The progress dialog must also be dismissed on this failure path.
        await("the progress gone", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in on the older version's screen and shows its challenges tab. */
    private static PageFrameActivity challengesTab(String user) throws InterruptedException {
        LoginActivityTest.signInOnScreen(user, "123456");
        PageFrameActivity frame = Robolectric.buildActivity(PageFrameActivity.class,
                awaitStarted(PageFrameActivity.class)).setup().get();
        // Clicks the view with id 3, then waits until the fragment at tab 2 lists a seeded
        // challenge.
        frame.findViewById(3).performClick();
        await("challenges", () -> hasText(tab(frame, 2), "30天减重3公斤"));
        return frame;
    }

    /** The member signs up for 增肌2公斤 from its detail: the team page. */
    private static BaoMing1Activity signUp(String user) throws InterruptedException {
        // The sign-up button on the detail of 增肌2公斤 starts the team page.
        open(challengesTab(user), R.id.lv_challenge1, "增肌2公斤").findViewById(R.id.btn_challengeDetail_baoming)
                .performClick();
        return next(BaoMing1Activity.class);
    }

    /** Goes on from the start date with 王教练 as the judge, through the deposit page. */
    private static void judgeAndGoOn(BaoMing2Activity date) throws InterruptedException {
        // The date page goes on with its default start date.
        titleButton(date, "继续").performClick();
        BaoMing3Activity judge = next(BaoMing3Activity.class);
        ((EditText) judge.findViewById(R.id.et_baoming3)).setText("王教练");
        titleButton(judge, "继续").performClick();
        // The deposit page goes on without any input, which starts the order screen.
        titleButton(next(BaoMing4Activity.class), "继续").performClick();
    }

    /** Taps the row of the challenge in the tab's list and shows the detail it opens. */
    private static ChallengeDetailActivity open(PageFrameActivity frame, int list, String name) throws InterruptedException {
        // The lists live in the view of the fragment at tab 2.
        XListView lv = (XListView) tab(frame, 2).getView().findViewById(list);
        await(name, () -> hasText(lv, name));
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (hasText(lv.getChildAt(i), name)) {
                // Child views are only the visible rows, so the position adds
                // getFirstVisiblePosition to the child index; with the list scrolled by two rows,
                // child 1 is position 3.
                lv.performItemClick(lv.getChildAt(i), lv.getFirstVisiblePosition() + i, 0);
                return next(ChallengeDetailActivity.class);
            }
        }
        // Reached only when no visible row contains the name.
        throw new AssertionError("no row " + name);
    }

    private static <T extends Activity> T next(Class<T> screen) throws InterruptedException {
        // Building with the intent that started the screen hands the screen its extras.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
