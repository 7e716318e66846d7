/*
 * Shows a pull-to-refresh list of action items with a checkbox per row and keeps the checked ones
 * in listCheck. onCreateView inflates and injects the layout once, and initView wires the adapter
 * and starts a refresh. onRefresh clears the selection and calls loadData, which requests
 * FindAction with the user's uuid and appends the returned items to LvAdapter. totalDataCount
 * decides whether loadData sends a request at all. The adapter's rows read and toggle the shared
 * listCheck.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindAction;
import com.telvidor.kaku_app.bean.FindActionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanWy3Fragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener {
    @ViewInject(id = R.id.listView)
    private XListView listView;
    private View mView;
    /**
     * Rows check membership with List.contains, so the items' equals decides which row shows as
     * checked. The list outlives adapter clears and is emptied only in onRefresh.
     */
    public List<FindActionItem> listCheck = new ArrayList<FindActionItem>();
    private int Index = 1;
    /**
     * loadData sends a request only while the adapter's row count is below this value. It is reset
     * to 1 on refresh and on success, and set to 0 when the server reports failure, so an empty
     * list (0 >= 0) then requests nothing until the next refresh.
     */
    private int totalDataCount = 1;
    LvAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused across onCreateView calls, so it must first be detached from
        // its old parent; adding a View that still has a parent throws IllegalStateException.
        if (mView != null) {
            if (mView.getParent() != null)
                ((ViewGroup) mView.getParent()).removeView(mView);
        } else {
            mView = act.getLayoutInflater().inflate(R.layout.fragment_plan_wy3, null);
            // Injection fills the @ViewInject fields such as listView, so it must run before
            // initView uses them.
            FinalActivity.initInjectedView(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        adapter = new LvAdapter();
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        // The listener is registered before startPullRefresh so that the refresh it starts can
        // call back into this fragment.
        listView.setXListViewListener(this);
        listView.startPullRefresh();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onRefresh() {
        // The selection is cleared together with the rows so that no check refers to an item that
        // is no longer listed.
        listCheck.clear();
        loadData(true);
    }

    @Override
    public void onLoadMore() {
    }

    private void loadData(final boolean isrefresh) {

        // A refresh resets the threshold to 1 and empties the adapter, so the check below (0 >= 1
        // is false) lets the request through.
        if (isrefresh) {
            totalDataCount = 1;
            adapter.clear();
            adapter.notifyDataSetChanged();
        }

        if (adapter.getCount() >= totalDataCount) {
            listView.notifyFootViewTextChange();

        } else {
            LoginBean userdata = MyApp.getInstance().getUserData();
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("uuid", userdata.getMessage());
            UIDataProcess.reqData(FindAction.class, params, null, new IResponseListener() {

                @Override
                public void onSuccess(Object result) {
                    FindAction fm = (FindAction) result;
                    if (fm != null && fm.getSuccess()) {
                        // The threshold goes back to 1 however many items arrive. For example,
                        // after 5 rows are added, 5 >= 1, so a later non-refresh call would
                        // request nothing.
                        totalDataCount = 1;
                        listView.setTotalDataCount(totalDataCount);
                        List<FindActionItem> data = fm.getItems();
                        int size = data.size();
                        // Items are appended, not replaced; on the refresh path the adapter was
                        // already cleared.
                        for (int i = 0; i < size; i++) {
                            adapter.add(data.get(i));
                        }
                        adapter.notifyDataSetChanged();
                        listView.notifyFootViewTextChange();
                    } else {
                        totalDataCount = 0;
                        listView.notifyFootViewTextChange();
                    }

                }

                @Override
                public void onRuning(Object result) {
                }

                @Override
                public void onReqStart() {
                }

                @Override
                public void onFinish() {
                    act.removeProgressDialog();
                }

                @Override
                public void onFailure(Object error) {
                    act.showToast("请检查网络");
                    listView.notifyFootViewTextChange();
                }
            });
        }
    }

    private class LvAdapter extends BaseAdapter {
        private List<FindActionItem> list = new ArrayList<FindActionItem>();

        public void add(FindActionItem item) {
            list.add(item);
        }

        public void clear() {
            list.clear();
        }

        public List<FindActionItem> getList() {
            return list;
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
            // ViewHolder pattern: findViewById runs only when a row is first inflated, and
            // recycled rows reuse the lookups stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(act, R.layout.item_plan_youyang, null);
                holder.layout1 = ((LinearLayout) convertView.findViewById(R.id.layout_1));
                holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.cb = (ImageView) convertView.findViewById(R.id.image_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final FindActionItem item = list.get(position);
            ImageLoaderUtil.displayImage("http://www.fitness-app.example/" + item.image, holder.image);
            holder.tv_name.setText(item.getName());
            // Both branches set the icon because a recycled row may still show the check state of
            // the item it held before.
            if (listCheck.contains(item)) {
                holder.cb.setImageResource(R.drawable.check_on);
            } else {
                holder.cb.setImageResource(R.drawable.check);
            }

            // The listener is set on every bind so it captures this position's item and not the
            // item a recycled row held before. Each tap toggles membership and redraws all rows.
            holder.layout1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listCheck.contains(item)) {
                        listCheck.remove(item);
                        notifyDataSetChanged();

                    } else {
                        listCheck.add(item);
                        notifyDataSetChanged();
                    }
                }
            });

            return convertView;
        }

        private class ViewHolder {
            LinearLayout layout1;
            TextView tv_name;
            ImageView image;
            ImageView cb;
        }
    }
}
