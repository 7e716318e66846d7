/*
 * Lets the user scan for a Bluetooth band and connect to it. A scan button asks the shared
 * BleService to scan, and a registered broadcast receiver turns the service's device-found,
 * connected, disconnected and scan-finished broadcasts into list and icon updates. Two instances
 * of the inner adapter share one row layout: adapter1 holds the connected device in lv_my, and
 * adapter2 holds scan results in lv_search. Tapping a search row passes its stored address to the
 * service. The connected broadcast then moves that row into the connected list, saves the address
 * in preferences and starts a time sync.
 */
package com.ixvovan.ecartoon.activity;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bluetooth.BleService;
import com.ixvovan.ecartoon.customview.LoadingFooter;
import com.ixvovan.ecartoon.utils.Ble.BleDataforSyn;
import com.jmvc.util.PreferenceOperateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BindBandActivity extends BaseActivity {

    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    @Bind(R.id.btn_1)
    Button btn_1;
    @Bind(R.id.btn_2)
    Button btn_2;
    @Bind(R.id.iv_link)
    ImageView iv_link;
    @Bind(R.id.lv_my)
    ListView lv_my;
    @Bind(R.id.lv_search)
    ListView lv_search;

    /**
     * adapter1 backs lv_my and shows the status text; adapter2 backs lv_search and hides it. Both
     * store each device as a map with the keys name, address and isConnect.
     */
    private LvAdapter adapter1;
    private LvAdapter adapter2;
    /**
     * Assigned from BleService.getInstance() near the end of onCreate. The click and item
     * listeners set earlier in onCreate only read it when the user acts, which is after that
     * assignment.
     */
    private BleService mBleService;
    LayoutInflater mInflater;

    private UUID uuid;



    private LoadingFooter mLoadingFooter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindband);
        setTitle("连接手环");
        ButterKnife.bind(this);
        mInflater = LayoutInflater.from(this);
        uuid = UUID.fromString(SPP_UUID);

        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A scan that is already running is left alone. Otherwise the old results are
                // cleared first, so a new scan does not append to stale rows. The footer shows
                // loading until a scan-finished, connected or disconnected broadcast sets it back
                // to Idle.
                if (!mBleService.isScanning()) {
                    adapter2.clearAll();
                    mBleService.scanLeDevice(true);
                    mLoadingFooter.setState(LoadingFooter.State.Loading);

                }

            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BindBandActivity.this,BuyBandADActivity.class));
            }
        });

        adapter1 = new LvAdapter(1);
        adapter2 = new LvAdapter(2);

        lv_my.setAdapter(adapter1);

        // The footer is added as non-selectable and sits after all rows. Row positions therefore
        // match adapter2.list indexes, and tapping the footer fires no item click.
        mLoadingFooter = new LoadingFooter(this);
        lv_search.addFooterView(mLoadingFooter.getView(), null, false);
        lv_search.setAdapter(adapter2);
        lv_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The address stored by the receiver for this row is what the service connects to;
                // a successful connection comes back as the connected broadcast.
                String connDeviceAddress = (String) adapter2.list.get(position).get("address");
                try {
                    mBleService.connect(connDeviceAddress);


                }catch (Exception e){
                }


            }
        });

        try{
            mBleService = BleService.getInstance();

            registerReceiver(bleReceiver, makeIntentFilter());
            // If the service already has a connected device, it is shown at once in the connected
            // list with isConnect true and the linked icon, without waiting for a broadcast.
            BluetoothDevice device = mBleService.getConnectDevice();
            if (device != null) {
                HashMap<String, Object> deviceMap = new HashMap<>();
                deviceMap.put("name", device.getName());
                deviceMap.put("address", device.getAddress());
                deviceMap.put("isConnect", true);
                adapter1.add(deviceMap);
                iv_link.setImageResource(R.drawable.lj);
            }
        }catch (Exception e){

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        setToolBarRightText("帮助");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        // The action_1 menu item opens the help page in WebViewActivity, passing the title and url
        // extras. Any other item goes to the superclass.
        switch (item.getItemId()) {
            case R.id.action_1:
                Intent intent = new Intent(BindBandActivity.this, WebViewActivity.class);
                intent.putExtra("title", "帮助");
                intent.putExtra("url", "http://app.example/bracelethelp.html");
                startActivity(intent);
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    /**
     * Adapter for both lists. A type of 1 shows the status text; any other type makes it
     * INVISIBLE, which keeps its space in the row. Each mutator calls notifyDataSetChanged so the
     * ListView redraws.
     */
    private class LvAdapter extends BaseAdapter {

        private List<Map<String, Object>> list = new ArrayList<>();
        private int type;

        LvAdapter(int type) {
            this.type = type;
        }

        public void addAll(List<Map<String, Object>> items) {
            list.addAll(items);
            notifyDataSetChanged();
        }

        public void add(Map<String, Object> item) {
            list.add(item);
            notifyDataSetChanged();
        }

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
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
            // A new row inflates item_band and caches its two TextViews in the view's tag. A
            // recycled row reuses the cached holder instead of looking the views up again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_band, null, false);
                holder.tv_name = ((TextView) convertView.findViewById(R.id.tv_name));
                holder.tv_status = ((TextView) convertView.findViewById(R.id.tv_status));
                convertView.setTag(holder);
            } else {
                holder = ((ViewHolder) convertView.getTag());
            }

            Map<String, Object> deviceMap = list.get(position);
            if (deviceMap.get("name") != null) {
                holder.tv_name.setText(deviceMap.get("name").toString());
            }
            if (type == 1) {
                holder.tv_status.setVisibility(View.VISIBLE);
            } else {
                holder.tv_status.setVisibility(View.INVISIBLE);
            }
            // Every map must carry isConnect as a Boolean for this cast to work. Both places that
            // build rows set it, and the status text is set even when type 2 hides it.
            if ((boolean) deviceMap.get("isConnect")) {
                holder.tv_status.setText("已连接");
            } else {
                holder.tv_status.setText("未连接");
            }

            return convertView;
        }

        private class ViewHolder {
            TextView tv_name;
            TextView tv_status;
        }

    }

    private BroadcastReceiver bleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scan results with an empty or null name are dropped. Each remaining result is
            // appended as a disconnected row, with no check for an address that is already listed.
            if (intent.getAction().equals("com.junkchen.blelib.ACTION_BLUETOOTH_DEVICE")) {
                String tmpDevName = intent.getStringExtra("name");
                String tmpDevAddress = intent.getStringExtra("address");
                // filter device with empty name
                if (!TextUtils.isEmpty(tmpDevName)) {
                    //populate the listview
                    HashMap<String, Object> deviceMap = new HashMap<>();
                    deviceMap.put("name", tmpDevName);
                    deviceMap.put("address", tmpDevAddress);
                    deviceMap.put("isConnect", false);
                    adapter2.add(deviceMap);
                }
            } else if (intent.getAction().equals("com.junkchen.blelib.ACTION_GATT_CONNECTED")) {
                // The search row whose address matches becomes the only row of the connected list.
                // It is the same map object, so both lists see isConnect set to true. The icon
                // change, time sync and footer reset run even when no search row matches.
                String tmpDevAddress = intent.getStringExtra("address");
                for (Map<String, Object> map : adapter2.list) {
                    if (map.get("address").equals(tmpDevAddress)) {
                        map.put("isConnect", true);
                        adapter1.clearAll();
                        adapter1.add(map);
                        new PreferenceOperateUtils(BindBandActivity.this).setString("bleAddress",tmpDevAddress);
                        break;

                    }
                }
                iv_link.setImageResource(R.drawable.lj);
                BleDataforSyn.getSynInstance().sysnTheTime();
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            } else if (intent.getAction().equals("com.junkchen.blelib.ACTION_GATT_DISCONNECTED")) {
                // A disconnect only swaps the icon and stops the footer; the connected list keeps
                // its row and its isConnect flag.
                iv_link.setImageResource(R.drawable.dklj);
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            } else if (intent.getAction().equals("com.junkchen.blelib.ACTION_SCAN_FINISHED")) {
                mLoadingFooter.setState(LoadingFooter.State.Idle);
            }

        }
    };

    /**
     * Lists exactly the four actions that onReceive handles, so no other action reaches the
     * receiver.
     */
    private static IntentFilter makeIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.junkchen.blelib.ACTION_BLUETOOTH_DEVICE");
        intentFilter.addAction("com.junkchen.blelib.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.junkchen.blelib.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.junkchen.blelib.ACTION_SCAN_FINISHED");
        return intentFilter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        unregisterReceiver(bleReceiver);

    }

    @Override
    public void onBackPressed() {
        // While a scan runs, Back stops the scan and keeps the screen open; the next Back leaves
        // it.
        if (mBleService.isScanning()) {
            mBleService.scanLeDevice(false);
        } else {
            super.onBackPressed();
        }
    }
}
