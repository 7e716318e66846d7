/*
 * Builds one page for recording a workout: date, duration, sport item, body values, a memo and
 * linked challenges, plus a strength-load label. Pickers for date and duration are wheel dialogs.
 * The item, memo, body data and member come back through onActivityResult under the request codes
 * set in onClick, and challenges arrive through initList. getData reads the saved record for the
 * date in sportdate, and it runs again whenever that text changes. saveRecord joins the collected
 * fields into a single-quoted, URL-encoded JSON string and posts it as jsons. getSharecontent
 * builds share text from the same fields.
 */
package com.telvidor.kaku_app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.BodyDataActivity;
import com.telvidor.kaku_app.activity.MemberListActivity;
import com.telvidor.kaku_app.activity.PickUpSportItemListActivity;
import com.telvidor.kaku_app.activity.SportsExperienceActivity;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.bean.FindRecord;
import com.telvidor.kaku_app.bean.GetActiveItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveRecord;
import com.ixvovan.ecartoon.utils.AbDateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RecordAndEvaluationPageOneFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    @ViewInject(id = R.id.sportyq)
    private TextView sportyq;
    @ViewInject(click = "onClick", id = R.id.sportyqc)
    private LinearLayout sportyqc;

    @ViewInject(click = "onClick", id = R.id.sporttime)
    private TextView sporttime;
    @ViewInject(click = "onClick", id = R.id.sportth)
    private TextView sportth;

    private String itemid;
    private String itemname;
    /**
     * Starts empty so the empty-string checks in onActivityResult and saveRecord treat "no
     * distance" the same before any item is picked.
     */
    private String actionQuan = "";
    /**
     * Item label as shown, kept for getSharecontent.
     */
    private String sportyqtx;
    private String time;
    @ViewInject(id = R.id.bodydata)
    private TextView bodydata;

    @ViewInject(click = "onClick", id = R.id.bodydatac)
    private TextView bodydatac;

    @ViewInject(click = "onClick", id = R.id.tiaozhan)
    private TextView tiaozhan;
    @ViewInject(click = "onClick", id = R.id.huiyuan)
    private TextView huiyuan;
    @ViewInject(id = R.id.huiyuanc)
    private LinearLayout huiyuanc;
    /**
     * Member picked by a coach. When it is set and role is 1, getData and saveRecord send its id
     * so the record is read or written for that member.
     */
    public FindMememberItem findMememberItem;

    /**
     * Body values from BodyDataActivity (data1..data4). saveRecord sends them as weight, fat,
     * waist and hip, in that order; heart is only displayed.
     */
    private String sportdata1;
    private String sportdata2;
    private String sportdata3;
    private String sportdata4;
    private String heart;

    @ViewInject(click = "onClick", id = R.id.button1)
    private TextView button1;
    @ViewInject(id = R.id.listView1)
    private ListView listView1;
    @ViewInject(id = R.id.sportl)
    private TextView sportl;
    @ViewInject(click = "onClick", id = R.id.sportdate)
    private TextView sportdate;

    private View mTimeView1;
    private View mTimeView2;

    /**
     * Strength load from the last FindRecord response. Zero is treated as absent by both the label
     * and getSharecontent.
     */
    protected float weight;

    /**
     * Challenges last passed to initList; saveRecord joins their ids into activeId.
     */
    private List<GetActiveItem> activeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused; a reused view is detached from its old parent because
        // a View may have only one parent.
        if (view != null) {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        } else {

            view = act.getLayoutInflater().inflate(R.layout.record_and_evaluation_page2, null);
            FinalActivity.initInjectedView(this, view);

            //时间选择器
            mTimeView1 = act.getLayoutInflater().inflate(R.layout.wheel_choose_three, null);
            mTimeView2 = act.getLayoutInflater().inflate(R.layout.wheel_choose_two, null);
            // The wheel views are bound to their target TextViews once here, and showDialog only
            // displays these prebuilt views.
            act.initWheelDate(mTimeView1, sportdate);
            sportdate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView1, 40);
                }
            });

            act.initWheelHours(mTimeView2, sporttime);
            // Each change of the date text re-queries the record, because getData sends
            // sportdate's current text as signDate.
            sportdate.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    getData();
                }
            });
            sporttime.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    act.showDialog(1, mTimeView2, 40);
                }
            });

            // Body data shows five zeros from the sportdata string resource until BodyDataActivity
            // returns values.
            bodydata
                    .setText(Html.fromHtml(act.getResources().getString(R.string.sportdata, "0", "0", "0", "0", "0")));

            getData();
        }
        // This runs on every onCreateView, including a reused view, and it only shows the member
        // row, never hides it.
        if (MyApp.getInstance().isCoach()) {
            huiyuanc.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        Intent intent = new Intent();
        // Request codes matched in onActivityResult: 3 item picker, 1 experience text, 2 body
        // data, 22 member list.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        switch (i) {
        case R.id.sportyqc:
            intent.setClass(act, PickUpSportItemListActivity.class);
            startActivityForResult(intent, 3);
            break;
        case R.id.sportth:
            intent.setClass(act, SportsExperienceActivity.class);
            startActivityForResult(intent, 1);
            break;
        case R.id.huiyuan:// 选择会员
            Intent intent1 = new Intent(act, MemberListActivity.class);
            startActivityForResult(intent1, 22);
            break;
        case R.id.button1:
            saveRecord();
            break;
        case R.id.bodydatac:
            intent.setClass(act, BodyDataActivity.class);
            startActivityForResult(intent, 2);
            break;
        case R.id.tiaozhan:
            // Shows GetActivesFragment in the whole content area with this fragment as its target
            // (request 1), and adds it to the back stack so Back returns here. The bundle id is
            // the selected member's for a coach; otherwise it is the logged-in user's id parsed as
            // an int, which must be numeric.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Fragment fragment = new GetActivesFragment();
            Bundle bundle = new Bundle();
            if (MyApp.getInstance().isCoach() && findMememberItem != null) {
                bundle.putInt("data", findMememberItem.getId());
            } else {
                bundle.putInt("data", Integer.parseInt(MyApp.getInstance().getUserData().getId()));
            }
            transaction.replace(android.R.id.content, fragment);
            fragment.setTargetFragment(this, 1);
            transaction.addToBackStack(null);
            transaction.commit();
            break;
        }
    }

    /**
     * A null list is ignored and the previous list and adapter stay. An empty list clears the
     * challenges, as member selection does.
     */
    public void initList(List<GetActiveItem> list) {
        if (list != null) {
            this.activeList = list;
            listView1.setAdapter(new GetActivesFragment.ActiveAdapter(list, act, false));
            setListViewHeightBasedOnChildren(listView1);
        }
    }

    /**
     * Sizes the list to fit inside a scrolling parent: 60 px per row plus dividers plus 5.
     * Example: 3 rows with a 2 px divider give 180 + 2*2 + 5 = 189. With 0 rows and a 2 px divider
     * the result is 0 - 2 + 5 = 3.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        if (listAdapter == null) {
            return;
        }

        // each row is counted as a fixed 60 px
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            listAdapter.getView(i, null, listView);
            totalHeight += 60;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        params.height += 5;

        listView.setLayoutParams(params);
    }

    private void saveRecord() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        String date = sportdate.getText().toString();
        time = sporttime.getText().toString();
        String th = sportth.getText().toString();
        // With no date nothing is sent; the toast is the only result.
        if ("".equals(date)) {
            act.showToastInThread("请选择运动日期");
        } else {
            // The ids are joined with commas and no trailing separator: ids 4, 7, 9 give "4,7,9",
            // because aid becomes "," only after the first id.
            String aids = "";
            String aid = "";
            if (activeList != null) {
                for (GetActiveItem item : activeList) {
                    aids += aid + item.id;
                    aid = ",";
                }
            }
            // Each optional field is added only when non-empty, so a record with just a date gives
            // [{doneDate: '...'}]. Only memo goes through escapeJsonValue. times drops the last
            // two characters of the duration text, so a 6-character text keeps its first 4, and
            // the text must be at least 2 characters long.
            String json = "[{" + "doneDate: '" + date + "'"
                    + (itemname != null && !"".equals(itemname) ? ",action: '" + itemname + "'" : "")
                    + (actionQuan != null && !"".equals(actionQuan) ? ", actionQuan: '" + actionQuan + "'" : "")
                    + (sportdata2 != null && !"".equals(sportdata2) ? ", fat: '" + sportdata2 + "'" : "")
                    + (sportdata3 != null && !"".equals(sportdata3) ? ", waist: '" + sportdata3 + "'" : "")
                    + (sportdata4 != null && !"".equals(sportdata4) ? ", hip: '" + sportdata4 + "'" : "")
                    + (sportdata1 != null && !"".equals(sportdata1) ? ", weight: '" + sportdata1 + "'" : "")
                    + (th != null && !"".equals(th) ? ", memo: '" + escapeJsonValue(th) + "'" : "")
                    + (time != null && !"".equals(time) ? ", times: '" + time.substring(0, time.length() - 2) + "'"
                            : "")
                    + (activeList != null && activeList.size() != 0
                            && !"".equals(Integer.valueOf(activeList.get(0).id)) ? ", activeId: '" + aids + "'" : "")
                    + "}]";
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uuid", userdata.getMessage());
            try {
                // UTF-8 is a charset Java always supports, so this catch is not expected to run.
                params.put("jsons", URLEncoder.encode(json, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The member id is added only for role 1 with a member chosen; otherwise the server
            // uses the uuid's own user.
            if (MyApp.getInstance().role == 1 && findMememberItem != null) {
                params.put("id", findMememberItem.getId());
            }
            UIDataProcess.reqData(SaveRecord.class, params, null, new ResponseListener(act) {

                @Override
                public void onSuccess(Object arg0) {
                    SaveRecord data = (SaveRecord) arg0;
                    if (data != null) {
                        if (data.getSuccess()) {
                            act.showToast("保存成功");
                        } else {
                            act.showToast(data.getMessage());
                        }
                    }
                }
            });
        }
    }

    // escapes backslashes and single quotes inside a single-quoted json value
    private String escapeJsonValue(String value) {
        // Backslashes are doubled before quotes are escaped. If the order were reversed, the
        // backslashes added for quotes would be doubled again. Example: a'b\c becomes a\'b\\c.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 2, 1 and 22 are matched only with RESULT_OK. Every other result that
        // carries data, including request 3 from the item picker, falls to the last branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 2) {
            if (data != null) {
                sportdata1 = data.getStringExtra("data1");
                sportdata2 = data.getStringExtra("data2");
                sportdata3 = data.getStringExtra("data3");
                sportdata4 = data.getStringExtra("data4");
                heart = data.getStringExtra("heart");
                bodydata.setText(Html.fromHtml(act.getResources().getString(R.string.sportdata, sportdata1, sportdata2,
                        sportdata3, sportdata4, heart)));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                sportth.setText(data.getStringExtra("data"));
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 22) {
            // This branch requires data to be non-null and its id extra to be numeric;
            // Integer.parseInt and getStringExtra are called on it directly.
            FindMememberItem fmi = new FindMememberItem();
            fmi.setId(Integer.parseInt(data.getStringExtra("id")));
            fmi.setName(data.getStringExtra("name"));
            findMememberItem = fmi;
            huiyuan.setText(data.getStringExtra("name"));
            // A member switch clears the challenges and reloads that member's record for the
            // current date.
            initList(new ArrayList<GetActiveItem>());
            getData();
        } else if (data != null) {
            itemid = data.getStringExtra("id");
            itemname = data.getStringExtra("name");
            actionQuan = data.getStringExtra("actionQuan");
            // The distance is appended with a kilometre suffix only when the picker returned one.
            // The same text is stored in sportyqtx for sharing.
            if (actionQuan != null && !"".equals(actionQuan)) {
                sportyq.setText(itemname + actionQuan + "千米");
                sportyqtx = itemname + actionQuan + "千米";
            } else {
                sportyq.setText(itemname);
                sportyqtx = itemname;
            }
        }
    }

    private void getData() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        // The date field may still be empty on the first call from onCreateView.
        params.put("signDate", sportdate.getText().toString());
        if (MyApp.getInstance().role == 1 && findMememberItem != null) {
            params.put("id", findMememberItem.getId());
        }
        UIDataProcess.reqData(FindRecord.class, params, null, new ResponseListener(act) {

            @Override
            public void onSuccess(Object arg0) {
                FindRecord data = (FindRecord) arg0;
                if (data != null) {
                    if (data.getSuccess()) {
                        // The load is copied into weight so getSharecontent can reuse it without
                        // another request.
                        weight = data.record.strength;
                        if (weight != 0) {
                            sportl.setText("负荷" + weight + "kg");
                        } else {
                            sportl.setText("请到健身计划表中填写您的力量运动实际负荷");
                        }

                    } else {
                        act.showToast("请求操作失败");
                    }
                }
            }
        });
    }

    public String getSharecontent() {
        // The duration text, like in saveRecord, must be at least 2 characters long when
        // non-empty, because its last two characters are cut off.
        time = sporttime.getText().toString();
        String th = sportth.getText().toString();
        // The date in the text is today's, formatted with AbDateUtil, and not the chosen
        // sportdate. The parts follow in this order: item plus ";", load if non-zero, duration,
        // then the memo followed by ".".
        String chuanyu = AbDateUtil.getStringByFormat(new Date(), "yyyy年MM月dd日") + "卡库健身记录："
                + getNull(sportyqtx)
                + (weight != 0 ? "力量运动负荷" + weight + "kg+;" : "")
                + (time != null && !"".equals(time) ? "运动时间" + time.substring(0, time.length() - 2) + "分钟;" : "")
                + ("".equals(th) ? "" : th + ".");
        return chuanyu;
    }

    private String getNum(String num) {
        // Maps null or empty to "0", otherwise returns the value unchanged.
        return num == null || "".equals(num) ? "0" : num;
    }

    private String getNull(String name) {
        // A semicolon is always appended, so a missing item still gives ";".
        if (name == null) {
            name = "";
        }
        return name + ";";
    }
}
