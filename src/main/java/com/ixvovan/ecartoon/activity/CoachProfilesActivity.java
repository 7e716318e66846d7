/*
 * Shows one coach's profile: a style label, speciality labels, an HTML description, and two
 * horizontal strips of image cards for projects and certificates. onCreate binds the views, then
 * init reads the coach id and title from the launching intent, wires both RecyclerViews to their
 * adapters and calls loadData. loadData fetches the profile on an IO thread and hands a successful
 * result to initDataView on the main thread, which fills the text views and refills both adapters.
 * The two adapters share one card layout and differ only in the item type and in which name and
 * image fields they read.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CoachProfileBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CoachProfilesActivity extends BaseActivity {

    @Bind(R.id.et_type)
    TextView etType;
    @Bind(R.id.et_good)
    TextView etGood;
    @Bind(R.id.et_content)
    TextView etContent;
    @Bind(R.id.rlv1)
    RecyclerView rlv1;
    @Bind(R.id.empty1)
    LinearLayout empty1;
    @Bind(R.id.rlv2)
    RecyclerView rlv2;
    @Bind(R.id.empty2)
    LinearLayout empty2;
    @Bind(R.id.ll_all)
    LinearLayout llAll;
    /**
     * Coach id from the intent extra "id", sent as the id parameter of the profile request.
     */
    private String id;
    private String title;
    private LoadingViewLayout loadingView;
    private LoginBean userdata;
    private LvAdapter1 adapter1;
    private LvAdapter2 adapter2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_profile);
        ButterKnife.bind(this);
        // This title is replaced in init by the intent's "title" extra.
        setTitle("教练简介");
        // init must run after ButterKnife.bind because it uses rlv1 and rlv2.
        init();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        userdata = MyApp.getInstance().getUserData();
        setTitle(title);
        adapter1 = new LvAdapter1();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Each strip gets its own LinearLayoutManager, because a layout manager can be attached to
        // only one RecyclerView.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv1.setLayoutManager(layoutManager);
        rlv1.setAdapter(adapter1);

        adapter2 = new LvAdapter2();
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv2.setLayoutManager(layoutManager2);
        rlv2.setAdapter(adapter2);
        // The request starts last, so both adapters already exist when a response arrives.
        loadData();
    }

    /**
     * Only the first baseList entry is read. Each section is skipped when its list is null, which
     * leaves whatever that section showed before.
     */
    protected void initDataView(CoachProfileBean bean) {
        if (bean.baseList != null && !bean.baseList.isEmpty()) {
            etType.setText(toChineseStyle(bean.baseList.get(0).style));
            etGood.setText(toChineseSpeciality(bean.baseList.get(0).speciality));
            String description = bean.baseList.get(0).description;
            // Html.fromHtml turns the description's markup into styled text. An empty or null
            // description clears the view instead.
            if (!TextUtils.isEmpty(description)) {
                Spanned spanned = Html.fromHtml(description);
                etContent.setText(spanned);
            } else
                etContent.setText("");
        }
        if (bean.projectList != null) {
            // The adapter is cleared before addAll, so a repeated response replaces the cards
            // rather than appending to them.
            adapter1.clearAll();
            adapter1.addAll(bean.projectList);
            // An empty list hides the strip and shows the empty1 placeholder in its place.
            if (adapter1.getItemCount() == 0) {
                empty1.setVisibility(View.VISIBLE);
                rlv1.setVisibility(View.GONE);
            }
        }
        if (bean.certificateList != null) {
            adapter2.clearAll();
            adapter2.addAll(bean.certificateList);
            if (adapter2.getItemCount() == 0) {
                empty2.setVisibility(View.VISIBLE);
                rlv2.setVisibility(View.GONE);
            }
        }
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        // The uuid value is taken from the message field of the stored user info.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        // The request runs on the IO scheduler and its callbacks run on the main thread, which
        // onNext needs because it updates views.
        DataRetrofit.getService().findCoachProfile(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoachProfileBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is reported only as a toast of the exception text, and the
                        // views keep their layout defaults.
                        showToast(e.toString());
                    }

                    @Override
                    public void onNext(CoachProfileBean bean) {
                        // A response whose success flag is false is dropped without any message.
                        if (bean.success) {
                            initDataView(bean);
                        }
                    }
                });
    }

    /**
     * Certificate cards for rlv2. The adapter keeps its own list, so the caller's list is only
     * read during addAll.
     */
    public class LvAdapter2 extends RecyclerView.Adapter<LvAdapter2.ViewHolder> {
        private List<CoachProfileBean.Certificate> list = new ArrayList<>();

        /**
         * notifyDataSetChanged redraws every card, with no per-item change tracking.
         */
        public void addAll(List<CoachProfileBean.Certificate> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_coach_project, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CoachProfileBean.Certificate item = list.get(position);
            holder.tv_name.setText(item.certificateName);
            // Glide gets the application context, so the load isn't tied to this activity's
            // lifecycle. The URL is a fixed prefix plus certificateImage, the fetched image is
            // cached on disk, and a failed load shows icon_placeholder.
            Glide.with(CoachProfilesActivity.this.getApplicationContext())
                    .load("http://pictures.example/picture/" + item.certificateImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_placeholder)
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(id = R.id.image)
            ImageView image;
            @ViewInject(id = R.id.ll)
            LinearLayout ll;
            @ViewInject(id = R.id.tv_name)
            TextView tv_name;

            public ViewHolder(View view) {
                super(view);
                // FinalActivity.initInjectedView fills the @ViewInject fields from the card view,
                // so these holders rely on that library rather than ButterKnife.
                FinalActivity.initInjectedView(this, view);
            }
        }
    }

    /**
     * Project cards for rlv1, built the same way as LvAdapter2 but reading projectName and
     * projectImage.
     */
    public class LvAdapter1 extends RecyclerView.Adapter<LvAdapter1.ViewHolder> {
        private List<CoachProfileBean.Project> list = new ArrayList<>();

        public void addAll(List<CoachProfileBean.Project> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_coach_project, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            CoachProfileBean.Project item = list.get(position);
            holder.tv_name.setText(item.projectName);
            // Uses the same loading rules as the certificate cards, with projectImage appended to
            // the prefix.
            Glide.with(CoachProfilesActivity.this.getApplicationContext())
                    .load("http://pictures.example/picture/" + item.projectImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_placeholder)
                    .into(holder.image);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(id = R.id.image)
            ImageView image;
            @ViewInject(id = R.id.ll)
            LinearLayout ll;
            @ViewInject(id = R.id.tv_name)
            TextView tv_name;

            public ViewHolder(View view) {
                super(view);
                FinalActivity.initInjectedView(this, view);
            }
        }
    }

    // Turns the letter codes of the coaching style into display labels.
    private String toChineseStyle(String style) {
        // Each code letter is replaced wherever it occurs, so "AB" becomes both labels joined with
        // no separator. The labels contain no code letters, so the second replace can't alter the
        // first. An empty or null input gives an empty string.
        return TextUtils.isEmpty(style) ? "" : style
                .replace("A", "私人教练")
                .replace("B", "团体教练");
    }

    // Turns the letter codes of the coach's specialities into display labels.
    private String toChineseSpeciality(String speciality) {
        // Uses the same scheme for codes A to D. For example, "AC" yields the A label followed by
        // the C label. Letters outside A to D pass through unchanged.
        return TextUtils.isEmpty(speciality) ? "" : speciality
                .replace("A", "瘦身减重")
                .replace("B", "健美增肌")
                .replace("C", "运动康复")
                .replace("D", "提高运动表现");
    }
}
