/*
 * Shows a paged list of the user's workout check-in records and saves a new record with a heart
 * rate that is either typed in or read from a Bluetooth band. onCreate binds the views and calls
 * init, which wires the list and loads page one. Scrolling to the bottom loads the following
 * pages, with currentPage and isFull tracking the paging state. btn_1 registers
 * dataAvailableListener, which passes one reading through mHandler to handleMessage so tv_count is
 * set on the main thread. Saving posts the record and then reloads the list from page one, and
 * onDestroy drops the listener if a reading is still pending.
 */
package com.ixvovan.ecartoon.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.adapter.ExRcvAdapterWrapper;
import com.ixvovan.ecartoon.adapter.PunchCardAdapter;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PunchCard;
import com.ixvovan.ecartoon.bean.PunchCardList;
import com.ixvovan.ecartoon.bean.SaveHeartRate2;
import com.ixvovan.ecartoon.bluetooth.BleListener;
import com.ixvovan.ecartoon.customview.AutoButtonView;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.customview.LoadingViewLayout;
import com.ixvovan.ecartoon.customview.OnRcvScrollListener;
import com.ixvovan.ecartoon.utils.Ble.BleUtil;
import com.ixvovan.ecartoon.utils.DateUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Implements Handler.Callback so that messages sent to mHandler arrive in handleMessage.
 */
public class PunchCardActivity extends BaseActivity implements Handler.Callback{
    private Context context;
    private Handler mHandler;

    @Bind(R.id.tv_time)
    TextView tv_time;
    @Bind(R.id.tv_count)
    EditText tv_count;

    @Bind(R.id.btn_1)
    AutoButtonView btn_1;
    @Bind(R.id.btn_2)
    AutoButtonView btn_2;
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    PunchCardAdapter adapter;                   //适配器
    private LoadingViewLayout loadingView;        //加载框
    private LoadingFooter mLoadingFooter;       //底部上拉加载框
    /**
     * The page number for the next request: it is reset to 1 on refresh and moved forward only
     * after a non-empty page arrives.
     */
    private int currentPage = 1;                //当前页
    /**
     * Set once the last page has arrived, which turns later loadData(false) calls into no-ops
     * until the next refresh.
     */
    private boolean isFull = false;
    /**
     * Captured once in init. It is both the date on screen and the source of traindate, StartTime
     * and EndTime in save, so a save made later still uses the time the screen was opened.
     */
    private Date currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_punch_card);
        ButterKnife.bind(this);
        context = this;
        // The Handler is created on the main thread, so handleMessage runs there and may touch the
        // views.
        mHandler = new Handler(this);

        setTitle("健身打卡");

        // init must run after ButterKnife.bind because it uses the bound fields.
        init();

    }

    private void init() {
        TextView tv = (TextView) findViewById(R.id.toolbar_right_title);
        tv.setText("保存");
        tv.setVisibility(View.VISIBLE);

        // The error button on the loading layout retries with a full refresh from page one.
        loadingView = new LoadingViewLayout(this, mRecyclerView);
        loadingView.setErrorButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData(true);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PunchCardAdapter(context, new ArrayList<PunchCard>());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        // The RecyclerView shows this wrapper, which holds the real adapter plus a footer row used
        // as the load-more indicator.
        ExRcvAdapterWrapper adapterWrapper = new ExRcvAdapterWrapper<RecyclerView.Adapter>(
                adapter, layoutManager);

        mLoadingFooter = new LoadingFooter(this);
        adapterWrapper.setFooterView(mLoadingFooter.getView());

        mRecyclerView.setAdapter(adapterWrapper);
        mRecyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onBottom() {
                // Only onBottom matters here: reaching the end of the list asks for the next page.
                loadData(false);
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });

        currentDate = new Date();
        tv_time.setText(DateUtil.getStringDate2(currentDate));

        loadData(true);
    }

    //获取数据
    private void loadData(final boolean isRefresh){
        // A refresh restarts paging at page one and clears the full flag, so load-more works
        // again.
        if (isRefresh) {
            currentPage = 1;
            isFull = false;
        } else {
            // Once every page is loaded, the footer goes back to idle and no request is sent.
            if (isFull) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
                return;
            }
            mLoadingFooter.setState(LoadingFooter.State.Loading);
        }

        LoginBean userdata = getMyApplication().getUserData();

        HashMap<String, Object> params = new HashMap<>();
        params.put("uuid", userdata.getMessage());
        params.put("member", userdata.id);
        params.put("currentPage", String.valueOf(currentPage));
        // The page size is fixed at 20 and sent as a string.
        params.put("pageSize", "20");

        UIDataProcess.reqData(PunchCardList.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object result) {
                PunchCardList fm = (PunchCardList) result;
                if (fm != null) {
                    if (fm.isSuccess()) {
                        List<PunchCard> list = fm.getPhrList();
                        // A null or empty page leaves the adapter and currentPage as they are.
                        if (null != list && !list.isEmpty()) {
                            if (isRefresh) {
                                adapter.setList(list);
                            } else {
                                // Load-more appends to the adapter's current list and hands it
                                // back; refresh replaces the list.
                                List<PunchCard> allList = adapter.getList();
                                allList.addAll(list);
                                adapter.setList(allList);
                            }
                            adapter.notifyDataSetChanged();

                            // For example, a request for page 2 that returns pageInfo currentPage
                            // 2 of totalPage 3 sets currentPage to 3. The request for page 3 then
                            // meets 3 >= 3, sets isFull, and returns before the reset below.
                            // Without pageInfo, currentPage is simply incremented.
                            if (null != fm.getPageInfo()) {
                                if (currentPage >= fm.getPageInfo().getTotalPage()) {
                                    isFull = true;
                                    return;
                                } else {
                                    currentPage = fm.getPageInfo().getCurrentPage() + 1;
                                }
                            } else {
                                currentPage++;
                            }
                        }
                    }
                } else {
                    showToast("获取数据失败");
                }
                // Every path except the last-page return ends here, including server failure and
                // an empty page, so isFull is cleared.
                isFull = false;
            }

            @Override
            public void onRuning(Object progress) {

            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                // onFinish resets the footer for both refresh and load-more.
                removeProgressDialog();
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }

            @Override
            public void onFailure(Object error) {
                showToast("请检查网络");
            }
        });
    }

    /**
     * Posts one check-in using the number in tv_count. StartTime and EndTime come from the same
     * currentDate, so TimeDiffer is sent as 0.
     */
    private void save() {
        String heart = tv_count.getText().toString();
        if (TextUtils.isEmpty(heart)) {
            showToast("请输入心率！");
        }else{
            Gson gson = new GsonBuilder().create();
            LoginBean userdata = getMyApplication().getUserData();

            HashMap<String, Object> params = new HashMap<>();
            params.put("uuid", userdata.getMessage());
            HashMap<String, Object> subparams = new HashMap<>();
            subparams.put("member", userdata.id);
            subparams.put("traindate", DateUtil.getStringDate(currentDate));
            subparams.put("heartRates", heart);
            subparams.put("StartTime", DateUtil.getStringTime(currentDate));
            subparams.put("EndTime", DateUtil.getStringTime(currentDate));
            subparams.put("TimeDiffer", 0);

            // The single record is wrapped in brackets, so jsons is sent as a one-element JSON
            // array string.
            String json = "[" + gson.toJson(subparams) + "]";
            params.put("jsons", json);

            UIDataProcess.reqData(SaveHeartRate2.class, params, null, new IResponseListener() {
                @Override
                public void onSuccess(Object result) {
                    SaveHeartRate2 fm = (SaveHeartRate2) result;
                    if (fm != null) {
                        if (fm.getSuccess()) {
                            // On success, the record count from the response becomes the stored
                            // sign count on the user info.
                            MyApp.getInstance().getUserInfo().setSignCount(fm.getRecords());
                            showToast("打卡成功！");
                        } else {
                            showToast(fm.getMessage());
                        }
                        // The list reloads from page one whether or not the server accepted the
                        // save.
                        loadData(true);
                    } else {
                        showToast("获取数据失败");
                    }
                }

                @Override
                public void onRuning(Object progress) {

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
                public void onFailure(Object error) {
                    showToast("请检查网络");
                }
            });
        }
    }

    @OnClick({R.id.btn_1, R.id.btn_2, R.id.toolbar_right_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_1:
                // The listener is registered only while the band is connected, yet the write and
                // read below are issued in both cases.
                if (BleUtil.getInstance().getBleService().isConnect()) {
                    BleUtil.getInstance().getBleService().setOnDataAvailableListener(dataAvailableListener);
                    heartListening = true;
                } else {
                    showToast("请使用蓝牙功能连上手环！");
                }
                BleUtil.getInstance().write(BleUtil.getHexBytes("68060100017016"));
                // Reads the standard Bluetooth Heart Rate Measurement characteristic (0x2A37) of
                // the Heart Rate service (0x180D).
                BleUtil.getInstance().read("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb");
                break;
            case R.id.btn_2:
                startActivity(BandBuyActivity.class);
                break;
            case R.id.toolbar_right_title:
                hideSoftInput();
                save();
                break;
        }
    }

    /** Set while dataAvailableListener waits on the band for a reading. */
    private boolean heartListening;

    /**
     * Only onCharacteristicChanged does anything; the read callbacks are empty.
     */
    BleListener.OnDataAvailableListener dataAvailableListener = new BleListener.OnDataAvailableListener() {
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (characteristic.getUuid().toString().equals("00002a37-0000-1000-8000-00805f9b34fb")) {//心率
                // Byte 1 is read as unsigned (0–255), the position the Heart Rate Measurement
                // format uses for an 8-bit rate. For example, 0x48 gives 72, while 0xF0 gives 240,
                // which is capped at 220.
                int heart = (characteristic.getValue()[1] & 0xff);
                if (heart > 220) heart = 220;
                // GATT callbacks do not arrive on the main thread, so the value goes through
                // mHandler rather than straight to tv_count.
                Message msg = new Message();
                msg.arg1 = heart;
                mHandler.sendMessage(msg);
                // The listener unregisters after the first heart rate packet, so each btn_1 press
                // fills in one reading.
                BleUtil.getInstance().getBleService().removeDataAvailableListener();
                heartListening = false;
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        }
    };

    //handler
    @Override
    public boolean handleMessage(Message msg) {
        tv_count.setText(String.valueOf(msg.arg1));
        // The cursor is moved to the end of the new text so the user can edit the value from
        // there.
        tv_count.setSelection(tv_count.getText().length(), tv_count.getText().length());
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters only if no reading has arrived yet, so the band service stops calling into a
        // destroyed activity.
        if (heartListening) {
            BleUtil.getInstance().getBleService().removeDataAvailableListener();
        }
        super.onDestroy();
    }
}
