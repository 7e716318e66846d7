/*
 * Lists the logged-in user's music from the server, marks the entry whose id was passed in with a
 * checked radio button, and returns the tapped entry to the caller. onCreate reads the starting
 * id, and initView registers the tap handler and calls getData. On success, getData installs a
 * MusicAdapter over listMusic. A tap stores the item's id, refreshes the rows, puts the item under
 * "item" on the starting intent and finishes with RESULT_OK.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.MusicList;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 我的音乐列表
 */
public class MusicListActivity extends BaseActivity {

    @ViewInject(id = R.id.lv)
    private ListView listView;


    /**
     * Replaced wholesale by the server's items on success and empty until then, so the list has no
     * rows before the first load.
     */
    List<MusicList.MusicInfo> listMusic = new ArrayList<>();

    private MusicAdapter adapter;
    /**
     * Id of the checked entry: it starts from the "id" extra (0 when absent) and a tap overwrites
     * it. getView checks the row whose item id equals it.
     */
    private int id;
    public String name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_select_list);
        FinalActivity.initInjectedView(this);

        setTitle("我的乐库");

        id = getIntent().getIntExtra("id", 0);


        initView();
    }

    private void initView() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // Rows exist only after getData has set the adapter, so a tap always finds it.
                MusicList.MusicInfo item = adapter.getItem(arg2);
                id = item.id;
                adapter.notifyDataSetChanged();

                // The result rides on the starting intent itself, so its original extras,
                // including "id", travel back along with "item".
                Intent it = getIntent();
                it.putExtra("item", item);

                setResult(RESULT_OK, it);
                finish();
            }
        });
        getData();
    }

    private void getData() {

        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uuid", userdata.getMessage());
        // uuid comes from LoginBean.getMessage and userId from the logged-in user's id.
        params.put("userId", "" + userdata.getId());


        // The dialog is shown here and again on each progress callback; onFinish removes it.
        showProgressDialog();
        UIDataProcess.reqData(MusicList.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                if (result != null) {
                    MusicList data = (MusicList) result;
                    if (data.success) {
                        // Each success builds a new adapter over the new list rather than
                        // notifying the old one.
                        listMusic = data.items;
                        adapter = new MusicAdapter();
                        listView.setAdapter(adapter);
                    } else {
                        showToast("请求操作失败");
                    }
                }
            }

            @Override
            public void onRuning(Object progress) {
                showProgressDialog();
            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                // A failure only shows a toast; the list keeps its current rows.
                showToast("请检查网络");
            }
        });

    }

    class MusicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listMusic.size();
        }

        @Override
        public MusicList.MusicInfo getItem(int position) {
            return listMusic.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled: a view is inflated and its children cached in a ViewHolder tag
            // only when no convertView is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_music_list, null,
                        false);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_des = (TextView) convertView
                        .findViewById(R.id.tv_des);
                holder.cb = (RadioButton) convertView.findViewById(R.id.cb);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MusicList.MusicInfo item = listMusic.get(position);
            holder.tv_name.setText(item.name);
            holder.tv_des.setText(item.desciption);


            // The radio state is set in both branches because a recycled row may still carry the
            // check from the row it showed before.
            if (item.id == id) {
                holder.cb.setChecked(true);
            } else {
                holder.cb.setChecked(false);
            }
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tv_name, tv_des;
        RadioButton cb;
    }
}
