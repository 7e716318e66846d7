/*
 * Test screen that inflates a layout with one button and opens the club detail activity when that
 * button is tapped.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.ClubDetailActivity;

public class DemoFragment extends BaseFragment
{
    private View view;
    @Override
    public void addChildView(ViewGroup contentLayout)
    {
        super.addChildView(contentLayout);
        view = mInflater.inflate(R.layout.activity_main1, null);
        contentLayout.addView(view);
        setTitleText("俱乐部列表");
        initViews();
    }

    /**
     * Looks up views inside the inflated layout; it only works after addChildView has set view.
     */
    private View findViewById(int id){
        return view.findViewById(id);
    }
    
    private void initViews(){
       findViewById(R.id.button1).setOnClickListener(new View.OnClickListener()
    {
        
        @Override
        public void onClick(View arg0)
        {
            startActivity(new Intent(act, ClubDetailActivity.class));
            
        }
    });
    }
    private void bindViews(){
        
    }
    
}
