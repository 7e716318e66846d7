/*
 * Shows members fetched page by page from the server in a pull-to-refresh list, filters them by a
 * keyword, and hands the tapped member's name and id back to the caller as the activity result.
 * onCreate injects the views and calls init, which wires the adapter and listeners and then starts
 * a refresh. Both the refresh and load-more callbacks of the list go through loadData. That method
 * shares four fields with its response callbacks: the page counter, the server's total count, the
 * keyword frozen at refresh, and a generation counter that lets responses from an earlier refresh
 * be ignored.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindMemember;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MemberListActivity extends BaseActivity implements XListView.IXListViewListener{

    @ViewInject(id = R.id.lv_memeber)
    private XListView listView;
    /**
     * Page number of the next request, starting at 1; reset on refresh and advanced only after a
     * successful response.
     */
    private int Index = 1;
    /**
     * Starts at 1 so that an empty adapter (count 0) falls below it and the first load sends a
     * request. After a response it holds the server's total item count.
     */
    private int totalDataCount = 1;
    @ViewInject(id = R.id.fiterkey)
    private EditText fiterkey;
    @ViewInject(id = R.id.search)
    private ImageView search;
    private String key;
    /**
     * Keyword captured when a refresh starts, so every load-more of that refresh uses the same
     * filter even if the box has changed since.
     */
    private String pageKey;
    /**
     * Incremented on each refresh; each request captures the value it was sent under, and its
     * response is dropped if the two differ.
     */
    private int reqGen;

    private class LvAdapter extends BaseAdapter {

        private class ViewHolder {
            TextView tv_name;
            TextView tv_physique;
            TextView tv_waist;
            ImageView iv;
            RadioButton rb;
        }

        /**
         * Rows in display order; the item click handler reads this list directly rather than going
         * through getItem.
         */
        private List<FindMememberItem> list = new ArrayList<FindMememberItem>();

        public void add(FindMememberItem o) {
            list.add(o);
        }

        public void clear() {
            list.clear();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row view is inflated only when there is none to recycle; otherwise the holder
            // stored as its tag skips the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_member, null, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_memberitem_name);
                holder.tv_physique = (TextView) convertView.findViewById(R.id.tv_memberitem_physique);
                holder.tv_waist = (TextView) convertView.findViewById(R.id.tv_memberitem_waist);
                holder.iv = (ImageView) convertView.findViewById(R.id.iv_memberitem);
                holder.rb = (RadioButton) convertView.findViewById(R.id.rb_item_member);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            FindMememberItem item = list.get(position);
            holder.rb.setVisibility(View.VISIBLE);
            // The radio button serves only as a marker; with clicking turned off it does not
            // handle the tap itself.
            holder.rb.setClickable(false);
            holder.tv_name.setText(item.getName());
            float f;
            try{
                // Weight divided by the square of height in metres. For example, weight 70 and
                // height 175 give 70 / (1.75 × 1.75) = 22.857. A height of 0 produces Infinity or
                // NaN rather than an exception, but BigDecimal then throws, so the row shows 0.
                f = 1.0f * item.weight / (item.height / 100.0f * item.height / 100.0f);
                BigDecimal   bd   =   new   BigDecimal(f);
                // Rounds half up to two decimals, so 22.857 is shown as 22.86.
                holder.tv_physique.setText("体质指数: "+bd.setScale(2, BigDecimal.ROUND_HALF_UP));
            }catch (Exception e) {
                holder.tv_physique.setText("体质指数: 0");
			}
            holder.tv_waist.setText("");
            String image = item.getImage();
            if (!StrUtil.isEmpty(image)) {
                ImageLoaderUtil.displayImage("http://www.media-host.example/picture/"+image, holder.iv);
            }else{
                holder.iv.setImageResource(R.drawable.image_no);
            }
            return convertView;
        }

    }

    LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        setAbContentView(R.layout.activity_member);
        FinalActivity.initInjectedView(this);
        setTitleText("选择用户");
        init();

    }

    private void init() {
        adapter = new LvAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // Loading begins through the refresh path, so the first page is fetched in the same way as
        // after a user pull.
        listView.startPullRefresh();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // Positions are shifted by one for the list's header row, so the first member is
                // at position 1.
                data.putExtra("name", adapter.list.get(position-1).getName());
                // The id is passed back as a String.
                data.putExtra("id", adapter.list.get(position-1).getId()+"");
                setResult(RESULT_OK, data);
                finish();
            }
        });
        //搜索查找
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fiterUser();
            }
        });
        fiterkey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {
            }

            @Override
            public void
            afterTextChanged(Editable s) {
                // The key follows every edit, so a pull refresh uses the box's current text even
                // without the search button; its load-more keeps the text of that refresh.
                key = s.toString();
            }
        });
    }
    //按名字查找用户
    private void fiterUser(){
        // The key is updated even when it is empty, but only a non-empty key starts a refresh; a
        // later pull refresh with an empty key lists everyone.
        key = fiterkey.getText().toString();
        if(!("".equals(key))){
            listView.startPullRefresh();
        }
    }

    @Override
    public void onRefresh() {
        loadData(true);
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    private void loadData(final boolean isrefresh) {
        if (isrefresh) {
            // A refresh restarts paging at page 1 and empties the rows before the request, so the
            // count check below sends a request (0 < 1).
            Index = 1;
            totalDataCount = 1;
            pageKey = key;
            // Invalidates any request still in flight from the previous refresh.
            reqGen++;
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        // Once every item reported by the server is loaded, no request is sent and only the footer
        // text is updated.
        if (adapter.getCount()>=totalDataCount) {
            listView.notifyFootViewTextChange();
        }else{
            LoginBean userdata = MyApp.getInstance().getUserData();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uuid", userdata.getMessage());
            // An empty keyword is treated as no keyword, so the keyword parameter is left out
            // entirely.
            if("".equals(pageKey)){
                pageKey = null;
            }
            if (pageKey != null) {
                try {
                    // The keyword is URL-encoded as UTF-8; if encoding throws, the request is sent
                    // without a keyword.
                    params.put("keyword", URLEncoder.encode(pageKey, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            params.put("pageSize", "20");
            // The current page is sent; it advances only when that page arrives, so the next
            // load-more asks for the following page or, after a failure, the same one again.
            params.put("currentPage", Index + "");
            // Captured so the callback can compare it with reqGen when the response arrives.
            final int gen = reqGen;
            UIDataProcess.reqData(FindMemember.class, params, null,
                    new IResponseListener() {
                        @Override
                        public void onSuccess(Object result) {
                            if (gen != reqGen) {
                                return;
                            }
                            FindMemember fm = (FindMemember) result;
                            if(fm != null){
                                if (fm.getSuccess()) {
                                    // The total is taken from the response's page info, and the
                                    // list view gets the same value, so both the footer and the
                                    // count check in loadData stop once it is reached.
                                    totalDataCount = fm.getPageInfo().getTotalCount();
                                    listView.setTotalDataCount(totalDataCount);
                                    Index++;
                                    List<FindMememberItem> data = fm.getItems();
                                    int size = data.size();
                                    for (int i = 0; i < size; i++) {
                                        adapter.add(data.get(i));
                                    }
                                    adapter.notifyDataSetChanged();
                                    listView.notifyFootViewTextChange();
                                }
                            }else{
                                // A null result only updates the footer; the page counter stays,
                                // so the next load-more asks for the same page.
                                listView.notifyFootViewTextChange();
                            }
                        }

                        @Override
                        public void onRuning(Object progress) {
                        }

                        @Override
                        public void onReqStart() {
                        }

                        @Override
                        public void onFinish() {
                            // Runs once the request completes and removes the progress dialog.
                            removeProgressDialog();
                        }

                        @Override
                        public void onFailure(Object error) {
                            // On failure a toast asks the user to check the network, and the
                            // footer is reset so the user can try loading again.
                            showToast("请检查网络");
                            listView.notifyFootViewTextChange();
                        }
                    });
        }

    }

}
