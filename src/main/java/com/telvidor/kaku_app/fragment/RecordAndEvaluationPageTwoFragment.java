/*
 * Shows three fitness assessments for one member record fetched from the server: exercise
 * intensity from a typed post-exercise heart rate, body mass index from height and weight, and
 * waist-to-hip ratio. Each time the view is created, getData requests a FindRecord and caches its
 * record. Its success callback then writes the BMI and WHR results, or a prompt asking for the
 * missing measurements. The heart-rate check runs only when the button is tapped, and it reuses
 * the cached record for the birthday and the optional percentage bounds. Results go to tx1 for
 * intensity, tx2 and tx4 for BMI text and value, and tx3 and tx5 for WHR text and value.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.telvidor.kaku_app.bean.FindRecord;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.utils.AbDateUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RecordAndEvaluationPageTwoFragment extends BaseFragment {
    private View view;
    @ViewInject(id = R.id.tx1)
    private TextView tx1;
    @ViewInject(id = R.id.tx2)
    private TextView tx2;
    @ViewInject(id = R.id.tx3)
    private TextView tx3;
    @ViewInject(id = R.id.tx4)
    private TextView tx4;
    @ViewInject(id = R.id.tx5)
    private TextView tx5;
    @ViewInject(click = "btnClick", id = R.id.surebtn)
    private Button surebtn;
    @ViewInject(id = R.id.editText1)
    private EditText editText1;

    /**
     * Last record returned by getData; null until the first successful response, and btnClick
     * falls back to fetching while it is still null.
     */
    protected FindRecord.Record record;
    /**
     * Member chosen by the host page; getData reads it only when the user's role is 1, to request
     * that member's record instead of the user's own.
     */
    public FindMememberItem findMememberItem;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation and detached from its former parent
        // before being returned, since a view can have only one parent; injection runs once, on
        // first inflation.
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        } else {
            view = act.getLayoutInflater().inflate(R.layout.record_and_evaluation_page1, null);
            FinalActivity.initInjectedView(this, view);
        }
        // Runs on every view creation, so the assessments are refreshed each time the page is
        // shown.
        getData();
        return view;
    }

    /**
     * Bound to surebtn through the injection annotation. Age is whole years from the birthday to
     * now, counting 365-day years: a birthday 40 years back gives about 14,610 days, and 14610 /
     * 365 = 40. With no cached record it only starts a fetch, and the user has to tap again once
     * the record arrives.
     */
    public void btnClick(View v){
        String editNumberStr = editText1.getText().toString();
        if ("".equals(editNumberStr)) {//运动后心率
            act.showToastInThread("请输入运动后心率");
            return;
        } else if(record != null) {
            int editNumber =  Integer.parseInt(editNumberStr);
            if(record.member != null && record.member.birthday != null && !"".equals(record.member.birthday)) {//出生年月日
                Date date = AbDateUtil.getDateByFormat(record.member.birthday, "yyyy-MM-dd");
                long millisecond = new Date().getTime() - date.getTime();
                long day = millisecond / (1000 * 60 * 60 * 24);
                int mAge = (int) (day / 365);
                getMotionEstimation(editNumber, mAge);
            } else {
                act.showToastInThread("请设置出生年月日");
            }
        } else {
            getData();
        }
    }
    private void getData(){
        LoginBean user = MyApp.getInstance().getUserData();
        HashMap<String, Object> param = new HashMap<>();
        param.put("uuid", user.getMessage());
        // Without the id entry, the request carries only the session value taken from the login
        // bean.
        if(MyApp.getInstance().role == 1 && findMememberItem != null) {
            param.put("id", findMememberItem.getId());
        }
        UIDataProcess.reqData(FindRecord.class, param, null, new ResponseListener(act) {
            @Override
            public void onSuccess(Object data) {
                FindRecord de = (FindRecord) data;
                // A null response is ignored without any message; only an explicit failure shows a
                // toast.
                if (de != null) {
                    if (de.getSuccess()) {
                        record = de.record;
                        if(record.member == null || 0 == record.member.height || 0 == record.member.weight) {
                            tx2.setText("请到“运动记录”页面设置\n身高和体重后点击“保存”。");
                        } else {
                            // Height is divided by 100 twice, so it is treated as centimetres:
                            // weight 70 and height 175 give 70 / (1.75 * 175 / 100) = 70 / 3.0625
                            // ≈ 22.86, which falls in the normal band.
                            float bmi = record.member.weight / (record.member.height / 100f * record.member.height / 100f);
                            getBodyMassIndex(bmi);
                        }
                        if(0 == record.waist || 0 == record.hip) {
                            tx3.setText("请到“运动记录”页面设置\n腰围和臀围后点击“保存”。");
                        } else {
                            float whr = record.waist / record.hip;
                            // Sex code 1 is used only for exactly "M"; any other value, or a
                            // missing member, gets the 0.82 threshold.
                            int sex = 0;
                            if(record.member != null && "M".equals(record.member.sex)) {
                                sex = 1;
                            }
                            getWHR(whr, sex);
                        }
                    } else {
                        act.showToast("请求操作失败");
                    }
                }
            }
        });
    }


    /**
     * 用公式“（220-年龄）×运动心率比例”，来计算出您的安全运动心率范围。
     * 以下3种状态
     * 1.运动强度较小
     * 2.运动强度合适
     * 3.运动强度太大，应减慢速度或减小强度。
     *
     * @param rate 运动后心率
     * @param age  年龄
     */
    public void getMotionEstimation(final int rate, final int age) {

        // The bounds are fractions of 220 minus age, 50% and 85% by default, replaced by bmiLow
        // and bmiHigh read as percentages when they are nonzero. For age 40 with the defaults, 180
        // * 0.5 = 90 and 180 * 0.85 = 153, truncated to int. A rate of 120 is therefore suitable,
        // and rates of exactly 90 and 153 also count as suitable.
        int age2 = 220 - age;
        float max = 0.85f;
        float min = 0.5f;
        if(this.record != null && this.record.member != null && 0 != this.record.member.bmiHigh) {
            max = this.record.member.bmiHigh / 100f;
        }
        if(this.record != null && this.record.member != null && 0 != this.record.member.bmiLow) {
            min = this.record.member.bmiLow / 100f;
        }
        int high = (int) (age2 * max);
        int low = (int) (age2 * min);
        String str;
        if (rate < low) {
            str = "您的运动强度较小，可以加大。";
        } else if(rate >= low && rate <= high) {
            str = "您的运动强度合适。";
        } else {
            str = "您的运动强度太大，应减慢速度或减小强度。";
        }
        tx1.setText(str);
    }


    /**
     * 个人身体健康指数即BMI值
     * 即体重（kg）/身高（m）的平方。
     * 结果和建议 BMI＜18.5：您的身体过轻，请增强营养，加强锻炼。 BMI值在18.5-24.0：您的体重正常，健康风险最低，身体健康。 BMI值在24.0-28.0：您体重超重，患病风险正在加大。 BMI≥28：您属于肥胖体型，属健康高危人群。
     *
     * @param BMI 身体质量指数
     */
    public void getBodyMassIndex(final float BMI) {
        String str;
        // Boundary values fall into the higher band: exactly 24.0 is overweight and exactly 28.0
        // is obese.
        if (BMI < 18.5) {
            str = "您的身体过轻，请增强营养，加强锻炼。";
        } else if (18.5 <= BMI && BMI < 24) {
            str = "您的体重正常，健康风险最低，身体健康";
        } else if (24 <= BMI && BMI < 28) {
            str = "您的体重超重，患病风险正在加大。";
        } else {
            str = "您属于肥胖体型，属健康高危人群。";
        }
        tx2.setText(str);
        // A BigDecimal built from a float keeps its exact binary value, so setScale with HALF_UP
        // rounds that value to two decimals for tx4.
        BigDecimal b   =   new BigDecimal(BMI);
        tx4.setText(""+b.setScale(2,   BigDecimal.ROUND_HALF_UP));
    }


    /**
     * 腰臀比例=腰围/臀围
     * 结果建议 腰臀比Waist-Hip Ratio (WHR)，男性腰臀比在0.94以下、女性腰臀比在0.82以下为正常
     *
     * @param WHR 腰臀比
     * @param member 1 为男性，0 女性
     */
    public void getWHR(final float WHR, final int member) {
        String str;
        // A ratio equal to the threshold counts as high: 0.85 is high for code 0, whose limit is
        // 0.82, and normal for code 1, whose limit is 0.94.
        if (member == 0) {
            if (WHR >= 0.82) {
                str = "您的腰臀比偏高，患病的概率比较大。";
            } else {
                str = "您的腰臀比正常，身体健康。";
            }
        } else {
            if (WHR >= 0.94) {
                str = "您的腰臀比偏高，患病的概率比较大。";
            } else {
                str = "您的腰臀比正常，身体健康。";
            }
        }
        tx3.setText(str);
        // Shown in tx5 rounded half-up to two places, the same way as the BMI value.
        BigDecimal h   =   new BigDecimal(WHR);
        tx5.setText(""+h.setScale(2,BigDecimal.ROUND_HALF_UP));
    }
}
