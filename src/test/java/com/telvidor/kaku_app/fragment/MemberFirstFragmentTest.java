package com.telvidor.kaku_app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.telvidor.kaku_app.KakuAppTest;
import com.telvidor.kaku_app.PageFrameActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.CoachListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The member's home tab: his body figures with their tips, his challenges, and hiring or dismissing a coach. */
public class MemberFirstFragmentTest extends KakuAppTest {

    @Test
    @Config(qualifiers = "h2000dp") // tall enough for the rows of the list to be laid out
    public void theMembersHomeShowsHisFiguresAndChallengesAndHiresACoachFromTheCoachList() throws Exception {
        PageFrameActivity frame = openFrame("13800000001", "123456");
        Fragment home = tab(frame, 0);
        // 70 kg at 175 cm, waist 80 and hip 95; the two challenges he joined
        await("home", () -> hasText(home, "22.86") && hasText(home, "您的体重正常") && hasText(home, "0.84")
                && hasText(home, "您的腰臀比正常") && hasText(home, "30天减重3公斤") && hasText(home, "一月健身20次"));

        TextView employ = home.getView().findViewById(R.id.tv_employ);
        assertEquals("聘请私教", employ.getText().toString());
        employ.performClick();
        awaitStarted(CoachListActivity.class);
    }

    @Test
    public void aMemberDismissesHisCoach() throws Exception {
        PageFrameActivity frame = openFrame("13800000006", "123456");
        Fragment home = tab(frame, 0);
        TextView employ = home.getView().findViewById(R.id.tv_employ);
        // 80 kg at 178 cm; no waist or hip yet; his coach
        await("home", () -> hasText(home, "25.25") && hasText(home, "您的体重超重") && hasText(home, "暂无数据")
                && hasText(home, "解除私教"));

        employ.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("成功解除私教");
        assertEquals("聘请私教", employ.getText().toString());
        assertFalse(server.find("members", "id", "6").has("coach"));
    }
}
