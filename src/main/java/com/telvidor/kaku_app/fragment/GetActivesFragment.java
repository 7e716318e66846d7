/*
 * Shows a checklist of challenges loaded from the server and hands the checked ones back to the
 * fragment that opened it. addChildView inflates and wires the screen once. The request is built
 * from that screen's target fragment, which is cast to RecordAndEvaluationPageOneFragment, so the
 * target must be set before this fragment is shown. Each item keeps its own ischecked flag. The
 * tap listener flips it, ActiveAdapter draws it, and getIDs collects the checked items when the
 * commit button is pressed, after which the back stack is popped.
 */
package com.telvidor.kaku_app.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.GetActive;
import com.telvidor.kaku_app.bean.GetActiveItem;
import com.ixvovan.ecartoon.bean.LoginBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class GetActivesFragment extends BaseFragment {

    private View view;
    @ViewInject(id = R.id.listView1)
    private ListView listView;
    protected List<GetActiveItem> list;
    protected ActiveAdapter adapter;

    private int data;
    private RecordAndEvaluationPageOneFragment recordAndEvaluationPageOneFragment;
    @Override
    public void addChildView(ViewGroup rootView) {
        // The inflated view is cached in a field. On a later call it is only taken off its old
        // parent, so the injection, title setup, request and tap listener run just once.
        if (view != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        } else {
            view = act.getLayoutInflater().inflate(R.layout.getactives, null);
            rootView.addView(view, layoutParamsFF);
            // Injection must follow inflation because listView and commit are found inside this
            // view. The listener set below depends on listView being injected.
            FinalActivity.initInjectedView(this, view);

            setLogo(R.drawable.button_selector_back);
            setTitleText("选择挑战");
            setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);

            // This is read before getActives because the request needs the target's
            // findMememberItem when role is 1.
            recordAndEvaluationPageOneFragment = (RecordAndEvaluationPageOneFragment) this.getTargetFragment();

            getActives();

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // ActiveAdapter.getView tags each row with its GetActiveItem, so this toggles
                    // the shared list entry itself. notifyDataSetChanged then redraws the checkbox
                    // from the new flag.
                    GetActiveItem fmi = (GetActiveItem) view.getTag();
                    fmi.ischecked = !fmi.ischecked;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // The arguments are read on every call, including reuse. With no bundle, data keeps its
        // previous value.
        Bundle bundle = getArguments();
        if(bundle != null){
            data = bundle.getInt("data");
        }
    }
    @ViewInject(id = R.id.button1, click = "btnClick")
    private Button commit;

    /**
     * ViewInject's click attribute binds this to button1.
     */
    public void btnClick(View v) {
        List<GetActiveItem> chooseList = getIDs();
        if (chooseList.size() == 0) {
            act.showToastInThread("请选择挑战");
        } else {
            // getIDs runs a second time and builds a fresh list of the same checked item objects.
            // The target gets the items themselves, not ids.
            recordAndEvaluationPageOneFragment.initList(getIDs());
            this.getFragmentManager().popBackStack();
        }
    }
    /**
     * Scans in list order and keeps only the checked items. For three items with the second and
     * third checked, it returns [second, third]. Before the response arrives, list is null and the
     * result is empty.
     */
    private List<GetActiveItem> getIDs(){
        List<GetActiveItem> chooseList = new ArrayList<GetActiveItem>();
        if(list != null){
            for(int i=0; i<list.size(); i++) {
                GetActiveItem fmi = list.get(i);
                if(fmi.ischecked) {
                    chooseList.add(fmi);
                }
            }
        }
        return chooseList;
    }

    private void getActives() {
        LoginBean userdata = MyApp.getInstance().getUserData();
        HashMap<String, Object> par = new HashMap<String, Object>();
        par.put("uuid", userdata.getMessage());
        // For role 1, the request also carries the id of the member chosen on the target screen,
        // if one is set. Otherwise only uuid is sent.
        if (MyApp.getInstance().role == 1) {
            if (recordAndEvaluationPageOneFragment.findMememberItem != null) {
                par.put("id", recordAndEvaluationPageOneFragment.findMememberItem.getId());
            }
        }

        UIDataProcess.reqData(GetActive.class, par, null, new ResponseListener(act){
            @Override
            public void onSuccess(Object objs) {
                GetActive data = (GetActive) objs;
                if (data != null) {
                    if (data.getSuccess()) {
                        // The list and the adapter are replaced only when the response has items.
                        // A null item list leaves any earlier adapter in place.
                        list = data.getItems();
                        if (list != null) {
                            adapter = new ActiveAdapter(list, act, true);
                            listView.setAdapter(adapter);
                        }
                    } else {
                        act.showToast("请求操作失败");
                    }
                }
            }
        });
    }

    /**
     * Binds GetActiveItem names and check states to rows. showRadio can only make the checkbox
     * visible, never hide it.
     */
    public static class ActiveAdapter extends BaseAdapter {
        private List<GetActiveItem> list;
        private BaseActivity act;
        private boolean showRadio = false;

        public ActiveAdapter(List<GetActiveItem> list, BaseActivity act, boolean showRadio) {
            this.list = list;
            this.act = act;
            this.showRadio = showRadio;
        }
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the item, so callers read the item from the row's tag
            // instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = act.getLayoutInflater().inflate(R.layout.findaction_list_item, null);
            }
            GetActiveItem item = list.get(position);
            view.setTag(item);
            TextView textView1 = (TextView) view.findViewById(R.id.textView1);
            textView1.setText(item.name);
            CheckBox checkBox1 = (CheckBox)view.findViewById(R.id.checkBox1);
            if (showRadio) {
                checkBox1.setVisibility(View.VISIBLE);
            }
            // The check state is set on every bind, so a recycled row never keeps the previous
            // item's state.
            checkBox1.setChecked(item.ischecked);
            return view;
        }
    }
}
