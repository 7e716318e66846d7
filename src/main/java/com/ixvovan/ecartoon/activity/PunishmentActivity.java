/*
 * Lets the user enter a penalty amount and choose who receives it: either themself or one
 * institution from a list fetched from the server. The choice is returned to the calling activity
 * with setResult. clickPosition is shared by the activity and LvAdapter: -1 means self, and any
 * other value is a row index. Clicking a row unchecks the self checkbox, and clicking the self row
 * checks it and redraws the rows so none is checked. getData runs once from onCreate, and
 * onDestroy unsubscribes its request.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.FindInstitution;
import com.ixvovan.ecartoon.customview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

//失败惩罚
public class PunishmentActivity extends BaseActivity {
    @Bind(R.id.iv)
    CircleImageView iv;
    @Bind(R.id.et_money)
    EditText etMoney;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.ll_myself)
    LinearLayout llMyself;
    @Bind(R.id.cb)
    CheckBox cb;
    private LvAdapter adapter;
    /**
     * Starts at 0, so the first institution is the selection until the user picks something else.
     */
    private int clickPosition = 0;
    private Subscription subscription;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punishment);
        ButterKnife.bind(this);
        setTitle("失败惩罚");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LvAdapter();
        recyclerView.setAdapter(adapter);
        // Loads the user's avatar into iv, caching it on disk and showing the default head icon if
        // the load fails.
        Glide.with(getApplicationContext()).
                load("http://m45.example/picture/" + MyApp.getInstance().getUserInfo().image).
                diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv);
        getData();
    }

    @Override protected void onDestroy() {
        if(subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The action_1 item of this menu is the confirm action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        setToolBarRightText("确定");
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_1:
                // Empty or unparsable text shows a toast and keeps the screen open; among parsed
                // values only one equal to 0 is rejected, so "0.00" is caught as well.
                String money = etMoney.getText().toString();
                if(TextUtils.isEmpty(money)) {
                    showToast("请输入支付金额");
                    return true;
                } else {
                    double amount;
                    try {
                        amount = Double.valueOf(money);
                    } catch(NumberFormatException e) {
                        showToast("请输入支付金额");
                        return true;
                    }
                    if(amount == 0) {
                        showToast("金额需大于0");
                        return true;
                    }
                }
                Intent data = new Intent();
                // The typed text is returned as entered, not the parsed amount.
                data.putExtra("money", money);
                if(clickPosition == -1) {
                    // The self choice returns the user's own id with the fixed name for the
                    // activity's initiator.
                    data.putExtra("institution", MyApp.getInstance().getUserInfo().id);
                    data.putExtra("institutionName", "活动发起人");
                } else {
                    // With an empty list and no self choice, the result carries only money, with
                    // no institution extras.
                    if(adapter.list.size()>0){
                        data.putExtra("institution", adapter.list.get(clickPosition).id);
                        data.putExtra("institutionName", adapter.list.get(clickPosition).name);
                    }
                }
                setResult(RESULT_OK, data);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.ll_myself) public void onViewClicked() {
        // Selecting self sets clickPosition to -1, which leaves every row unchecked after the
        // redraw.
        clickPosition = -1;
        cb.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    private void getData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", MyApp.getInstance().getUserInfo().message);

        // The request runs on the io scheduler and delivers results on the main thread.
        // doOnSubscribe shows the progress dialog on the thread that subscribes, which is the main
        // thread because getData is called from onCreate.
        subscription = DataRetrofit.getService().findInstitution(params)
                    .subscribeOn(Schedulers.io())
                    .doOnSubscribe(new Action0() {
                        @Override public void call() {
                            showProgressDialog();
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<FindInstitution>() {
                        @Override public void onCompleted() {
                            removeProgressDialog();
                        }

                        @Override public void onError(Throwable e) {
                            removeProgressDialog();
                            handleError(e);
                        }

                        @Override public void onNext(FindInstitution bean) {
                            if(bean.success) {
                                List<FindInstitution.InstitutionItem> list = bean.items;
                                if(list != null && list.size()>0) {
                                    // The rows are appended rather than replaced, because getData
                                    // runs only once per activity.
                                    adapter.addAll(list);
                                }
                            } else {
                                // A failure reported by the server is passed to the base
                                // activity's handler together with its code and message.
                                handleErrorStatus(bean.code, bean.message);
                            }
                        }
                    });
    }

    /**
     * Draws one checkable row per institution and reads and writes the outer clickPosition for
     * single selection.
     */
    class LvAdapter extends RecyclerView.Adapter<LvAdapter.ViewHolder> {
        private List<FindInstitution.InstitutionItem> list = new ArrayList<>();

        public void addAll(List<FindInstitution.InstitutionItem> list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        public void clearAll() {
            this.list.clear();
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate
                    (R.layout.item_punishment, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override public void onBindViewHolder(ViewHolder holder, final int position) {
            FindInstitution.InstitutionItem item = list.get(position);
            holder.tv_name.setText(item.name);
            holder.tv_dsc.setText(item.description);
            // A row is checked only when its index equals clickPosition, so -1 checks none.
            holder.cb.setChecked(clickPosition == position);
            // The listener captures this row's position at bind time; notifyDataSetChanged rebinds
            // every row, so each listener keeps the current index.
            holder.ll.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    clickPosition = position;
                    // Unchecks the self checkbox so that exactly one choice stays selected.
                    PunishmentActivity.this.cb.setChecked(false);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            @Bind(R.id.tv_name)
            TextView tv_name;
            @Bind(R.id.tv_dsc)
            TextView tv_dsc;
            @Bind(R.id.cb)
            CheckBox cb;
            @Bind(R.id.ll)
            LinearLayout ll;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }
}
