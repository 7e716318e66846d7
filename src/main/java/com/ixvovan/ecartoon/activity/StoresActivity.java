/*
 * Lists the stores where a card can be used. onCreate sets up a ListView with an empty-state view
 * and an adapter, then loadData requests the stores for the id taken from the intent. The request
 * runs on the io scheduler and its result arrives on the main thread. There, items from a
 * successful response are appended to the adapter's list and the ListView redraws; failed
 * responses go to the base activity's error handlers.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.StoreBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 可用门店：健身卡 (extra "id") 可以使用的门店，名称和地址
 */
public class StoresActivity extends BaseActivity {

    /**
     * Created in onCreate before loadData runs, because onNext writes into its list.
     */
    private LvAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stores);
        setTitle("可用门店");
        ListView listView = (ListView) findViewById(R.id.listView);
        // While the adapter is empty, including before the response arrives and when it brings no
        // items, the ListView shows tv_empty instead.
        listView.setEmptyView(findViewById(R.id.tv_empty));
        adapter = new LvAdapter();
        listView.setAdapter(adapter);
        loadData(getIntent().getStringExtra("id"));
    }

    private void loadData(String id) {
        showProgressDialog();
        HashMap<String, String> params = new HashMap<>();
        // uuid is the message field of the stored user info.
        params.put("uuid", MyApp.getInstance().getUserInfo().message);
        params.put("id", id);
        DataRetrofit.getService().storesList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StoreBean>() {
                    @Override
                    public void onCompleted() {
                        // The progress dialog is removed in onCompleted; in RxJava, onCompleted is
                        // not called after onError, so on failure only handleError runs.
                        removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleError(e);
                    }

                    @Override
                    public void onNext(StoreBean bean) {
                        if (bean.success) {
                            // A success response with a null items list leaves the list unchanged.
                            if (bean.items != null) {
                                // Items are appended rather than replacing the list; loadData runs
                                // once per onCreate here, so the list holds a single result.
                                adapter.list.addAll(bean.items);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            handleErrorStatus(bean.code, bean.message);
                        }
                    }
                });
    }

    private class LvAdapter extends BaseAdapter {
        private List<StoreBean.StoreItem> list = new ArrayList<>();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public StoreBean.StoreItem getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the platform two-line row only when the ListView passes no recycled
                // view; text1 gets the store name and text2 the address.
                convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
            }
            StoreBean.StoreItem item = list.get(position);
            ((TextView) convertView.findViewById(android.R.id.text1)).setText(item.name);
            ((TextView) convertView.findViewById(android.R.id.text2)).setText(item.address);
            return convertView;
        }
    }
}
