/*
 * Shows workout check-ins in a RecyclerView, one card per entry, each with its date, visit count
 * and peak heart rate. Each card compares its training month with the months of its neighbours to
 * decide whether to show a month header above it and a connecting line below it. It also rates the
 * recorded heart rate against a target range built from the logged-in user's age and the bmiLow
 * and bmiHigh percentages. For a rate below, within or above that range, it picks a matching
 * colour, message and icon. The list is replaced with setList and read back with getList.
 */
package com.ixvovan.ecartoon.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.mobileim.YWChannel;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PunchCard;
import com.ixvovan.ecartoon.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打卡信息
 */
public class PunchCardAdapter extends RecyclerView.Adapter<PunchCardAdapter.ViewHolder> {

    private List<PunchCard> list = new ArrayList<PunchCard>();
    private Context context;

    public PunchCardAdapter(Context context, List<PunchCard> lt) {
        this.context = context;
        // The caller's list is stored by reference, so the caller's later changes appear on the
        // next bind.
        this.list = lt;
    }

    /**
     * Swaps the backing list without notifying, so the caller must call a notify method afterwards
     * for the view to redraw.
     */
    public void setList(List<PunchCard> lt){
        this.list = lt;
    }

    public List<PunchCard> getList() {
        return list;
    }

    @Override
    public PunchCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_punchcard, parent, false);
        ViewHolder vh = new ViewHolder(itemView);
        return vh;
    }

    @Override
    public void onBindViewHolder(PunchCardAdapter.ViewHolder viewHolder, int position) {
        PunchCard punchcard = list.get(position);
        if(punchcard != null){
            // The first card always shows its month header; each later card shows it only when its
            // month differs from the previous card's.
            if(position == 0){
                viewHolder.tv_time.setVisibility(View.VISIBLE);
            } else {
                PunchCard lastPunchCard = list.get(position - 1);
                // Example: entries in March, March and April show headers at positions 0 and 2
                // only.
                String lastTrainDate = DateUtil.getMonth(lastPunchCard.getTrain_date());
                String trainDate = DateUtil.getMonth(punchcard.getTrain_date());
                if(lastTrainDate.equals(trainDate)){
                    viewHolder.tv_time.setVisibility(View.GONE);
                } else {
                    viewHolder.tv_time.setVisibility(View.VISIBLE);
                }
            }

            // The line below a card is shown only when the next card falls in the same month, so
            // the line links cards within a month and stops at a month change or at the last card.
            if (position + 1  <= list.size() - 1) {
                PunchCard nextPunchCard = list.get(position + 1);
                String nextTrainDate = DateUtil.getMonth(nextPunchCard.getTrain_date());
                String trainDate = DateUtil.getMonth(punchcard.getTrain_date());
                if (nextTrainDate.equals(trainDate)) {
                    viewHolder.bottom_line.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the line's space, so card heights stay the
                    // same.
                    viewHolder.bottom_line.setVisibility(View.INVISIBLE);
                }
            } else {
                viewHolder.bottom_line.setVisibility(View.INVISIBLE);
            }

            // A null or empty date blanks both labels, so a recycled card does not keep an old
            // date.
            if(!TextUtils.isEmpty(punchcard.getTrain_date())) {
                String train_date = DateUtil.getYearMonth(punchcard.getTrain_date());
                viewHolder.tv_time.setText(train_date);
                viewHolder.tv_day.setText(DateUtil.getSubDate(punchcard.getTrain_date()));
            }else{
                viewHolder.tv_time.setText("");
                viewHolder.tv_day.setText("");
            }

            viewHolder.tv_count.setText("第" + String.valueOf(punchcard.getCount()) + "次");
            viewHolder.tv_heart.setText("最高运动心率：" + punchcard.getHeartRates() + "次/分钟");

            //记载用户信息
            LoginBean userInfo = MyApp.getInstance().getUserData();
            // The values start at 0 and are parsed in order, so a NumberFormatException leaves
            // that value and all later ones at 0; a bad age, for instance, also leaves heartRate,
            // bmiLow and bmiHigh at 0.
            int age = 0, heartRate = 0, bmiLow = 0, bmiHigh = 0;
            try {
                age = Integer.parseInt(userInfo.age);
                heartRate = Integer.parseInt(punchcard.getHeartRates());
                bmiLow = Integer.parseInt(userInfo.bmiLow);
                bmiHigh = Integer.parseInt(userInfo.bmiHigh);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }

            //计算理论心率范围
            float lowvalue = (220 - age) * bmiLow * 0.01f;
            // Example: age 30, bmiLow 60 and bmiHigh 80 give (220-30)*60*0.01 = 114 and
            // 190*80*0.01 = 152.
            float highvalue = (220 - age) * bmiHigh * 0.01f;
            float maxRate = 0, minRate = 0;
            // The swap keeps minRate no larger than maxRate even when bmiLow exceeds bmiHigh.
            if (lowvalue > highvalue) {
                maxRate = lowvalue;
                minRate = highvalue;
            } else {
                maxRate = highvalue;
                minRate = lowvalue;
            }

            //根据运动的心率，分三个阶段
            // <minRate 低运动量
            // >=minRate && <maxRate 适合
            // >=maxRate 高
            if (heartRate < minRate) {
                // The colours come from YWChannel's resources, not from the adapter's context.
                viewHolder.tv1.setTextColor(YWChannel.getResources().getColor(R.color.card_low));
                viewHolder.tv1.setText("运动强度不够，请继续努力！");
                viewHolder.iv_img.setImageResource(R.drawable.xlh);
            } else if (heartRate >= minRate && heartRate < maxRate) {
                viewHolder.tv1.setTextColor(YWChannel.getResources().getColor(R.color.card_center));
                viewHolder.tv1.setText("您的运动强度合适，请继续保持！");
                viewHolder.iv_img.setImageResource(R.drawable.xll);
            } else {
                viewHolder.tv1.setTextColor(YWChannel.getResources().getColor(R.color.card_high));
                viewHolder.tv1.setText("运动强度太大，请减少运动量！");
                viewHolder.iv_img.setImageResource(R.drawable.xl);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_time)
        TextView tv_time;

        @Bind(R.id.tv_day)
        TextView tv_day;

        @Bind(R.id.tv_count)
        TextView tv_count;

        @Bind(R.id.tv_heart)
        TextView tv_heart;

        @Bind(R.id.tv1)
        TextView tv1;

        @Bind(R.id.iv_img)
        ImageView iv_img;

        @Bind(R.id.bottom_line)
        View bottom_line;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @Bind fields through this ViewHolder's binder; the fields are null before
            // this call.
            ButterKnife.bind(this, itemView);
        }

    }
}
