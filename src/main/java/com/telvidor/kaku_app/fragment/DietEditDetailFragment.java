/*
 * Edits the diet plan for one date: it loads the day's meals, lists each meal with its food
 * entries, and lets the user add food to a meal, delete checked entries, copy the plan or clear
 * it. The date comes from the arguments. getDietDatas fetches the data into courses, then initlist
 * rebuilds the rows. Both an add-food result and a successful delete run that fetch again.
 * Checkbox clicks write into the loaded detail objects, which delDetail later reads, so a delete
 * acts only on the data currently loaded.
 */
package com.telvidor.kaku_app.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.AddDietCanCiActivity;
import com.telvidor.kaku_app.bean.CourseList;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.CourseListItemDetail;
import com.telvidor.kaku_app.bean.DeleteDetail;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 饮食计划编辑
 */

public class DietEditDetailFragment extends BaseFragment {
    private View view;
    /**
     * The last loaded plan for the date. It is null until the first response, and the delete, copy
     * and clear actions read it.
     */
    protected CourseList courses;
    private String date;
    // 控件对象
    @ViewInject(id = R.id.container)
    private LinearLayout container;
    /**
     * The click attribute makes the injector send taps on all three buttons to btnClick.
     */
    @ViewInject(id = R.id.btn1, click = "btnClick")
    private TextView btn1;
    @ViewInject(id = R.id.btn2, click = "btnClick")
    private TextView btn2;
    @ViewInject(id = R.id.btn3, click = "btnClick")
    private TextView btn3;

    @Override
    public void addChildView(ViewGroup contentLayout) {
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view); // 因为如果已经有了一个布局 那么在重新创建就会有异常，所以要先删除
        } else {
            view = act.getLayoutInflater().inflate(R.layout.diet_edit, null);
            // The date must be read before getDietDatas runs, because that call sends it as
            // PlanDate; with no arguments it is sent as null.
            Bundle b = getArguments();
            if (b != null) {
                date = b.getString("date");
            }
            FinalActivity.initInjectedView(this, view);
            contentLayout.addView(view, layoutParamsFF);

            setTitleText("饮食计划");
            setLogo(R.drawable.button_selector_back);
            getDietDatas();
        }
    }

    /**
     * 获取指定日期的数据
     */
    private void getDietDatas() {
        // Sends the user's uuid and the date. A non-null response is kept in courses even when it
        // reports failure, but only a successful one redraws the list.
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        params.put("PlanDate", date);
        UIDataProcess.reqData(CourseList.class, params,
                2, new IResponseListener() {

                    @Override
                    public void onSuccess(Object arg0) {
                        if (arg0 != null) {
                            courses = (CourseList) arg0;
                            boolean flg = courses.getSuccess();
                            if (flg) {
                                initlist();
                            } else {
                                act.showToast("请求操作失败");
                            }
                        }
                    }

                    @Override
                    public void onRuning(Object arg0) {
                    }

                    @Override
                    public void onReqStart() {
                        // The progress dialog opened when the request starts is closed in
                        // onFinish.
                        act.showProgressDialog();
                    }

                    @Override
                    public void onFinish() {
                        act.removeProgressDialog();
                    }

                    @Override
                    public void onFailure(Object arg0) {
                        act.showToast("请检查网络");
                    }
                });
    }

    /**
     * 显示数据
     */
    public void initlist() {
        // Clearing first stops a reload from stacking a second copy of every meal.
        container.removeAllViews();
        if (courses != null) {
            List<CourseListItem> items = courses.getItems();
            if (items != null) {
                for (Iterator<CourseListItem> iterator = items.iterator(); iterator
                        .hasNext();) {
                    final CourseListItem courseListItem = iterator.next();
                    View v = mInflater.inflate(R.layout.diet_editc_item, null);
                    TextView textView1 = (TextView) v
                            .findViewById(R.id.textView1);
                    Button add1 = (Button) v.findViewById(R.id.add1);
                    LinearLayout container1 = (LinearLayout) v
                            .findViewById(R.id.container1);
                    textView1.setText(courseListItem.mealNum);

                    // Each add button carries its meal id as a tag, and the click passes it on as
                    // the "data" extra.
                    add1.setTag(courseListItem.getId());
                    add1.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent();
                            it.setClass(act, AddDietCanCiActivity.class);
                            it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            it.putExtra("data", v.getTag().toString());
                            // Request code 2 ties the result back to onActivityResult, which
                            // reloads the day on RESULT_OK.
                            startActivityForResult(it, 2);
                        }
                    });

                    // A meal without details still shows its header row and add button.
                    List<CourseListItemDetail> details = courseListItem.details;
                    if (details != null) {
                        for (Iterator<CourseListItemDetail> iterator2 = details
                                .iterator(); iterator2.hasNext();) {
                            final CourseListItemDetail courseListItemDetail = iterator2
                                    .next();
                            View v2 = mInflater.inflate(
                                    R.layout.diet_edit_item, null);
                            TextView tx1 = (TextView) v2
                                    .findViewById(R.id.textView1);
                            TextView tx2 = (TextView) v2
                                    .findViewById(R.id.textView2);
                            TextView tx3 = (TextView) v2
                                    .findViewById(R.id.textView4);
                            CheckBox checkBox1 = (CheckBox) v2
                                    .findViewById(R.id.checkBox1);
                            tx1.setText(courseListItemDetail.mealName);
                            // Weight and energy are shown with fixed units; for example, 150 and
                            // 200 become "150g" and "200kcal".
                            tx2.setText(courseListItemDetail.mealWeight + "g");
                            tx3.setText(courseListItemDetail.mealKcal + "kcal");
                            // Ticking a row stores the state on its detail object, which is the
                            // flag delDetail scans.
                            checkBox1.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CheckBox cb = (CheckBox) v;
                                    courseListItemDetail.ischecked = cb
                                            .isChecked();
                                }

                            });
                            container1.addView(v2);
                        }
                    }
                    container.addView(v);
                }
            }
        }
    }

    /**
     * Collects every checked entry across all meals into one request with the user's uuid and one
     * "ids" key per entry. Meals whose details are null are skipped.
     */
    private void delDetail() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        IdentityHashMap<String, Object> ihm = new IdentityHashMap<String, Object>();
        ihm.put("uuid", userdata.getMessage());
        String jsons = "[";
        String flg = "";
        if (courses != null) {
            List<CourseListItem> items = courses.getItems();
            if (items != null) {
                for (Iterator<CourseListItem> iterator = items.iterator(); iterator
                        .hasNext();) {
                    CourseListItem courseListItem = iterator.next();
                    List<CourseListItemDetail> details = courseListItem.details;
                    if (details == null) {
                        continue;
                    }
                    for (Iterator<CourseListItemDetail> iterator2 = details
                            .iterator(); iterator2.hasNext();) {
                        CourseListItemDetail courseListItemDetail = iterator2
                                .next();
                        if (courseListItemDetail.ischecked) {
                            jsons += flg + "{id:" + courseListItemDetail.id
                                    + "}";
                            flg = ",";
                            // A new String instance per entry stops the IdentityHashMap from
                            // overwriting earlier ids, since it compares keys by reference.
                            ihm.put(new String("ids"), courseListItemDetail.id);
                        }
                    }
                }
            }
        }
        // If nothing was checked, a toast is shown instead of sending the request.
        if ("[".equals(jsons)) {
            act.showToast("请选择项目");
            return;
        } else {
            jsons += "]";
        }

        UIDataProcess.reqData(DeleteDetail.class, ihm, null,
                new ResponseListener(act) {
                    @Override
                    public void onSuccess(Object arg0) {
                        final DeleteDetail data = (DeleteDetail) arg0;
                        if (data != null) {
                            if (data.getSuccess()) {
                                act.showToast("删除成功");
                                // Reloading redraws the list from the server's current data.
                                getDietDatas();
                            } else {
                                act.showToast("请求操作失败");
                            }
                        }
                    }
                });
    }

    /**
     * btn1 asks for confirmation before deleting, btn2 opens the copy screen and btn3 opens the
     * clear screen.
     */
    public void btnClick(View v) {
        v.setTag("1");
        switch (v.getId()) {
        case R.id.btn1:
            act.dialogOpen("确定", "确定删除项目？", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    delDetail();
                }
            });
            break;
        case R.id.btn2:
            // Copying needs at least one meal, because the first meal supplies both ids that are
            // passed on.
            if (courses == null || courses.getItems() == null || courses.getItems().size() == 0) {
                act.showToastInThread("请添加餐次");
                return;
            }
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Bundle b = new Bundle();
            b.putInt("mode", 2);
            // The first meal's id and its member's id are sent along with mode 2.
            b.putString("data", courses.getItems().get(0).getId());
            b.putString("id", courses.getItems().get(0).getMember().getId()
                    + "");
            Fragment f = Fragment.instantiate(act,
                    CopyFitnessItemFragment.class.getName());
            f.setArguments(b);
            // The new screen replaces the whole activity content and goes on the back stack, so
            // Back returns here. Setting the target fragment lets it call back to this one.
            ft.replace(android.R.id.content, f);
            ft.addToBackStack(null);
            f.setTargetFragment(this, 1);
            ft.commit();
            break;
        case R.id.btn3:// 修改 饮食为空白计划
            // Unlike copying, clearing an empty plan returns without showing any message.
            if (courses == null || courses.getItems() == null || courses.getItems().size() == 0)
                return;
            fm = getFragmentManager();
            ft = fm.beginTransaction();
            b = new Bundle();
            b.putInt("mode", 2);
            b.putString("id", courses.getItems().get(0).getMember().getId()
                    + "");
            f = Fragment.instantiate(act, ClearFitnessItemFragment.class.getName());
            f.setArguments(b);
            ft.replace(android.R.id.content, f);
            ft.addToBackStack(null);
            f.setTargetFragment(this, 1);
            ft.commit();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with request code 2, which comes from the add-food activity,
        // triggers a reload.
        if (resultCode == act.RESULT_OK) {
            switch (requestCode) {
            case 2:
                getDietDatas();
                break;
            }
        }
    }
}
