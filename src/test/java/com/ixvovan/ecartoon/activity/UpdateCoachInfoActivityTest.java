/*
 * Walks a coach through editing his profile in one long test. From the Mine tab he opens the
 * profile screen and checks the saved description, style and specialities. He then visits the
 * qualification and service list screens to delete and add rows with photos, handing each list
 * back to the profile. Finally he saves a new style, specialities and description. Each screen is
 * built from the intent the previous one started, and results are passed back by hand through back
 * and receiveResult.
 */
package com.ixvovan.ecartoon.activity;

import static com.ixvovan.ecartoon.activity.CoachListActivityTest.hasText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.google.gson.JsonObject;
import com.ixvovan.ecartoon.AppTest;
import com.ixvovan.ecartoon.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpdateCoachInfoActivityTest extends AppTest {

    @Test
    public void aCoachEditsHisProfileAddsAndDeletesQualificationsAndServices() throws Exception {
        // Mine, "coach information"
        LoginActivityTest.signInOnScreen("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                LoginActivityTest.awaitStarted(MainActivity.class)).setup().get();
        main.findViewById(R.id.rb_main_4).performClick();
        // The Mine tab's views appear after the click, so ll_my_9 is awaited before it is tapped.
        await("mine", () -> main.findViewById(R.id.ll_my_9) != null);
        main.findViewById(R.id.ll_my_9).performClick();
        UpdateCoachInfoActivity a = Robolectric.buildActivity(UpdateCoachInfoActivity.class,
                LoginActivityTest.awaitStarted(UpdateCoachInfoActivity.class)).setup().get();

        // his saved profile: personal coach, slimming and rehabilitation
        EditText description = (EditText) a.findViewById(R.id.et_content);
        // The description arrives from the server, so it is awaited; the radio button and check
        // boxes are then compared with the same saved profile.
        await("profile", () -> "十年力量训练经验".equals(description.getText().toString()));
        assertTrue(((RadioButton) a.findViewById(R.id.rb_1)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_2_1)).isChecked());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_2_2)).isChecked());
        assertTrue(((CheckBox) a.findViewById(R.id.cb_2_3)).isChecked());

        // qualifications: delete one of his two certificates
        a.findViewById(R.id.add2).performClick();
        AddQualificationActivity qualifications = Robolectric.buildActivity(AddQualificationActivity.class,
                LoginActivityTest.awaitStarted(AddQualificationActivity.class)).setup().get();
        RecyclerView certificates = (RecyclerView) qualifications.findViewById(R.id.recyclerView);
        await("certificates", () -> hasText(certificates, "国家职业健身教练证") && hasText(certificates, "运动营养师证"));
        // Row 0 is the first certificate; deleteRow taps its clear icon and confirms, after which
        // server row id 1 is gone.
        deleteRow(certificates, 0);
        await("certificate deleted", () -> !hasText(certificates, "国家职业健身教练证"));
        assertNull(server.find("certificates", "id", "1"));

        // and add one with a photo from the camera
        qualifications.findViewById(R.id.add).performClick();
        // tv_1 in the picker dialog takes a camera photo; the image view turns visible once the
        // picture is set.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_1).performClick();
        await("photo", () -> qualifications.findViewById(R.id.iv).getVisibility() == View.VISIBLE);
        ((EditText) qualifications.findViewById(R.id.et_name)).setText("高级健身教练证");
        qualifications.findViewById(R.id.tv_enter).performClick();
        awaitToast("创建成功");
        await("new certificate", () -> hasText(certificates, "高级健身教练证"));
        JsonObject certificate = server.find("certificates", "name", "高级健身教练证");
        assertEquals("2", certificate.get("coachId").getAsString());
        // The image name stored on the certificate is a key in the server's pictures, so the
        // upload and the row agree.
        assertNotNull(server.pictures.get(certificate.get("image").getAsString()));
        // Two certificates: the one left after the delete plus the new one.
        assertEquals(2, back(qualifications, a).size());

        // services: the course types come from the server; delete one of his two items
        a.findViewById(R.id.add1).performClick();
        AddServerActivity services = Robolectric.buildActivity(AddServerActivity.class,
                LoginActivityTest.awaitStarted(AddServerActivity.class)).setup().get();
        RecyclerView items = (RecyclerView) services.findViewById(R.id.recyclerView);
        await("services", () -> hasText(items, "力量训练") && hasText(items, "拉伸放松"));
        // the types come in their own answer: until then the screen offers none ("暂无类型可选")
        await("types", () -> {
            // Done once the type dialog is showing and lists 康复训练; otherwise tv_type is tapped
            // again and the wait polls once more.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "康复训练")) {
                return true;
            }
            services.findViewById(R.id.tv_type).performClick();
            return false;
        });
        // Dismissed so that tapping tv_type for the new item opens a fresh dialog.
        ShadowDialog.getLatestDialog().dismiss();
        // Position 1 is the second item, 拉伸放松, which is server row id 2.
        deleteRow(items, 1);
        await("service deleted", () -> !hasText(items, "拉伸放松"));
        assertNull(server.find("courseInfos", "id", "2"));

        // and add a yoga item with a photo from the gallery
        services.findViewById(R.id.add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_2).performClick();
        await("photo", () -> services.findViewById(R.id.iv).getVisibility() == View.VISIBLE);
        ((EditText) services.findViewById(R.id.et_name)).setText("阴瑜伽");
        services.findViewById(R.id.tv_type).performClick();
        // The dialog's check boxes are found by text; 瑜伽 gives typeId "2", as asserted below.
        checkBox(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "瑜伽").performClick();
        services.findViewById(R.id.tv_enter).performClick();
        awaitToast("创建成功");
        await("new service", () -> hasText(items, "阴瑜伽"));
        JsonObject item = server.find("courseInfos", "name", "阴瑜伽");
        assertEquals("2", item.get("typeId").getAsString());
        assertNotNull(server.pictures.get(item.get("image").getAsString()));
        // Again two: the one item left plus the new 阴瑜伽.
        assertEquals(2, back(services, a).size());

        // now a group coach for body building as well, with a new description
        ((RadioButton) a.findViewById(R.id.rb_2)).setChecked(true);
        ((CheckBox) a.findViewById(R.id.cb_2_2)).setChecked(true);
        description.setText("团课与私教");
        // The action_1 menu item saves the profile; the screen finishes with RESULT_OK.
        shadowOf(a).clickMenuItem(R.id.action_1);
        await("saved", a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        JsonObject coach = server.find("members", "id", "2");
        assertEquals("B", coach.get("style").getAsString());
        // With rb_2 checked the style is stored as "B"; cb_2_1, cb_2_2 and cb_2_3 all checked give
        // [A, B, C], one letter per box in order.
        assertEquals("[A, B, C]", coach.get("speciality").getAsString());
        assertEquals("团课与私教", coach.get("description").getAsString());
    }

    /**
     * Depth-first search from root for the first CheckBox whose text matches exactly; returns null
     * if none matches.
     */
    private static CheckBox checkBox(View root, String text) {
        if (root instanceof CheckBox && text.equals(((CheckBox) root).getText().toString())) {
            return (CheckBox) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                CheckBox found = checkBox(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void deleteRow(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so the row
        // must be laid out. The confirm dialog must be the latest one when it is pressed.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_clear).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Goes back from the list screen and hands its result to the profile screen; the list it returned. */
    private static List<?> back(Activity list, UpdateCoachInfoActivity a) {
        // Backing out makes the list screen finish; its result intent, holding the "list" extra,
        // is then read from the shadow.
        list.onBackPressed();
        Intent result = shadowOf(list).getResultIntent();
        // An Intent naming the list screen's class matches the request the profile screen made for
        // it, so receiveResult can route the result back.
        shadowOf(a).receiveResult(new Intent(a, list.getClass()), shadowOf(list).getResultCode(), result);
        return (List<?>) result.getSerializableExtra("list");
    }
}
