/*
 * Shows one of three fixed option lists, each row a label, an icon and a check mark, and returns
 * what the user picks to the caller. The "page" extra chooses the list: 0, 1 or 2 fill the shared
 * values and res arrays. The adapter and the click listener both read those arrays, so they must
 * be set before initView runs. A tapped row is toggled in checkValue; on pages 0 and 1 picking a
 * new row clears the others, while page 2 keeps several. The confirm menu action sends checkValue
 * back as the "value" extra with RESULT_OK.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlanItemListActivity extends BaseActivity
{
    @ViewInject(id = R.id.lv)
    private ListView listView;
    private MusicAdapter adapter;
    public String name;
    private int page;

    /**
     * Each label array lines up with its icon array by index: row i shows values[i] with res[i],
     * so each pair must keep the same length and order.
     */
    private String[] value_type= {"瘦身减重","健美增肌","运动康复","提高运动表现"};
    private Integer[] res=null;
    private Integer[] res_type= {R.drawable.kaku1,R.drawable.kaku2,R.drawable.kaku3,R.drawable.kaku4};
    private String[] value_object = {"初级（从未健身）","中级（6个月健身经历）","高级（1年健身经历）"};
    private Integer[] res_object=  {R.drawable.history1,R.drawable.history2,R.drawable.history3};
    private String[] value_sence = {"健身房","家庭","办公室","户外"};
    private Integer[] res_sence=  {R.drawable.clubin,R.drawable.homein,R.drawable.office,R.drawable.outside};
    private String[] values=null;
    /**
     * Labels of the rows now checked; it holds at most one entry except on page 2.
     */
    private ArrayList<String> checkValue=new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_select_list);
        FinalActivity.initInjectedView(this);

        page = getIntent().getIntExtra("page", 0);
        switch (page)
        {
            case 0:
                setTitle("计划类型");
                values =value_type;
                res=res_type;
                break;

            case 1:
                setTitle("适用对象");
                values =value_object;
                res=res_object;
                break;

            case 2:
                setTitle("适用场景");
                values =value_sence;
                res=res_sence;
                break;

        }
        // The first row starts selected, so confirming without any tap returns the first label.
        checkValue.add(values[0]);
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.action_1://确认选中项
                // Every row can be unticked, so the list can be empty; then the confirm tap does
                // nothing and the screen stays open.
                if(checkValue.size()>0){
                    // Reusing the launching intent sends back its original extras together with
                    // "value"; the ArrayList goes in as a Serializable extra.
                    Intent intent = getIntent();
                    intent.putExtra("value",checkValue);
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView()
    {
        adapter = new MusicAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {//设置选中项

                // Example on page 0 with the first row checked: tapping row 2 finds it unchecked,
                // clears the list and adds it, leaving only row 2. On page 2 the same tap adds row
                // 2 beside row 0. Tapping a checked row removes it on any page.
                String value=values[position];
                if(checkValue.contains(value)){//取消选中
                    checkValue.remove(value);
                }else{
                    if(page!=2){
                        checkValue.clear();
                    }
                    checkValue.add(value);
                }
                // Redraws the rows so each one rereads checkValue for its check state.
                adapter.notifyDataSetChanged();
            }

        });

    }

    class MusicAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return values.length;
        }

        @Override
        public String getItem(int position)
        {
            return values[position];
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Rows are recycled: a view is inflated only when convertView is null, and its child
            // views are cached in a ViewHolder tag so later passes skip the lookups.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(PlanItemListActivity.this).inflate(R.layout.item_plan_item,
                        null, false);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.cb = (RadioButton) convertView.findViewById(R.id.cb);
                holder.image=(ImageView)convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tv_name.setText(values[position]);
            holder.image.setImageResource(res[position]);

            if(page==2){//使用多选框
                Drawable img = getResources().getDrawable(R.drawable.check_plan_selector);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                holder.cb.setCompoundDrawables(img, null, null, null);// 设置左图标

            }else{//使用单选框

                Drawable img = getResources().getDrawable(R.drawable.check_plan_selector);
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                holder.cb.setCompoundDrawables(img, null, null, null);// 设置左图标
            }


            // The check state is set on every pass, in both directions, because a recycled row
            // still carries the state of the row it last showed.
            if(checkValue.contains(values[position])){
                holder.cb.setChecked(true);
            }else{
                holder.cb.setChecked(false);
            }
            return convertView;
        }

    }

    private static class ViewHolder
    {
        TextView tv_name;
        RadioButton cb;
        ImageView image;
    }

}
