/*
 * Builds a coach's home screen: a banner carousel, a horizontal list of private courses, a
 * vertical stack of plan rows and three shortcut images. On the first view creation it inflates
 * the layout, injects the views, registers a refresh receiver and starts two Rx requests, one for
 * coach home data and one for banners, whose results arrive on the main thread. The two publish
 * buttons depend on the hasValid flag, which is set once a CheckCoachPlan request reports "1". A
 * returned result with request code 1001 and the refresh broadcast both call findCoachHome again
 * to reload the course and plan sections.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.EcartoonConstants;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.ChallengeDetailActivity;
import com.ixvovan.ecartoon.activity.CheckCoachPlan;
import com.ixvovan.ecartoon.activity.CoachHomeActivity;
import com.ixvovan.ecartoon.activity.CoachListActivity;
import com.ixvovan.ecartoon.activity.CourseInfoActivity;
import com.ixvovan.ecartoon.activity.LiveListAcitivity;
import com.ixvovan.ecartoon.activity.PlanInfoActivity;
import com.ixvovan.ecartoon.activity.PlanListNormalAcitivity;
import com.ixvovan.ecartoon.activity.PublicPersonalTrainerActivity;
import com.ixvovan.ecartoon.activity.PublicPlanActivity;
import com.ixvovan.ecartoon.activity.SubmitOrderActivity;
import com.ixvovan.ecartoon.activity.WebViewActivity;
import com.ixvovan.ecartoon.adapter.PicturePlayAdapter;
import com.ixvovan.ecartoon.bean.BannerBean;
import com.ixvovan.ecartoon.bean.CoachHomeBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.LoginBeanData;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PrivateInfo;
import com.ixvovan.ecartoon.customview.AutoScrollViewPager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.jmvc.util.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The inflated root view is kept in mView and reused, so injection, listener setup and the first
 * data load run once per cached view, not once per onCreateView call.
 */
public class MainFragment1Coach extends BaseFragment {
	@ViewInject(id = R.id.ll_plan)
	private LinearLayout ll_plan;
	@ViewInject(id = R.id.ll_coach)
	private LinearLayout ll_coach;
	@ViewInject(id = R.id.viewPlayer)
	private AutoScrollViewPager picturePlayer;
	@ViewInject(id = R.id.scroll)
	private ObservableScrollView mScrollView;
	@ViewInject(id = R.id.img_1)
	ImageView img1;
	@ViewInject(id = R.id.img_2)
	ImageView img2;
	@ViewInject(id = R.id.img_3)
	ImageView img3;

	@ViewInject(id = R.id.rlv1)
	private RecyclerView rlv1;
	private LvAdapter1 adapter1;
	@ViewInject(id = R.id.empty1)
	private LinearLayout empty1;
	@ViewInject(id = R.id.rlv2)
	private LinearLayout rlv2;
	@ViewInject(id = R.id.empty2)
	private LinearLayout empty2;
	/**
	 * Starts false and is set to true only inside check() when the server answers "1"; nothing
	 * here resets it, so once true, later taps open the publish screens without asking the server.
	 */
	private boolean hasValid = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initData runs only when mView is created here; on later calls the existing view is
		// reused with its loaded data.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_coachfirst, null);
			FinalActivity.initInjectedView(this, mView);
			initData();
		} else {
			// A cached view may still be attached to the previous container, and a view that has a
			// parent cannot be added to another one, so it is detached first.
			if (mView.getParent() != null) {
				((ViewGroup) mView.getParent()).removeView(mView);
			}
		}
		return mView;
	}

	private void initData() {
		// Registers on the host activity, which must be attached at this point because
		// getActivity() is dereferenced.
		initReceiver();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) picturePlayer
				.getLayoutParams();
		params.width = act.diaplayWidth;
		// Gives the carousel a 16:9 shape with integer division, e.g. width 1080 gives 1080*9/16 =
		// 9720/16 = 607.
		params.height = act.diaplayWidth * 9 / 16;
		picturePlayer.setLayoutParams(params);

		adapter1 = new LvAdapter1();
		LinearLayoutManager layoutManager = new LinearLayoutManager(act);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rlv1.setLayoutManager(layoutManager);
		rlv1.setAdapter(adapter1);

		ll_plan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If the coach has already been approved, the plan publisher opens at once;
				// otherwise check(0) asks the server first and opens it on approval.
				if (hasValid) {
					Intent intent = new Intent(getActivity(),
							PublicPlanActivity.class);
					startActivityForResult(intent, 1001);
				} else {
					// tipType 0 stands for plan publishing; check() treats any other value as the
					// personal trainer package.
					check(0);
				}
			}
		});
		ll_coach.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasValid) {
					Intent intent = new Intent(getActivity(),
							PublicPersonalTrainerActivity.class);
					startActivityForResult(intent, 1001);
				} else {
					check(1);
				}
			}
		});

		img1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(CoachListActivity.class);
			}
		});

		img2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(PlanListNormalAcitivity.class);
			}
		});

		img3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(LiveListAcitivity.class);
			}
		});



		findCoachHome();
		getBanner();
	}

	/**
	 * Sends the stored uuid to the CheckCoachPlan request and, on approval, caches hasValid and
	 * opens the screen chosen by tipType; failure and progress callbacks are empty, so a failed
	 * request changes nothing and shows nothing.
	 */
	private void check(int tipType) {
		LoginBean userdata = MyApp.getInstance().getUserInfo();
		HashMap<String, Object> params = new HashMap<>();
		params.put("uuid", userdata.message);
		UIDataProcess.reqData(CheckCoachPlan.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object obj) {
						CheckCoachPlan checkPlan = (CheckCoachPlan) obj;
						if (checkPlan != null) {
							if (checkPlan.success) {
								// hasValid is compared as the string "1"; any other value, null
								// included, keeps the flag false and shows the review toast.
								if ("1".equals(checkPlan.hasValid)) {
									hasValid = true;
									// Both targets use request code 1001, so a RESULT_OK return
									// reloads the coach home data in onActivityResult.
									if (tipType == 0) {
										Intent intent = new Intent(
												getActivity(),
												PublicPlanActivity.class);
										startActivityForResult(intent, 1001);
									} else {
										Intent intent = new Intent(
												getActivity(),
												PublicPersonalTrainerActivity.class);
										startActivityForResult(intent, 1001);
									}
								} else {
									if (tipType == 0) {
										showToast("请点击\"我的\"联系客服，进行教练资格审核后发布计划");
									} else {
										showToast("请点击\"我的\"联系客服，进行教练资格审核后发布套餐");
									}

								}
							} else {
								showToast(checkPlan.message);
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object obj) {

					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Object obj) {

					}
				});
	}

	/**
	 * Requests coach home data with the stored uuid and id and refreshes both the course list and
	 * the plan rows; errors are ignored and the current contents stay as they are.
	 */
	private void findCoachHome() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uuid", MyApp.getInstance().getUserInfo().message);
		params.put("id", MyApp.getInstance().getUserInfo().id);
		Subscriber<CoachHomeBean> observer = new Subscriber<CoachHomeBean>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(CoachHomeBean bean) {
				if (bean.success) {
					if (bean.privateList != null) {
						List<PrivateInfo> item = bean.privateList;
						// Adapter contents are replaced only by a non-empty list, so an empty
						// privateList keeps earlier items; e.g. 3 old items and an empty response
						// still leave getItemCount() at 3 and the list visible.
						if (item != null && item.size() > 0) {
							adapter1.clearAll();
							adapter1.addAll(item);
						}
						// Visibility follows the adapter count after the update, so the empty view
						// appears only when nothing has ever been loaded.
						if (adapter1.getItemCount() == 0) {
							empty1.setVisibility(View.VISIBLE);
							rlv1.setVisibility(View.GONE);
						} else {
							empty1.setVisibility(View.GONE);
							rlv1.setVisibility(View.VISIBLE);
						}
					}
					if (bean.planList != null) {
						List<PlanInfo> item = bean.planList;
						// Plan rows are rebuilt from scratch on every non-empty response, and an
						// empty list hides the container, unlike the course list above.
						if (item != null && !item.isEmpty()) {
							rlv2.removeAllViews();
							empty2.setVisibility(View.GONE);
							rlv2.setVisibility(View.VISIBLE);
							for (PlanInfo plan : item) {
								View view = createPlanView(plan);
								// createPlanView returns null when the fragment is no longer
								// attached, so such plans are skipped.
								if (view != null) {
									rlv2.addView(view);
								}
							}
						} else {
							empty2.setVisibility(View.VISIBLE);
							rlv2.setVisibility(View.GONE);
						}
					}

				}
			}
		};

		// The network call runs on the io scheduler and onNext runs on the main thread, which lets
		// the subscriber touch views directly.
		DataRetrofit.getService().findCoachHome(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	/**
	 * Requests banner items for the code "A1" with the stored uuid and passes a non-null item list
	 * to initViewpager; errors are ignored.
	 */
	private void getBanner() {
		LoginBean userdata = MyApp.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<>();
		params.put("uuid", userdata.message);
		params.put("code", "A1");
		Subscriber<BannerBean> observer = new Subscriber<BannerBean>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(BannerBean bean) {
				if (bean.success) {
					if (bean.items != null)
						initViewpager(bean.items);
				}
			}
		};
		DataRetrofit.getService().bannerlist(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
	}

	void initViewpager(final List<BannerBean.BannerItem> list) {
		// An empty or null list returns before any adapter is set, so a previous carousel stays in
		// place.
		if (list == null || list.size() == 0)
			return;
		final ArrayList<String> picUrls = new ArrayList<String>();
		for (BannerBean.BannerItem value : list) {
			// picUrls is built in the same order as list, so a clicked position indexes both
			// lists.
			picUrls.add("http://m45.app-server.example/picture/" + value.icon);
		}

		final PicturePlayAdapter pictureAdapter = new PicturePlayAdapter(act,
				picUrls);
		picturePlayer.setAdapter(pictureAdapter);
		pictureAdapter.notifyDataSetChanged();
		// The carousel advances every 2000 ms.
		picturePlayer.setInterval(2000);
		picturePlayer.startAutoScroll();
		pictureAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BannerBean.BannerItem item = list.get(position);
				// A non-empty link always wins and opens the web view; recomm_type is read only
				// when the link is empty.
				if (!TextUtils.isEmpty(item.link)) {
					Intent intent = new Intent(act, WebViewActivity.class);
					intent.putExtra("title", item.title);
					intent.putExtra("url", item.link);
					startActivity(intent);
				} else {
					if (item.recomm_type == 1) {
						LoginBeanData data = new LoginBeanData();
						data.A = item.member;
						data.B = MyApp.getInstance().getUserInfo().name;
						// Integer.parseInt throws NumberFormatException if recomm_id is not
						// numeric, and that exception would escape the click handler.
						data.setId(Integer.parseInt(item.recomm_id));
						data.setName(item.title);
						Intent it = new Intent();
						it.setClass(act, SubmitOrderActivity.class);
						it.putExtra("whitchPay",1);
						it.putExtra("data", data);
						// The share image uses the server root plus the icon, without the picture
						// path used for the carousel images.
						it.putExtra("sharePic", "http://m45.app-server.example/"
								+ item.icon);
						startActivity(it);
					} else if (item.recomm_type == 2) {
						Intent intent = new Intent(act,
								ChallengeDetailActivity.class);
						intent.putExtra("type", "0");
						intent.putExtra("id", item.recomm_id);
						startActivity(intent);
					} else if (item.recomm_type == 3) {
						Intent intent = new Intent(act, PlanInfoActivity.class);
						intent.putExtra("type", 3);
						intent.putExtra("id", item.recomm_id);
						startActivity(intent);
					}else if (item.recomm_type == 7) {
						Intent intent = new Intent(act, CoachHomeActivity.class);
						intent.putExtra("id", item.recomm_id);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Holds the private courses shown in rlv1; findCoachHome always calls clearAll before addAll,
	 * so the list mirrors the last non-empty response.
	 */
	public class LvAdapter1 extends
			RecyclerView.Adapter<LvAdapter1.ViewHolder> {

		private List<PrivateInfo> list = new ArrayList<PrivateInfo>();

		public void addAll(List<PrivateInfo> list) {
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void clearAll() {
			this.list.clear();
			notifyDataSetChanged();
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_coach_class, viewGroup, false);
			return new ViewHolder(v);
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			final PrivateInfo item = list.get(position);
			holder.tv_name.setText(item.name);
			// A cost of 0 is shown as the free label; any other value is shown as plain text.
			if (item.cost == 0) {
				holder.tv_price.setText("免费");
			} else {
				holder.tv_price.setText("" + item.cost);
			}
			// Glide is bound to the application context rather than the fragment, so a load is not
			// cancelled with the fragment lifecycle; failures show icon_placeholder.
			Glide.with(getActivity().getApplicationContext())
					.load("http://m45.app-server.example/picture/" + item.image1)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.icon_placeholder).into(holder.image);

			holder.ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							CourseInfoActivity.class);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});

		}

		/**
		 * Child views are bound by the ViewInject annotations through initInjectedView, so each id
		 * must exist in item_coach_class.
		 */
		public class ViewHolder extends RecyclerView.ViewHolder {

			@ViewInject(id = R.id.image)
			ImageView image;
			@ViewInject(id = R.id.tv_name)
			TextView tv_name;
			@ViewInject(id = R.id.tv_price)
			TextView tv_price;
			@ViewInject(id = R.id.tv_descr)
			TextView tv_descr;
			@ViewInject(id = R.id.tv_count)
			TextView tv_count;
			@ViewInject(id = R.id.ll)
			LinearLayout ll;

			public ViewHolder(View view) {
				super(view);
				FinalActivity.initInjectedView(this, view);
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	/**
	 * Inflates one plan row without a parent and binds its name, briefing, price, image and click
	 * target; it returns null when the fragment has no activity.
	 */
	private View createPlanView(final PlanInfo item) {
		View v = null;
		if (getActivity() != null) {
			v = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_coach_plan, null, false);
			PlanViewHolder holder = new PlanViewHolder(v);
			holder.tv_name.setText(item.plan_name);
			holder.tv_descr.setText(item.briefing);
			// unit_price is always printed as a number; unlike the course list, there is no free
			// label for zero.
			holder.tv_price.setText(String.valueOf(item.unit_price));

			Glide.with(getActivity().getApplicationContext())
					.load("http://m45.app-server.example/picture/" + item.image1)
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.icon_placeholder).into(holder.image);
			holder.ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(act, PlanInfoActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("id", item.id);
					startActivity(intent);
				}
			});
		}
		return v;
	}

	/**
	 * A plain holder used once per inflated plan row; nothing recycles it, and it exists only to
	 * carry the injected views.
	 */
	public class PlanViewHolder {

		@ViewInject(id = R.id.image)
		ImageView image;
		@ViewInject(id = R.id.tv_name)
		TextView tv_name;
		@ViewInject(id = R.id.tv_price)
		TextView tv_price;
		@ViewInject(id = R.id.tv_descr)
		TextView tv_descr;
		@ViewInject(id = R.id.tv_count)
		TextView tv_count;
		@ViewInject(id = R.id.ll)
		LinearLayout ll;

		public PlanViewHolder(View view) {
			FinalActivity.initInjectedView(this, view);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads only when a publish screen started with 1001 reports RESULT_OK; a cancelled
		// publish leaves the data as it is.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			findCoachHome();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 
	 * 描述：收到刷新计划的广播后重新加载教练主页数据
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// TextUtils.equals accepts a null action without throwing.
			if (TextUtils.equals(action,
					EcartoonConstants.ACTION_NOTIFY_REFRESH_PLAN)) {
				findCoachHome();
			}
		}
	};

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(EcartoonConstants.ACTION_NOTIFY_REFRESH_PLAN);
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// The receiver is unregistered from the host activity and the field is cleared, so a
		// second onDestroyView does not unregister it twice.
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		super.onDestroyView();
	}
}
