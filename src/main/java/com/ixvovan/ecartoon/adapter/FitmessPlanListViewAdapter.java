/*
 * Backs a ListView of course time slots, where each row shows a start-end time range, a course or
 * meal label, and a person's name and avatar. The mode passed at construction chooses the label:
 * mode 2 shows mealNum and hides the button, and any other mode shows the course name and wires
 * the button to getFindPlanByCourse. That method asks the server for the course's action list and,
 * when the list is non-empty, opens PlayPlanActivity with the list and the course item. The
 * logged-in user is read once in the constructor and reused for every row.
 */
package com.ixvovan.ecartoon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.activity.PlayPlanActivity;
import com.ixvovan.ecartoon.bean.ActionListBean;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FitmessPlanListViewAdapter extends BaseAdapter {

    private List<CourseListItem> list;
    private BaseActivity cxt;
    private LayoutInflater lif;
    /**
     * Read once at construction; getView uses it for the name and avatar when the current app user
     * is not a coach.
     */
    private LoginBean user;
    /**
     * 2 selects meal display; any other value selects course display with the plan button.
     */
    private int mode;

    public FitmessPlanListViewAdapter(BaseActivity cxt, List<CourseListItem> list, int mode) {
        super();
        this.list = list;
        this.cxt = cxt;
        this.mode = mode;
        lif = (LayoutInflater) cxt.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        user = cxt.getMyApplication().getUserInfo();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public CourseListItem getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the item in it.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder v;
        if (convertView == null) {
            // Inflated with a null parent, so layout params from the root of fitnessplan_list_item
            // are not applied.
            convertView = lif.inflate(R.layout.fitnessplan_list_item, null);
            v = new viewHolder();
            v.textView1 = (TextView) convertView.findViewById(R.id.tv_item_myclass_time);
            v.textView2 = (TextView) convertView.findViewById(R.id.tv_item_myclass_name);
            v.uname = (TextView) convertView.findViewById(R.id.tv_name);
            v.btn = (ImageView) convertView.findViewById(R.id.btn);
            v.img_head = (ImageView) convertView.findViewById(R.id.iv_head);
            convertView.setTag(v);
        } else {
            v = (viewHolder) convertView.getTag();
        }
        // Example: a start time of 09:00 and an end time of 10:00 render as 09:00-10:00.
        v.textView1.setText(getItem(position).getStartTime() + "-" + getItem(position).getEndTime());
        if (mode == 2) {
            // Both branches set the button's visibility explicitly because convertView may be a
            // row that was bound earlier.
            v.btn.setVisibility(View.GONE);
            v.textView2.setText(getItem(position).mealNum);
        } else {
            v.btn.setVisibility(View.VISIBLE);
            v.textView2.setText(getItem(position).getCourse());

            // A new listener is set on each bind so that a recycled row acts on the item at its
            // current position.
            v.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getFindPlanByCourse(getItem(position));
                }
            });
        }


        Member member = getItem(position).getMember();

        // Coaches see the member attached to the row, while other users see their own stored name
        // and picture; either way, this happens only when the row has a member.
        if (member != null) {
            if (cxt.getMyApplication().isCoach()) {
                v.uname.setText("_" + member.name);
                String url = "http://images.example/picture/" + member.getImage();
                Glide.with(MyApp.getInstance()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(v.img_head);
            } else {
                if (user != null) {
                    v.uname.setText("_" + user.getName());
                    String url = "http://images.example/picture/" + user.getImage();
                    Glide.with(MyApp.getInstance()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(v.img_head);
                }
            }
        } else {
            // Clearing the name and cancelling the Glide request stops a recycled row from showing
            // the previous row's person.
            v.uname.setText("");
            Glide.clear(v.img_head);
        }

        return convertView;
    }

    class viewHolder {
        TextView textView1;
        TextView textView2;

        TextView uname;
        ImageView btn;
        ImageView img_head;
    }


    /**
     * Sends the message value from the user data as uuid, together with the course id. The request
     * runs on an io thread and its result is handled on the main thread.
     */
    public void getFindPlanByCourse(final CourseListItem item) {
        LoginBean userdata  = MyApp.getInstance().getUserData();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("id", item.getId());

        DataRetrofit.getService().findPlanByCourse(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ActionListBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ActionListBean data) {
                        // Nothing happens when success is false. A successful reply with no items
                        // shows a toast asking the user to edit this course's training plan
                        // instead of opening the player.
                        if (data.success) {
                            List<ActionListBean.ActionListItem> list = data.items;
                            if (list != null && list.size() > 0) {
                                Intent it = new Intent();
                                it.setClass(cxt, PlayPlanActivity.class);
                                // The cast only satisfies the putExtra overload; the actual list
                                // and its items must be serializable for the intent to be
                                // delivered.
                                it.putExtra("list", (Serializable) list);
                                it.putExtra("data", item);
                                cxt.startActivity(it);
                            } else {
                                cxt.showToast("请编辑该课程的训练方案！");
                            }
                        }
                    }
                });
    }
}
