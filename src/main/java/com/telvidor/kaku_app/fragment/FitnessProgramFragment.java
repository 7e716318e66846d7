/*
 * Shows a menu page of four tiles, and each tile opens SecendPageFrameActivity on its own page
 * index. addChildView inflates the layout once, sets the title and attaches the view, then binds
 * the tiles and their clicks through afinal injection on every call.
 */
package com.telvidor.kaku_app.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.activity.SecendPageFrameActivity;
import com.telvidor.kaku_app.util.DensityUtils;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FitnessProgramFragment extends BaseFragment{
	@ViewInject(id = R.id.item1,click="imgClick") private TextView item1;
	@ViewInject(id = R.id.item2,click="imgClick") private TextView item2;
	@ViewInject(id = R.id.item3,click="imgClick") private TextView item3;
	@ViewInject(id = R.id.item4,click="imgClick") private TextView item4;
	private View view;

	@Override
	public void addChildView(ViewGroup parent) {
		// A cached view is detached from its earlier parent; only the first call sets the title
		// and adds the view to parent.
		if (view != null) {
			((ViewGroup)view.getParent()).removeView(view);
		} else {
			view=act.getLayoutInflater().inflate(R.layout.fitnessprogram, null);

			setTitleText("健身方案");
			parent.addView(view,layoutParamsFF);

		}
		// Injection runs on every call, so the fields and click bindings point at the cached view.
		FinalActivity.initInjectedView(this, view);
	}

	private void resetImageViewHeight(){
		// 图片高度为屏幕宽度一半减去边距
		
		for(int i=0;i<4;i++){
			// Ids item1 to item4 are looked up by name. Each height becomes half the display width
			// minus DensityUtils' pixel value for 20 dp, so a 1080 width and a value of 60 give
			// 1080 / 2 - 60 = 480.
			int imgId = this.getResources().getIdentifier("item"+(i+1), "id", act.getPackageName());
			ImageView iv=(ImageView)view.findViewById(imgId);
			iv.getLayoutParams().height=this.diaplayWidth/2-DensityUtils.dipTopx(act, 20);
		}
	}

	public void imgClick(View v){
		int id = v.getId();
		switch(id){
			case R.id.item1:
				Intent it=new Intent();
				it.setClass(act, SecendPageFrameActivity.class);
				// pageindex runs from 0 to 3 in tile order; only item3 adds
				// FLAG_ACTIVITY_SINGLE_TOP.
				it.putExtra("pageindex", 0);
				startActivity(it);				
				break;
			case R.id.item2:
				it=new Intent();
				it.setClass(act, SecendPageFrameActivity.class);
				it.putExtra("pageindex", 1);
				startActivity(it);					
				break;
			case R.id.item3:
				it=new Intent();
				it.setClass(act, SecendPageFrameActivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);// 已在栈顶时不重复创建
				it.putExtra("pageindex", 2);
				startActivity(it);					
				break;
			case R.id.item4:
				it=new Intent();
				it.setClass(act, SecendPageFrameActivity.class);
				it.putExtra("pageindex", 3);
				startActivity(it);					
				break;				
		}
	}

}
