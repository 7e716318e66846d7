/*
 * Lists training plans in a pull-to-refresh grid filtered by four radio groups (type, level,
 * location, days) and opens a plan's detail screen when a cell is tapped. Each radio group stores
 * a letter code for its filter and reloads from page 1. Pull-down and pull-up both call loadData,
 * which builds the request from the current filters and page counter. A generation counter
 * discards replies from superseded reloads, and a short page marks the list as fully loaded. The
 * action-bar search button opens a separate search screen.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PlanInfo;
import com.telvidor.kaku_app.bean.PlanList;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.telvidor.kaku_app.view.XListView;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshBase;
import com.telvidor.kaku_app.view.pulltorefresh.PullToRefreshGridView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/** 
 * @ClassName PlanFilterActivity 
 * @Description 筛选
 */
public class PlanFilterActivity extends BaseActivity implements XListView.IXListViewListener{
	@ViewInject(id=R.id.gv)
	private PullToRefreshGridView ptrsv;
	@ViewInject(id=R.id.rg_type)
	private RadioGroup rg_type;
	@ViewInject(id=R.id.rg_level)
	private RadioGroup rg_level;
	@ViewInject(id=R.id.rg_loc)
	private RadioGroup rg_loc;
	@ViewInject(id=R.id.rg_day)
	private RadioGroup rg_day;
	

	private LvAdapter adapter;
	/**
	 * Filter codes chosen by the radio groups; null is the "all" choice, and only non-blank values
	 * are added to the request.
	 */
	private String type = null, level = null, loc = null, day = null;
	private int Index=1;
	private int reqGen = 0;
	/**
	 * Set when the last reply held fewer than 20 plans and passed to the grid to stop further
	 * pull-up loading.
	 */
	private boolean isLoadAll = false;
	/**
	 * Side length of each square plan image, computed once from the display width.
	 */
	private int imageWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_plan_filter);
		FinalActivity.initInjectedView(this);
		
		setTitleText("计划筛选"); 
		addRightButtonViewNeedMargin(R.drawable.ic_action_search)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(PlanFilterActivity.this,
								PlanSearchActivity.class);
						startActivity(intent);
					}
				});
		setLogo(R.drawable.button_selector_back);
		
		
		// Three cells per row after 40 dp of spacing; e.g. a 1080 px display with 40 dp = 120 px
		// gives (1080 - 120) / 3 = 320 px per image.
		imageWidth = (diaplayWidth - Utils.dip2px(this, 40))/3;
		
		initData();
	}

	private void initData() {
		adapter = new LvAdapter();
		ptrsv.setAdapter(adapter);
		ptrsv.setPullRefreshEnable(true);
		ptrsv.setPullLoadEnable(true);
		ptrsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				loadData(false);
			}
		});
		// Shows the refresh indicator and starts the first page directly.
		ptrsv.setRefreshing(true);
		loadData(true);
		
		rg_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An unmatched id keeps the previous type but still reloads; the other three
				// groups follow the same pattern.
				switch (checkedId) {
				case R.id.rb_type_all:
					type = null;
					break;
				case R.id.rb_type_ssjf:
					type = "A";
					break;
				case R.id.rb_type_jmzj:
					type = "B";
					break;
				case R.id.rb_type_ydkf:
					type = "C";
					break;
				case R.id.rb_type_improve:
					type = "D";
					break;

				default:
					break;
				}
				loadData(true);
			}
		});
		
		rg_level.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_level_all:
					level = null;
					break;
				case R.id.rb_level_1:
					level = "A";
					break;
				case R.id.rb_level_2:
					level = "B";
					break;
				case R.id.rb_level_3:
					level = "C";
					break;

				default:
					break;
				}
				loadData(true);
			}
		});
		
		rg_loc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_loc_all:
					loc = null;
					break;
				case R.id.rb_loc_office:
					loc = "A";
					break;
				case R.id.rb_loc_sport:
					loc = "B";
					break;
				case R.id.rb_loc_home:
					loc = "C";
					break;
				case R.id.rb_loc_outside:
					loc = "D";
					break;

				default:
					break;
				}
				loadData(true);
			}
		});
		
		rg_day.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_day_all:
					day = null;
					break;
				case R.id.rb_day_1:
					day = "A";
					break;
				case R.id.rb_day_2:
					day = "B";
					break;
				case R.id.rb_day_3:
					day = "C";
					break;
				case R.id.rb_day_4:
					day = "D";
					break;

				default:
					break;
				}
				loadData(true);
			}
		});
	}

	@Override
	public void onRefresh() {
		loadData(true);
	}

	@Override
	public void onLoadMore() {
		loadData(false);
	}
	
	/** 
	 * @Description: 加载数据 
	 */
	
	private void loadData(final boolean isrefresh) {
		// A refresh restarts at page 1, invalidates in-flight replies through reqGen and empties
		// the grid. clear() does not notify, so the notify is done here.
		if(isrefresh){
   		 	Index=1;
   		 	reqGen++;
   		 	adapter.clear();
   		 	adapter.notifyDataSetChanged();
   	 	}
		 LoginBean userdata = getMyApplication().getUserData();
         HashMap<String, Object> params = new HashMap<String, Object>();
         params.put("uuid", userdata.getMessage());
         
         params.put("pageSize", "20");
         // Example: with Index at 2 this request asks for page 2 and leaves Index at 3 for the
         // next pull-up.
         final int page = Index++;
         final int gen = reqGen;
         params.put("currentPage", page + "");
        
         // Any combination of the four filters may be sent; a blank one is omitted entirely rather
         // than sent empty.
         if(!Utils.isBlank(type))
        	 params.put("planType", type);
         if(!Utils.isBlank(level))
        	 params.put("applyObject", level);
         if(!Utils.isBlank(loc))
        	 params.put("scene", loc);
         if(!Utils.isBlank(day))
        	 params.put("planSearchDay", day);
         UIDataProcess.reqData(PlanList.class, params, null,
                 new IResponseListener() {

                     @Override
                     public void onSuccess(Object result) {
                         // Replies from before the latest reload are ignored so they cannot append
                         // rows to the new list.
                         if (gen != reqGen) return;
                         PlanList planList = (PlanList) result;
                         List<PlanInfo> list = planList.items;
                         // Pages hold 20 plans, so a reply of, e.g., 13 items means no more pages
                         // remain.
                         if(list.size() < 20){
                        	 isLoadAll = true;
                         }else{
                        	 isLoadAll = false;
                         }
                         ptrsv.setLoadAll(isLoadAll);
                         adapter.addAll(list);

                     }

                     @Override
                     public void onRuning(Object progress) {

                     }

                     @Override
                     public void onReqStart() {

                     }

                     @Override
                     public void onFinish() {
                         // The refresh or load indicator is cleared here after the request ends.
                         ptrsv.onRefreshComplete();
                     }

                     @Override
                     public void onFailure(Object error) {
                         // Rewinds only if this page was the last one handed out; e.g. page 2
                         // fails while Index is 3, so Index returns to 2. If page 3 was already
                         // requested (Index 4), Index is kept.
                         if (gen == reqGen && Index == page + 1) Index = page;
                         ptrsv.onRefreshComplete();

                     }
                 });
	}
	
	private static class ViewHolder{
		ImageView img_icon;
		TextView tv_name;
		TextView tv_free;
	}
	/**
	 * Plan list backing the grid; addAll refreshes the grid itself, while clear relies on the
	 * caller to notify.
	 */
	class LvAdapter extends BaseAdapter{
		private List<PlanInfo> list = new ArrayList<PlanInfo>();
		
		public void addAll(List<PlanInfo> items){
			list.addAll(items);
			notifyDataSetChanged();
		}
		
		public void clear(){
			list.clear();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// The grid needs no item lookups; rows bind straight from the list and clicks capture
			// the plan directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
		
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_plan_bar, null, false);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tv_free = (TextView) convertView.findViewById(R.id.tv_free);
				
				// Square sizing is applied only when a cell is inflated, since a recycled cell
				// keeps its layout params.
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.img_icon.getLayoutParams();
				lp.width = imageWidth;
				lp.height = imageWidth;
				holder.img_icon.setLayoutParams(lp);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			final PlanInfo item = list.get(position);
			holder.tv_name.setText(item.planName);
			ImageLoaderUtil.displayImage("http://www.app.example/picture/" + item.image1, holder.img_icon);
			// The free badge shows only when the unit price is exactly the string "0".
			if("0".equals(item.unitPrice)){
				holder.tv_free.setVisibility(View.VISIBLE);
			}else{
				holder.tv_free.setVisibility(View.GONE);
			}
			// The listener is replaced on every bind and captures this position's plan, so a
			// recycled cell opens the plan it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PlanFilterActivity.this,PlanInfoActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
}
