/*
 * Shows one coach's home page: the coach id and an optional avatar name arrive as intent extras,
 * and a Retrofit call run on the io scheduler fills the name, star rating, score, a horizontal
 * list of private courses and a vertical stack of plan rows. Two flags set in onCreate record
 * whether the signed-in non-coach user has any coach and whether it is this coach. Those flags
 * decide the join/remove label, whether the rating bar is editable, and which request btnClick
 * sends. Remove, join and grade requests go through UIDataProcess.reqData with a progress dialog,
 * and a result with code 1001 reloads the page.
 */
package com.ixvovan.ecartoon.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.CoachHomeBean;
import com.ixvovan.ecartoon.bean.FindMememberHomeCoach;
import com.ixvovan.ecartoon.bean.Grade;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PrivateInfo;
import com.ixvovan.ecartoon.bean.RemoveCoach;
import com.ixvovan.ecartoon.bean.RequestJoin;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * description : 教练主页
 */

public class CoachHomeActivity extends BaseActivity {
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.plun)
    private TextView plun;
    @ViewInject(id = R.id.tv_coachfirst_score)
    private TextView tv_score;
    @ViewInject(id = R.id.ratingbar_coachhome)
    private RatingBar ratingBar;
    @ViewInject(id = R.id.iv_image)
    private ImageView iv_image;
    @ViewInject(id = R.id.rlv1)
    private RecyclerView rlv1;
    @ViewInject(id = R.id.rlv2)
    private LinearLayout rlv2;
    @ViewInject(id = R.id.empty1)
    private LinearLayout empty1;
    @ViewInject(id = R.id.empty2)
    private LinearLayout empty2;
    @ViewInject(id = R.id.ptrsv)
    private ScrollView ptrsv;
    /**
     * Views injected with a click attribute send taps to btnClick, which picks the action by view
     * id.
     */
    @ViewInject(id = R.id.ll_phone, click = "btnClick")
    private LinearLayout ll_phone;
    @ViewInject(id = R.id.ll_join, click = "btnClick")
    private LinearLayout ll_join;
    @ViewInject(id = R.id.tv_join, click = "btnClick")
    private TextView tv_join;
    @ViewInject(id = R.id.ll_desc, click = "btnClick")
    private LinearLayout ll_desc;
    @ViewInject(id = R.id.tv_course, click = "btnClick")
    private TextView tv_course;
    /**
     * Coach id from the "id" extra; sent with every request and passed on to the screens opened
     * from here.
     */
    private String id;
    /**
     * Avatar file name from the "image" extra; when present it wins over the image in the loaded
     * profile.
     */
    private String imageUrl;
    private LvAdapter1 adapter1;
    /**
     * Null until the first successful load, so the course, chat and profile taps do nothing before
     * then.
     */
    private CoachHomeBean coachhomeInfo;
    /**
     * True only when the user is not a coach and their stored coach id equals this page's id.
     */
    private boolean isMyCoach=false;
    /**
     * True when the stored coach id is non-empty, whichever coach that is; requestJoin uses it to
     * refuse a second coach.
     */
    private boolean isHaveCoach=false;
    private LoginBean userdata;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_home);
        // Injection looks views up in the content view, so it must follow setContentView or every
        // injected field stays null.
        FinalActivity.initInjectedView(this);
        setTitle("教练");
        id=getIntent().getStringExtra("id");
        imageUrl = getIntent().getStringExtra("image");
        if(!TextUtils.isEmpty(imageUrl)){
            Glide.with(getApplicationContext()) .load("http://img.example/picture/" + imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.icon_head_default).into(iv_image);
        }
        // Coaches skip this block, so for them both flags stay false.
        if(!MyApp.getInstance().isCoach()){
            FindMememberHomeCoach coach = MyApp.getInstance().getUserData().getCoach();
            if(coach!=null){
                String coachId = coach.getId();
                if(!TextUtils.isEmpty(coachId)){
                    isHaveCoach=true;
                }
                if(id.equals(coachId)){
                    isMyCoach=true;
                }
            }
        }

        // Cached user record; the remove dialog reads the coach name from it.
        userdata = MyApp.getInstance().getUserData();
        // init reads isMyCoach, so the flags must be set before it runs; the load then starts.
        init();
        findCoachHome();
    }
    private void init(){
        if(isMyCoach){
            tv_join.setText("解除私教");
        }
        // Only a member of this coach can change the bar; for others it is display-only.
        ratingBar.setIsIndicator(!isMyCoach);
        // The adapter starts empty and is filled by findCoachHome.
        adapter1=new LvAdapter1();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rlv1.setLayoutManager(linearLayoutManager);
        rlv1.setAdapter(adapter1);
    }
    /**
     * Both ll_join and tv_join run the same hire-or-remove logic, so either tap target behaves
     * alike.
     */
    public void btnClick(View v){
        switch (v.getId()){
            case R.id.btn_coachhome_star:
                //评分
                if(!isMyCoach){
                    showToast("您不是TA的会员，不能评分！");
                    return;
                }
                if(ratingBar.getRating()==0){
                    showToast("请先评分");
                    return;
                }
                grade();
                break;
            case R.id.tv_course://开课
                // Opens the course screen with the coach's id, membership flag, name, role, uuid
                // and head image from the loaded profile.
                if(coachhomeInfo!=null){
                    Intent intent=new Intent(this,MyClassActivity.class);
                    intent.putExtra("id",id);
                    intent.putExtra("isMyCoach",isMyCoach);
                    intent.putExtra("name",coachhomeInfo.name);
                    intent.putExtra("role",coachhomeInfo.type);
                    intent.putExtra("uuid",coachhomeInfo.message);
                    intent.putExtra("headimage",coachhomeInfo.image);
                    startActivity(intent);
                }
                break;
            case R.id.ll_join://聘请或解除私教
                if(isMyCoach){
                    // Removal runs only after the user confirms in the dialog; the name shown
                    // comes from the cached user record.
                    dialogOpen("解除私教","您确定要解除 "+userdata.getCoach().getName()+" 吗？",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeCoach();
                        }
                    }
                     );
                }else {
                    requestJoin();
                }
                break;
            case R.id.tv_join://聘请或解除私教
                if(isMyCoach){
                    dialogOpen("解除私教","您确定要解除 "+userdata.getCoach().getName()+" 吗？",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeCoach();
                        }
                    }
                    );
                }else {
                    requestJoin();
                }
                break;
            case R.id.ll_phone://打开聊天界面
                // Chat is keyed by the coach id from the loaded profile.
                if (coachhomeInfo != null) {
                    Intent intent = MyApp.getInstance().getmIMKit().getChattingActivityIntent(String.valueOf(coachhomeInfo.id), "YOUR_IM_APP_KEY");
                    this.startActivity(intent);
                }
                break;
            case R.id.ll_desc://教练简介
                if(coachhomeInfo!=null){
                    Intent intent=new Intent(this,CoachProfilesActivity.class);
                    intent.putExtra("title",coachhomeInfo.name);
                    intent.putExtra("id",id);
                    startActivity(intent);
                }
                break;

        }
    }

    /**
     * Sends only the user's uuid; the server is given no coach id, so it acts on the user's
     * current coach.
     */
    private void removeCoach(){
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        UIDataProcess.reqData(RemoveCoach.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object arg0) {
                RemoveCoach fm = (RemoveCoach) arg0;
                if (fm != null && fm.getSuccess()) {
                    showToast("成功解除私教");
                    LoginBean userdata1 = MyApp.getInstance().getUserData();
                    // The cached coach fields are set to empty strings, so the TextUtils.isEmpty
                    // check in onCreate later finds no coach.
                    userdata1.getCoach().setId("");
                    userdata1.getCoach().setName("");
                    userdata1.getCoach().setAppraiseCount("");
                    userdata1.getCoach().setScore("");
                    // Saves the cleared record so other screens see the change, then resets the
                    // label and both flags locally.
                    MyApp.getInstance().setUserInfo(userdata1);
                    tv_join.setText("聘请私教");
                    isMyCoach=false;
                    isHaveCoach=false;
                } else {
                    // A null reply gets a generic message; a refused one shows the server's
                    // message.
                    showToast(fm != null ? fm.getMessage() : "获取数据失败");
                }
            }

            @Override
            public void onRuning(Object arg0) {

            }

            @Override
            public void onReqStart() {
                // The dialog opened here is closed in onFinish.
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(Object arg0) {
                showToast("请检查网络");
            }
        });

    }
    /**
     * Two local checks stop the request before any network call: coaches may not apply, and users
     * who already have a coach may not apply.
     */
    private void requestJoin(){
        if(MyApp.getInstance().isCoach()){
            showToast("您是教练，不能申请！");
            return;
        }
        if(isHaveCoach){
            showToast("您已有私教，不能申请！");
            return;
        }
        // Reads the current user record rather than the field, so a uuid saved after onCreate is
        // used.
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("id", id);
        UIDataProcess.reqData(RequestJoin.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object arg0) {
                RequestJoin fm = (RequestJoin) arg0;
                if (fm != null && fm.getSuccess()) {
                    showToast("申请发送成功");
                } else {
                    showToast(fm != null ? fm.getMessage() : "获取数据失败");
                }
            }

            @Override
            public void onRuning(Object arg0) {

            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(Object arg0) {
                showToast("请检查网络");
            }
        });

    }
    private void grade(){
        // Stars map to a 0 to 100 score by multiplying by 20; 4.5 stars gives 90.0, sent as the
        // string "90.0".
        String score =ratingBar.getRating()*20f+"";
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        // The server takes a JSON array, here with one entry holding the coach id, an empty memo
        // and the score.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("memo", "");
            jsonObject.put("score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        String s = jsonArray.toString();
        try {
            // The array text is URL-encoded as UTF-8 before it goes into the "jsons" parameter; if
            // encoding fails the key is left out.
            params.put("jsons", URLEncoder.encode(s,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        UIDataProcess.reqData(Grade.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object arg0) {
               Grade fm = (Grade) arg0;
                // Success, a server message and a null reply each get their own toast.
                if (fm != null) {
                    if(fm.getSuccess()){
                        showToast("评分成功");
                    }else {
                        showToast(fm.getMessage());
                    }
                } else {
                    showToast("获取数据失败");
                }
            }

            @Override
            public void onRuning(Object arg0) {

            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(Object arg0) {
                showToast("请检查网络");
            }
        });



    }
    /**
     * 首页教练
     */
    private void findCoachHome(){
        // The dialog is closed in onCompleted or onError, whichever ends the stream.
        showProgressDialog("");
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid",MyApp.getInstance().getUserInfo().message);
        params.put("id",id);
        // The request runs on the io scheduler and results arrive on the main thread, so views can
        // be changed in onNext.
        DataRetrofit.getService().findCoachHome(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CoachHomeBean>() {
                    @Override
                    public void onCompleted() {
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        removeProgressDialog();
                    }

                    @Override
                    public void onNext(CoachHomeBean coach) {
                        // A reply without success changes nothing on screen and shows no message.
                        if(coach.success){
                            coachhomeInfo=coach;
                            plun.setText(coach.appraiseCount+"人评价 >");
                            tv_name.setText(coachhomeInfo.name);
                            // The average grade uses the same 0 to 100 scale as grade(); an
                            // average of 90 shows as 4.5 stars.
                            ratingBar.setRating(Float.parseFloat(coachhomeInfo.avgGrade+"")/20);
                            tv_score.setText(coachhomeInfo.avgGrade+"分");
                            // The profile image is used only when no image extra came in, so an
                            // avatar loaded in onCreate is not replaced.
                            if(TextUtils.isEmpty(imageUrl)){
                                Glide.with(getApplicationContext()).load("http://img.example/picture/" + coachhomeInfo.image).diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .error(R.drawable.icon_head_default).into(iv_image);
                            }
                            List<PrivateInfo> item = coach.privateList;
                            // The course list is replaced only when the reply has items; a missing
                            // or empty list keeps earlier items.
                            if(item!=null && item.size()>0){
                                adapter1.clearAll();
                                adapter1.addAll(item);
                            }
                            // The empty placeholder depends on what the adapter holds after the
                            // update, not on the reply alone.
                            if(adapter1.getItemCount()==0){
                                empty1.setVisibility(View.VISIBLE);
                                rlv1.setVisibility(View.GONE);
                            }
                            List<PlanInfo> planList = coach.planList;
                            // Plan rows are rebuilt from scratch on each load that has plans; with
                            // none, the empty placeholder replaces the container.
                            if(planList!=null && !planList.isEmpty()){
                                rlv2.removeAllViews();
                                for(final PlanInfo item1:planList){
                                    View view = createPlanView(item1);
                                    if(view!=null){
                                        rlv2.addView(view);
                                    }
                                }

                            }else{
                                empty2.setVisibility(View.VISIBLE);
                                rlv2.setVisibility(View.GONE);
                            }
                        }
                    }
                });


    }
    /**
     * Builds one plan row that is added straight into the LinearLayout, without a RecyclerView.
     */
    private View createPlanView(final PlanInfo item){
        // With no parent given, the row root's layout parameters from XML are not applied; addView
        // then gives it default ones.
        View v = LayoutInflater.from(this).inflate(R.layout.item_coach_plan, null, false);
        PlanViewHolder holder=new PlanViewHolder(v);
        holder.tv_name.setText(item.plan_name);
        holder.tv_descr.setText(item.briefing);
        holder.tv_price.setText(String.valueOf(item.unit_price));
        Glide.with(getApplicationContext()) .load("http://img.example/picture/" + item.image1).diskCacheStrategy(DiskCacheStrategy.ALL).
                error(R.drawable.icon_placeholder).into(holder.image);
        holder.ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(CoachHomeActivity.this,PlanInfoActivity.class);
                // Opens plan details with type 3 and this plan's id.
                intent.putExtra("type",3);
                intent.putExtra("id",item.id);
                startActivity(intent);
            }
        });
        return v;

    }
    /**
     * Backs the horizontal course list; it holds its own copy of the items, filled through addAll
     * and clearAll.
     */
    public class LvAdapter1 extends RecyclerView.Adapter<LvAdapter1.ViewHolder> {
        private List<PrivateInfo> list=new ArrayList<>();
        /**
         * Appends rather than replaces, so findCoachHome calls clearAll first to avoid showing
         * items twice.
         */
        public void addAll(List<PrivateInfo> list){
            this.list.addAll(list);
            notifyDataSetChanged();
        }
        public void clearAll(){
            this.list.clear();
            notifyDataSetChanged();
        }
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coach_class, viewGroup, false);
            return new ViewHolder(v);
        }
        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final PrivateInfo item = list.get(position);
            holder.tv_name.setText(item.name);
            // A cost of zero is shown as free; any other cost is shown as its plain number.
            if(item.cost==0){
                holder.tv_price.setText("免费");
            }else {
                holder.tv_price.setText(item.cost+"");
            }
            Glide.with(getApplicationContext()) .load("http://img.example/picture/" + item.image1).diskCacheStrategy(DiskCacheStrategy.ALL).
                    error(R.drawable.icon_placeholder).into(holder.image);
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each course row opens course details with that course's id.
                    Intent intent=new Intent(CoachHomeActivity.this, CourseInfoActivity.class);
                    intent.putExtra("id",item.id);
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        /**
         * Fields are filled by id injection from the inflated row view.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            @ViewInject(id = R.id.ll)
            LinearLayout ll;
            @ViewInject(id = R.id.image)
            ImageView image;
            @ViewInject(id = R.id.tv_name)
            TextView tv_name;
            @ViewInject(id = R.id.tv_descr)
            TextView tv_descr;
            @ViewInject(id = R.id.tv_price)
            TextView tv_price;
            @ViewInject(id = R.id.tv_count)
            TextView tv_count;
            public ViewHolder(View view) {
                super(view);
                FinalActivity.initInjectedView(this,view);
            }
        }
    }
    /**
     * Plain holder for createPlanView; it is not tied to RecyclerView and keeps no state beyond
     * the injected views.
     */
    public class PlanViewHolder {
        @ViewInject(id = R.id.ll)
        LinearLayout ll;
        @ViewInject(id = R.id.image)
        ImageView image;
        @ViewInject(id = R.id.tv_name)
        TextView tv_name;
        @ViewInject(id = R.id.tv_descr)
        TextView tv_descr;
        @ViewInject(id = R.id.tv_price)
        TextView tv_price;
        @ViewInject(id = R.id.tv_count)
        TextView tv_count;
        public PlanViewHolder(View view) {
            FinalActivity.initInjectedView(this,view);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK reloads the page; every result still goes to the
        // superclass.
        if (resultCode == RESULT_OK && requestCode==1001) {
           findCoachHome();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
