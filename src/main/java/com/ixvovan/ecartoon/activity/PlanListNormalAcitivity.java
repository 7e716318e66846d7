/*
 * Shows a paged, searchable list of plans that can be narrowed by a filter popup, and opens a
 * plan's detail screen on tap. Every load goes through loadData: a refresh resets to page 1 and a
 * load-more asks for the next page. Both send the user uuid, a page size of 10 and a URL-encoded
 * JSON array holding the search keyword and four filter values. Refreshes come from
 * pull-to-refresh, the search key, the error button and the two popup buttons; load-more comes
 * from reaching the bottom of sv or the end of the list. The fields page, isFull, isRefreshing and
 * reqSeq tie these calls together, so stale replies are skipped and load-more stops once a short
 * page arrives.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.PlanInfoAdapter;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PlanList;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.SwipeScrollView;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanListNormalAcitivity extends BaseActivity
{
    @ViewInject(id = R.id.img_wangyan)
    private ImageView img_wangyan;
    @ViewInject(id = R.id.et)
    private AppCompatEditText et;
    @ViewInject(id = R.id.gv)
    private ListView gv;
    @ViewInject(id = R.id.sv)
    private SwipeScrollView sv;
    @ViewInject(id = R.id.ll)
    private LinearLayout ll;
    private LoadingViewLayout loadingView;
    private LoadingFooter mLoadingFooter;
    private PlanInfoAdapter adapter;
    @ViewInject(id = R.id.swipeRl)
    private SwipeRefreshLayout swipeLayout;
    /**
     * Built on the first showFilter call and then kept, so box states survive between openings.
     */
    private PopupWindow mPopupWindow;
    /**
     * Filter values sent as planType, applyObject, scene and planTime. Each holds the comma-joined
     * tags picked in one popup group, or null after a reset.
     */
    private String type=null;
    private String level=null;
    private String loc=null;
    private String day=null;

    /**
     * Bound to the main looper so the delayed runnable touches views on the UI thread. Only the
     * popup's reset button posts it; the runnable closes the popup, shows loading and reloads from
     * page 1.
     */
    private android.os.Handler handler=new android.os.Handler(Looper.getMainLooper());
    private Runnable runnable=new Runnable()
    {
        @Override
        public void run()
        {
            if (mPopupWindow!=null)
            {
                mPopupWindow.dismiss();
            }
            if (loadingView!=null)
            {
                loadingView.showLoading();
            }
            loadData(true);
        }
    };

    /**
     * Number of the next page to request. It starts at 1, goes back to 1 on each refresh and grows
     * by one after each non-empty page.
     */
    private int page=1;
    /**
     * Set once a page comes back with fewer than 10 plans or none; load-more then stops until the
     * next refresh clears it.
     */
    private boolean isFull=false;
    // isRefreshing is set while a page-1 request runs. reqSeq numbers requests so that replies to
    // replaced ones are skipped.
    private boolean isRefreshing=false;
    private int reqSeq=0;

    @Override
    protected void onDestroy()
    {
        if (handler!=null)
        {
            // Drops a reset reload still waiting on the handler, so it never runs after the screen
            // is gone.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_planlist);
        FinalActivity.initInjectedView(this);

        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        setToolBarRightText("筛选");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_1:
                showFilter();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void init()
    {
        LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)img_wangyan.getLayoutParams();
        // Keeps the banner at a 1125:587 width-to-height ratio whatever the screen width. For
        // example, with diaplayWidth 1080, 1080*587/1125 gives 563 after integer division.
        params.height=diaplayWidth*587/1125;
        img_wangyan.setLayoutParams(params);

        img_wangyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlanWangYanActivity.class);
            }
        });

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData(true);
            }
        });

        mLoadingFooter=new LoadingFooter(this);
        // The footer sits under the list inside ll and shows load-more progress through its Idle
        // and Loading states.
        ll.addView(mLoadingFooter.getView());

        adapter=new PlanInfoAdapter(this);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
            {
                Intent intent=new Intent(PlanListNormalAcitivity.this,PlanInfoActivity.class);
                // PlanInfoActivity receives type 3 and the id of the tapped plan, taken from the
                // adapter.
                intent.putExtra("type",3);
                intent.putExtra("id",adapter.getItem(position).id);
                startActivity(intent);
            }
        });

        // Reaching the bottom of sv asks for the next page; loadData drops the call while a
        // request is running.
        sv.setOnScrollListener(new SwipeScrollView.OnScrollToBottomListener() {
            @Override public void onBottom() {
                loadData(false);
            }
        });
        // The list scrolls on its own, below sv: its last row coming into view asks for the next
        // page too.
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The end is reached when the first visible index plus the visible count reaches
                // the item count, and the totalItemCount check keeps an empty list from calling.
                // onScroll fires many times per gesture, so repeated calls rely on the guard in
                // loadData.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadData(false);
                }
            }
        });

        // The loading, empty and error views are shown around swipeLayout; the error button
        // retries with a full refresh.
        loadingView = new LoadingViewLayout(this,swipeLayout);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                loadingView.showLoading();
                loadData(true);
            }
        });
        loadingView.showLoading();

        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search key is consumed; returning false for other actions lets the text
                // field handle them as usual.
                boolean flag=true;
                if (actionId==EditorInfo.IME_ACTION_SEARCH)
                {
                    loadingView.showLoading();
                    loadData(true);
                    Utils.hideKeyboard(PlanListNormalAcitivity.this, et);
                } else
                {
                    flag=false;
                }
                return flag;
            }
        });
        loadData(true);
    }

    private void loadData(final boolean isRefresh)
    {
        // A load-more call is dropped while any request is running. A refresh always goes ahead,
        // and replies to the requests it replaces are ignored.
        if(!isRefresh && (isRefreshing || mLoadingFooter.getState() == LoadingFooter.State.Loading)){
            return;
        }else{
            // A refresh starts over from page 1 and clears isFull so load-more works again.
            if(isRefresh){
                page=1;
                isFull=false;
                isRefreshing=true;
            }else{
                // With no pages left, the footer is reset to Idle and no request is sent.
                if(isFull){
                    mLoadingFooter.setState(LoadingFooter.State.Idle);
                    return;
                }else{
                    mLoadingFooter.setState(LoadingFooter.State.Loading);
                }
            }
        }

        // Each call takes a new number, and its callbacks act only while that number is still the
        // latest. Example: a refresh gets 3, then a search starts before it replies and gets 4.
        // The reply for 3 finds 3 != 4 and is dropped instead of mixing old rows into the new
        // list.
        final int seq=++reqSeq;
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        // The page size is sent as a string and must match the 10 that onSuccess uses to set
        // isFull.
        params.put("pageSize", "10");
        params.put("currentPage",page+"");

        // LinkedHashMap keeps insertion order, so the JSON keys always come out as keyword (only
        // when typed), then planType, applyObject, scene and planTime. Each filter is always sent,
        // as an empty string when unset.
        Map<String,Object> paramJ=new LinkedHashMap<String, Object>();
        String key=et.getText().toString();
        if (!TextUtils.isEmpty(key))
        {
            paramJ.put("keyword",key);
        }
        if(!Utils.isBlank(type)){
            paramJ.put("planType",type);
        }else{
            paramJ.put("planType","");
        }
        if(!Utils.isBlank(level)){
            paramJ.put("applyObject",level);
        }else{
            paramJ.put("applyObject","");
        }
        if(!Utils.isBlank(loc)){
            paramJ.put("scene",loc);
        }else{
            paramJ.put("scene","");
        }
        if(!Utils.isBlank(day)){
            paramJ.put("planTime",day);
        }else{
            paramJ.put("planTime","");
        }

        Gson gson=new GsonBuilder().create();
        // The object is wrapped in brackets to form a one-element JSON array. With only type "1"
        // and no keyword it reads [{"planType":"1","applyObject":"","scene":"","planTime":""}].
        String s="["+gson.toJson(paramJ)+"]";
        try
        {
            // Encoded as UTF-8 before it goes into params; if encoding threw, the request would go
            // out without "jsons".
            String encode=URLEncoder.encode(s, "utf-8");
            params.put("jsons", encode);
        }catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        UIDataProcess.reqData(PlanList.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object response)
            {
                if (seq!=reqSeq)
                {
                    return;
                }
                PlanList fm = (PlanList) response;
                if (fm.success) {
                    // On refresh the old rows are cleared only once the new page arrives, so they
                    // stay visible until then.
                    if(isRefresh){
                        adapter.clearAll();
                    }
                    List<PlanInfo> data=fm.planList;
                    if (data!=null && data.size() > 0) {
                        loadingView.showContentView();
                        // A page shorter than the page size means there is no more. For example, 7
                        // plans set isFull, while exactly 10 leave it false and allow one more
                        // request.
                        isFull = data.size()>=10?false:true;
                        adapter.addAll(data);
                        // page advances only when data came back, so after a failed request the
                        // same page is asked for next time.
                        page ++;
                    } else {
                        // An empty reply shows the empty view only on a refresh. On load-more the
                        // rows already shown stay, and isFull stops further requests.
                        if(isRefresh){
                            loadingView.showEmptyNoImage();
                        }
                        isFull=true;
                    }
                } else {
                    // A reply with success false shows the error view on a refresh and is silent
                    // on load-more.
                    if(isRefresh){
                        loadingView.showError();
                    }
                }
            }

            @Override
            public void onRuning(Object progress)
            {
            }
            @Override
            public void onReqStart()
            {

            }
            @Override
            public void onFinish()
            {
                // Only the latest request may clear isRefreshing and the spinners; otherwise an
                // older one finishing late would end the loading state of the one still running.
                if (seq!=reqSeq)
                {
                    return;
                }
                isRefreshing=false;
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }
            @Override
            public void onFailure(Object error)
            {
                if (seq!=reqSeq)
                {
                    return;
                }
                // Same reset as onFinish, plus the error view when the failed request was a
                // refresh; a failed load-more leaves the list as it is.
                isRefreshing=false;
                swipeLayout.setRefreshing(false);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                if(isRefresh){
                    loadingView.showError();
                }
            }

        });


    }

    private void showFilter()
    {
        hideSoftInput();
        if (null == mPopupWindow)
        {
            View view = getLayoutInflater()
                    .inflate(R.layout.popupwindow_plan_filter, null);
            // The content view takes focus so that its key listener gets the Back key and closes
            // the popup.
            view.setFocusable(true);
            view.setFocusableInTouchMode(true);
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A transparent background, together with setOutsideTouchable(true), lets a tap
            // outside close the popup.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            mPopupWindow.setFocusable(true);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    boolean flag=false;
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        mPopupWindow.dismiss();
                        flag = true;
                    }
                    return flag;
                }
            });
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {

                }
            });

            // btn_1 resets and btn_2 applies; layout1 to layout4 are the four filter groups, read
            // into type, level, loc and day in that order.
            final Button btn_1=(Button)view.findViewById(R.id.btn_1);
            final Button btn_2=(Button)view.findViewById(R.id.btn_2);
            final RelativeLayout layout1=(RelativeLayout)view.findViewById(R.id.layout1);
            final RelativeLayout layout2=(RelativeLayout)view.findViewById(R.id.layout2);
            final RelativeLayout layout3=(RelativeLayout)view.findViewById(R.id.layout3);
            final RelativeLayout layout4=(RelativeLayout)view.findViewById(R.id.layout4);

            // Checks each group's untagged box and makes every box single-choice within its group.
            initCheckButton(layout1,null,true);
            initCheckButton(layout2,null,true);
            initCheckButton(layout3,null,true);
            initCheckButton(layout4,null,true);

            btn_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    type=null;
                    level=null;
                    loc=null;
                    day=null;
                    initCheckButton(layout1);
                    initCheckButton(layout2);
                    initCheckButton(layout3);
                    initCheckButton(layout4);
                    // The filters and box states are reset at once, but the popup is dismissed and
                    // the list reloaded through the runnable 300 ms later.
                    handler.postDelayed(runnable,300);
                }
            });
            btn_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the checked tags of each group into the filters before the refresh, so
                    // loadData sends the new choice.
                    type=getCheckedIds(layout1);
                    level=getCheckedIds(layout2);
                    loc=getCheckedIds(layout3);
                    day=getCheckedIds(layout4);
                    mPopupWindow.dismiss();
                    loadingView.showLoading();
                    loadData(true);
                }
            });
        }
        // On API 24 and above the popup is placed by window coordinates, with its top at the
        // toolbar's bottom edge: y is the toolbar's top in the window plus its height. Older
        // versions drop it down from the toolbar instead.
        if (Build.VERSION.SDK_INT >= 24)//此为androidN的新特性
        {
            int[] location=new int[2];
            toolbar.getLocationInWindow(location);
            mPopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0,location[1]+ toolbar.getHeight());
        }
        else
        {
            mPopupWindow.showAsDropDown(toolbar);
        }
    }

    /**
     * Restores a group's default: boxes without a tag are checked and tagged boxes are unchecked.
     * Every child of the layout is cast to CheckBox.
     */
    private void initCheckButton(RelativeLayout layout)
    {
        int childCount=layout.getChildCount();
        for (int i=0;i<childCount;i++)
        {
            CheckBox ck = (CheckBox) layout.getChildAt(i);
            if (ck.getTag()==null)
            {
                ck.setChecked(true);
            }else{
                ck.setChecked(false);
            }
        }
    }

    /**
     * Sets up one group: boxes whose tag is in checkIds are checked, and untagged boxes are always
     * checked. With isSingleChoice, each box also gets a click listener.
     */
    private void initCheckButton(final RelativeLayout layout,final ArrayList<String> checkIds, boolean isSingleChoice)
    {
        final int childCount=layout.getChildCount();
        for (int i=0;i<childCount;i++)
        {
            CheckBox ck=(CheckBox)layout.getChildAt(i);
            if (checkIds!=null && !checkIds.isEmpty() && checkIds.contains(ck.getTag().toString())){
                ck.setChecked(true);
            }
            if (ck.getTag()==null)
            {
                ck.setChecked(true);
            }

            if (isSingleChoice)
            {
                layout.getChildAt(i).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                       // A tap unchecks every box of the group and then checks the tapped one, so
                       // exactly one box is left checked; tapping a checked box keeps it checked.
                       for (int m=0;m<childCount;m++)
                       {
                           ((CheckBox)layout.getChildAt(m)).setChecked(false);
                       }
                        ((CheckBox)view).setChecked(true);
                    }
                });
            }
        }
    }

    /**
     * Joins the tags of checked, tagged boxes with commas, in child order, and skips untagged
     * boxes. For example, tags "2" and "5" checked give "2,5". If only the untagged box is checked
     * the result is "", which loadData sends as an empty filter either way.
     */
    private String getCheckedIds(RelativeLayout layout)
    {
        StringBuffer content=new StringBuffer();
        int childCount=layout.getChildCount();
        for (int i=0;i<childCount;i++)
        {
            CheckBox ck=(CheckBox)layout.getChildAt(i);
            if (ck.isChecked() && ck.getTag()!=null)
            {
                if (TextUtils.isEmpty(content))
                {
                    content.append(ck.getTag().toString());
                }else{
                    content.append(",").append(ck.getTag().toString());
                }
            }
        }
        return content.toString();
    }
}
