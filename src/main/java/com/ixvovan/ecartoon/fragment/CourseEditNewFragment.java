/*
 * Edits or creates one scheduled entry for a member, either a training course or a meal. The
 * "whitchMode" argument picks the variant: 1 edits a course, 2 creates a course, 3 edits a meal
 * and 4 creates a meal. initMode fills the views from the "data" argument or from the logged-in
 * user, and getLoadCourseInfo fills the name spinner. Saving validates the fields, posts them as
 * JSON and keeps a CourseListItem snapshot; on success the fragment switches to the matching edit
 * mode, rebuilds its views from that snapshot, binds the chosen music and asks the target fragment
 * to reload its list. Member, date and music picks come back through onActivityResult and update
 * the shared id and name fields.
 */
package com.ixvovan.ecartoon.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.ResponseListener;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.activity.ChooseMemberDateActivity;
import com.ixvovan.ecartoon.activity.MusicListActivity;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.ixvovan.ecartoon.bean.DeleteCourse;
import com.ixvovan.ecartoon.bean.FindMememberItem;
import com.ixvovan.ecartoon.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.bean.MusicBean;
import com.ixvovan.ecartoon.bean.MusicList;
import com.ixvovan.ecartoon.bean.SaveCourse;
import com.ixvovan.ecartoon.customview.MyScrollView2;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.StrUtil;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEditNewFragment extends BaseFragment{
	
	@ViewInject(id = R.id.btn1)
	private TextView btn1;
	@ViewInject(id = R.id.ll_bottom1)
	private LinearLayout ll_bottom1;
	@ViewInject(id = R.id.ll_bottom2)
	private LinearLayout ll_bottom2;
	@ViewInject(id = R.id.ll_bottom3)
	private LinearLayout ll_bottom3;
	@ViewInject(id = R.id.ll_bottom)
	private LinearLayout ll_bottom;
	
	@ViewInject(id = R.id.iv_head)
	private ImageView iv_head;
	@ViewInject(id = R.id.ll_time1)
	private LinearLayout ll_time1;
	@ViewInject(id = R.id.ll_time2)
	private LinearLayout ll_time2;
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;
	@ViewInject(id = R.id.et_countdown)
	private EditText et_countdown;
	@ViewInject(id = R.id.et_circle)
	private EditText et_circle;
	@ViewInject(id = R.id.et_beizhu)
	private EditText et_beizhu;
	@ViewInject(id = R.id.tv_reserve_address)
	private EditText tv_address;
	@ViewInject(id = R.id.tv_reserve_choicemember)
	private TextView tv_choiceMember;
	@ViewInject(id = R.id.time1)
	private TextView tv_from;
	@ViewInject(id = R.id.textView1)
	private TextView textView1;
	@ViewInject(id = R.id.addrtx)
	private TextView addrtx;
	@ViewInject(id = R.id.line5)
	private View line5;
	@ViewInject(id = R.id.linelayout_course)
	private LinearLayout linelayout_course;
	@ViewInject(id = R.id.layout_course)
	private LinearLayout layout_course;
	
	
	@ViewInject(id = R.id.time2)
	private TextView tv_to;
	@ViewInject(id = R.id.btn3)
	private TextView btn3;
	@ViewInject(id = R.id.scrollView1)
	private MyScrollView2 scrollView;
	@ViewInject(id = R.id.ll_head)
	LinearLayout ll_head;
	@ViewInject(id = R.id.img_arraw)
	private ImageView img_arraw;
	@ViewInject(id = R.id.img_delete_music)
	private ImageView img_delete_music;


	@ViewInject(click = "onClick", id = R.id.tv_music)
	private TextView tv_music;
	@ViewInject(id = R.id.tv_music_arrow)
	private ImageView tv_music_arrow;
	
	
	@ViewInject(id = R.id.spinner)
	private Spinner spinner;
	
	/**
	 * Display name of the chosen music; it is copied into the MusicInfo attached after a save or a
	 * music update.
	 */
	private String musicName;
	/**
	 * Id of the chosen music. A value of 0 or -1 means none, and updateMusic sends nothing unless
	 * the id is at least 1.
	 */
	private int musicId;
	/**
	 * Entry passed in as the "data" argument in modes 1 and 3; after a save, initMode replaces it
	 * with saveCourseListItem.
	 */
	private CourseListItem courseListItem;
	

	/**
	 * Member id as a string, sent as "member" when saving; set from the argument item, from the
	 * logged-in user or from the member picker.
	 */
	private String memberId;
	/**
	 * Snapshot of the fields from the last save request, built before the request is sent. Once
	 * set, it takes priority over the argument item whenever initMode runs again.
	 */
	private CourseListItem saveCourseListItem;
	/**
	 * Modes 1 and 2 save with type 1 (course), and modes 3 and 4 save with type 2 (meal); a
	 * successful save moves 2 to 1 and 4 to 3.
	 */
	private int whitchMode=1;
	/**
	 * Date argument; in mode 3 it is forwarded unchanged to DietEditDetailFragment.
	 */
	private String date;
	private List<String> list = new ArrayList<String>();
	/**
	 * Value sent as both "course" and "mealNum": in course modes the spinner item's id, in meal
	 * modes the selected meal name.
	 */
	protected String courseId;
	/**
	 * Image name of the member whose avatar is shown; it is stored in the saved member so the
	 * avatar can be shown again after initMode reruns.
	 */
	private String tempImage;
	
	
	/**
	 * Each time field gets its own inflated picker view, so the start and end wheels keep separate
	 * positions.
	 */
	private View mTimeView2;
	private View mTimeView3;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is built only once; on later calls it is detached from its old parent and
		// returned as is, so typed values survive returning from the back stack.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.courseedit_new, null);
			// Injection must run before any @ViewInject field is used, because until then every
			// such field is null.
			FinalActivity.initInjectedView(this, mView);
			initToolbar();
			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					boolean result = true;
					switch (item.getItemId()) {
					case R.id.action_1:
						// The mode chooses the save type: 1 for courses, where an address is
						// required, and 2 for meals.
						switch (whitchMode) {
						case 1:
						case 2:
							saveCourse(1);	//编辑保存
							break;
						case 3:
						case 4:
							saveCourse(2);  //餐次编辑保存
							break;
						}
						break;

						
					default : result = false;
					break;
					}
					return result;
				}
			});
			toolbar.setNavigationIcon(R.drawable.arrow_left);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});

			
			toolbar.inflateMenu(R.menu.menu_save);
			
			// 时间选择器
			mTimeView2 = mInflater.inflate(R.layout.wheel_choose_two, null);
			mTimeView3 = mInflater.inflate(R.layout.wheel_choose_two, null);
			
			// The arguments must be read here because initMode and getLoadCourseInfo below both
			// branch on whitchMode.
			Bundle bundle = getArguments();

			if (bundle != null) {
				whitchMode = bundle.getInt("whitchMode", 1);
				date = bundle.getString("date");

			}
			

			
			
			// Binds the start-time wheel to tv_from, with 20 and 0 as its default hour and minute;
			// the end wheel below uses 21 and 0.
			initWheelTime(mTimeView2, tv_from, 20, 0);
		     
		 	ll_time1.setOnClickListener( new View.OnClickListener() 
					{
						       @Override  
						       public void onClick(View v)  
						       {  
									act.showDialog(1, mTimeView2, 0);  
						       }  
					});
			 
			 initWheelTime(mTimeView3, tv_to, 21, 0);
			 
			 ll_time2.setOnClickListener( new View.OnClickListener() 
				{
					       @Override  
					       public void onClick(View v)  
					       {  
								act.showDialog(1,mTimeView3,0);  
					       }  
				});
			 
			// Only coaches can open the member and date chooser. Its result comes back under
			// request code 1 and is handled in onActivityResult.
			if (act.getMyApplication().isCoach()) {
				img_arraw.setVisibility(View.VISIBLE);
				//头像监听
				ll_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent it = new Intent(act, ChooseMemberDateActivity.class);
						it.putExtra("isCourse", true);
						
						startActivityForResult(it, 1);
					}
				});
				
			}
			
			img_delete_music.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Nothing happens when no music is set. For an entry that was never saved
					// (both items null), the music is only cleared in the view. Otherwise
					// updateMusic with type 0 unbinds it on the server, using the argument item's
					// id and falling back to the snapshot's id when that id is missing.
					if (musicId > 0) {
						if (courseListItem == null && saveCourseListItem == null) {
							tv_music.setText("");
							musicName = "";
							musicId = -1;
							tv_music_arrow.setVisibility(View.VISIBLE);
							img_delete_music.setVisibility(View.GONE);
						} else {
							String id;
							if (courseListItem == null || courseListItem.getId() == null) {
								id = saveCourseListItem.getId();
							} else {
								id = courseListItem.getId();
							}
							updateMusic(0, id);
						}
						
					}
					
				}
			});
			
			// scroll to the bottom so the touched input stays visible
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(final View v, MotionEvent event) {
					// The scroll runs 500 ms after the touch and then gives focus back to the
					// touched field. Returning false lets the EditText still handle the touch
					// itself.
					scrollView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							scrollView.fullScroll(View.FOCUS_DOWN);
							v.requestFocus();
						}
					}, 500);

					
					return false;
				}
			};

			et_circle.setOnTouchListener(onTouchListener);
			et_countdown.setOnTouchListener(onTouchListener);
			et_beizhu.setOnTouchListener(onTouchListener);
			
			
			// initMode must run first, because getLoadCourseInfo matches spinner names against the
			// courseListItem that initMode sets.
			initMode();
			getLoadCourseInfo();
		} else {
			if (mView.getParent() != null)
				((ViewGroup) mView.getParent()).removeView(mView);
		}
		return mView;
	}
	
	//获取课程名称
	private void getLoadCourseInfo() {
		// Meal modes build five fixed meal names locally with no request. They preselect the one
		// equal to courseListItem.mealNum; for example, a mealNum equal to the fourth name selects
		// position 3. Any other value falls back to position 0.
		if (whitchMode == 3 || whitchMode == 4) {
			//餐次
			List<LoadCourseInfoItem> list = new ArrayList<LoadCourseInfoItem>();
			LoadCourseInfoItem item1 = new LoadCourseInfoItem();
			item1.setName("早餐");
			LoadCourseInfoItem item2 = new LoadCourseInfoItem();
			item2.setName("中餐");
			LoadCourseInfoItem item3 = new LoadCourseInfoItem();
			item3.setName("下午加餐");
			LoadCourseInfoItem item4 = new LoadCourseInfoItem();
			item4.setName("晚餐");
			LoadCourseInfoItem item5 = new LoadCourseInfoItem();
			item5.setName("宵夜");
			
			list.add(item1);
			list.add(item2);
			list.add(item3);
			list.add(item4);
			list.add(item5);
			
			initSpinner(list);
			int position = 0;
			for (int i = 0; i < list.size(); i++) {
				LoadCourseInfoItem lcii = list.get(i);
				String name = lcii.getName();
				
				if (courseListItem != null && name.equals(courseListItem.mealNum)) {
					position = i;
					break;
				}
				
			}
			
			spinner.setSelection(position);
			
		} else {
			// Course modes fetch the names from the server; the login bean's message value is sent
			// as "uuid".
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			
			// A user who is not a coach also sends their coach's id as "id".
			if (!MyApp.getInstance().isCoach() && userdata.getCoach().getId() != null) {
				
				params.put("id", userdata.getCoach().getId());
			}

			UIDataProcess.reqData(LoadCourseInfo.class, params, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object arg0) {
							if (arg0 != null) {
								LoadCourseInfo data = (LoadCourseInfo) arg0;
								boolean flg = data.getSuccess();
								if (flg) {

									List<LoadCourseInfoItem> list = data
											.getItems();

									
									initSpinner(list);
									int position = 0;
									// Only mode 1 can reach this branch with an existing item. It
									// selects the entry whose name equals
									// courseListItem.getCourse(); mode 2 leaves the spinner at its
									// default.
									if (whitchMode == 1 || whitchMode == 3) {
										for (int i = 0; i < list.size(); i++) {
											LoadCourseInfoItem lcii = list.get(i);
											String name = lcii.getName();
											if (courseListItem != null && name.equals(courseListItem.getCourse())) {
												position = i;
												break;
											}
										}
										spinner.setSelection(position);
									}

								} else {
									act.showToast("请求操作失败");
								}
							}
						}

						@Override
						public void onRuning(Object arg0) {

						}

						@Override
						public void onReqStart() {

						}

						@Override
						public void onFinish() {

						}

						@Override
						public void onFailure(Object arg0) {
							act.showToast("请检查网络");
						}

					});
		}

	}
	
	//课程名称下拉框
	private void initSpinner(final List<LoadCourseInfoItem> list) {
		// Copies the item names into a String array for the ArrayAdapter, keeping list order, so
		// spinner positions map one to one onto list indexes.
		String[] items = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}
		// Seeds courseId with the first item's id so it has a value before any selection; an empty
		// list leaves courseId unchanged.
		if (list.size() > 0) {
			courseId = list.get(0).getId();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, R.layout.item_spinner, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The fixed meal items have only their names set, so meal modes store the name;
				// course modes store the server id.
				if (whitchMode == 3 || whitchMode == 4) {
					courseId = list.get(arg2).getName();
				} else {
					courseId = list.get(arg2).getId();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				act.showToastInThread("NONE");
				
			}
		});
	}
	
	
	private void initMode() {
		Bundle b = getArguments();
		// dataTime is used only by the two create modes, to prefill the date when it is non-empty.
		String dataTime = b.getString("date");

		switch (whitchMode) {
		
		case 1:
			setTitle("编辑课程");
			btn1.setText("编辑训练方案");
			ll_bottom.setVisibility(View.VISIBLE);
			// A user who is not a coach sees their own avatar and name first; the argument item
			// below then overwrites them.
			if (!MyApp.getInstance().isCoach()) {
				
				LoginBean userInfo = MyApp.getInstance().getUserData();
				if (!StrUtil.isEmpty(userInfo.getImage())) {
					 Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + userInfo.getImage())
						.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
					 tempImage = userInfo.getImage();
				  }else{
				     iv_head.setImageResource(R.drawable.icon_head_default);
				  }
				tv_choiceMember.setText(userInfo.getName());
			}
			if (b != null || saveCourseListItem != null) {
				// The music views are set from the argument item before any override by the
				// snapshot. After a save, both items carry the same MusicInfo, so the result is
				// the same either way.
				courseListItem = (CourseListItem) b.getSerializable("data");
				if (courseListItem != null && courseListItem.music != null) {
					tv_music_arrow.setVisibility(View.GONE);
					img_delete_music.setVisibility(View.VISIBLE);
					tv_music.setText(courseListItem.music.name);
					musicName = courseListItem.music.name;
					musicId = courseListItem.music.id;
				} else {
					img_delete_music.setVisibility(View.GONE);
					tv_music_arrow.setVisibility(View.VISIBLE);
				}
				
				// After a save, the snapshot replaces the argument item, so the fields show what
				// was sent rather than the original entry.
				if (saveCourseListItem != null) {
					courseListItem = saveCourseListItem;
				}
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				tv_address.setText(courseListItem.getPlace());
				tv_choiceMember.setText(courseListItem.getMember().name);
				et_beizhu.setText(courseListItem.memo);
				// The empty-string concatenation turns the countdown value into text, including
				// when it is null.
				et_countdown.setText("" + courseListItem.countdown);
				et_circle.setText(""+courseListItem.cycleCount);
				memberId = "" + courseListItem.getMember().id;
				courseId = courseListItem.getCourse();
				if(!StrUtil.isEmpty(courseListItem.getMember().image)){
					Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + courseListItem.getMember().image)
						.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
				}else{
				     iv_head.setImageResource(R.drawable.icon_head_default);
				  }

			}
			//复制
			ll_bottom1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					
					Bundle b = new Bundle();
					b.putString("data", courseListItem.getId());
					b.putString("id", "" + courseListItem.getMember().id);
					
					Fragment f = Fragment.instantiate(act, CopyFitnessItemFragment.class.getName());
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					// 添加标识
					f.setTargetFragment(CourseEditNewFragment.this, 1);
					ft.commit();
				}
			});
			//编辑构成
			ll_bottom3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					
					// This fragment is popped before the replacement, so going back from
					// FitnessPlanDetailFragment skips this screen.
					fm.popBackStack();
					
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data", courseListItem);
					Fragment f = Fragment.instantiate(act, FitnessPlanDetailFragment.class.getName());
					f.setArguments(b);
					ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no, R.anim.anim_no, R.anim.push_right_out);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			//删除
			ll_bottom2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting asks for confirmation first; only the positive button calls
					// deleteCourse(1).
					act.dialogOpen("提示", "确定删除？",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									deleteCourse(1);
								};
							});
				}
			});
			
			
			
			
			break;

		
		case 2:
			setTitle("新建课程");
			
			
			// A new entry has no saved music yet, and the copy/edit/delete bar stays hidden until
			// a save switches the mode.
			img_delete_music.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.GONE);
			if (dataTime != null && ! "".equals(dataTime)) {
				tv_time.setText(dataTime);

			}

			LoginBean userInfo = MyApp.getInstance().getUserData();
			if (!StrUtil.isEmpty(userInfo.getImage())) {
				Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + userInfo.getImage())
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
				 tempImage = userInfo.getImage();
			}else{
				iv_head.setImageResource(R.drawable.icon_head_default);
			}
			// New entries default to the logged-in user as member; a coach can change this through
			// the header picker.
			memberId = "" + userInfo.getId();
			tv_choiceMember.setText(userInfo.getName());
			break;

			
		case 3:
			setTitle("编辑餐次");
			btn1.setText("编辑饮食计划");
			// Meal modes hide the course row and the address field, and relabel the name row.
			layout_course.setVisibility(View.GONE);
			ll_bottom.setVisibility(View.VISIBLE);
			if (!MyApp.getInstance().isCoach()) {
				
				LoginBean userInfo1 = MyApp.getInstance().getUserData();
				if (!StrUtil.isEmpty(userInfo1.getImage())) {
					Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + userInfo1.getImage())
						.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
					tempImage = userInfo1.getImage();
				  }else{
				     iv_head.setImageResource(R.drawable.icon_head_default);
				  }
				tv_choiceMember.setText(userInfo1.getName());
			}
			addrtx.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			textView1.setText("餐次:");
			// The arguments are read again here because mode 3 does not rely on the earlier null
			// check.
			b = getArguments();
			if (b != null) {
				courseListItem = (CourseListItem) b.getSerializable("data");
				if (saveCourseListItem != null) {
					courseListItem = saveCourseListItem;
				}
				
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				tv_address.setText(courseListItem.getPlace());
				// Unlike mode 1, the member is null-checked here, so the name, id and avatar keep
				// their earlier values when it is missing.
				if (courseListItem.getMember() != null) {
					tv_choiceMember.setText(courseListItem.getMember().name);
					memberId = "" + courseListItem.getMember().id;
					
					if(!StrUtil.isEmpty(courseListItem.getMember().image)){
						Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + courseListItem.getMember().image)
							.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
					  }else{
					     iv_head.setImageResource(R.drawable.icon_head_default);
					  }
				}
				// Mode 3 seeds courseId with the entry id rather than a name; a later spinner
				// selection overwrites it with the chosen meal name.
				courseId = courseListItem.getId();
			}
			
			
			
			//复制
			ll_bottom1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					FragmentTransaction ft = fm.beginTransaction();
					
					Bundle b = new Bundle();
					// "mode" 2 tells CopyFitnessItemFragment that a meal is being copied, and the
					// member id is added only when a member is known.
					b.putInt("mode", 2);
					b.putString("data", courseListItem.getId());
					if (courseListItem.getMember() != null) {
						b.putString("id", "" + courseListItem.getMember().id);
					}
					Fragment f = Fragment.instantiate(act, CopyFitnessItemFragment.class.getName());
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);

					f.setTargetFragment(CourseEditNewFragment.this, 1);

					ft.commit();
				}
			});
			//编辑构成
			ll_bottom3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					
					// As in mode 1, this fragment is popped first, so back navigation from the
					// diet editor does not return here.
					fm.popBackStack();
					
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putString("date", date);
					Fragment f = Fragment.instantiate(act, DietEditDetailFragment.class.getName());
					f.setArguments(b);
					ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no, R.anim.anim_no, R.anim.push_right_out);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			//删除
			ll_bottom2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.dialogOpen("提示", "确定删除？",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Type 2 makes deleteCourse also send the entry id as "ids".
									deleteCourse(2);
								};
							});
				}
			});
			
			
			
			break;
			
		case 4:
			setTitle("新建餐次");
			img_delete_music.setVisibility(View.GONE);
			
			// Meal creation hides more rows than meal editing: the course row, both address views
			// and their divider lines.
			layout_course.setVisibility(View.GONE);
			addrtx.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			line5.setVisibility(View.GONE);
			linelayout_course.setVisibility(View.GONE);
			
			if (dataTime != null && ! "".equals(dataTime)) {
				tv_time.setText(dataTime);

			}
			
			textView1.setText("餐次:");
			
			LoginBean userInfo1 = MyApp.getInstance().getUserData();
			if (!StrUtil.isEmpty(userInfo1.getImage())) {
				Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + userInfo1.getImage())
					.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
				tempImage = userInfo1.getImage();
			 }else{
				 iv_head.setImageResource(R.drawable.icon_head_default);
			  }
			memberId = "" + userInfo1.getId();
			tv_choiceMember.setText(userInfo1.getName());
			ll_bottom.setVisibility(View.GONE);
			
			
			break;
		}
	}
	
	/**
	 * 保存课程
	 */
	private void saveCourse(final int type) {
		// The checks run in order and stop at the first failure with a toast. A time still showing
		// "00:00" counts as not chosen. The address is required only for type 1, because meal
		// modes hide that field.
		if (TextUtils.isEmpty(et_circle.getText().toString())) {
			act.showToast("请输入循环次数");
			return;
		}
		if (TextUtils.equals("00:00", tv_from.getText().toString())) {
			act.showToast("请输入开始时间");
			return;
		}
		if (TextUtils.equals("00:00", tv_to.getText().toString())) {
			act.showToast("请输入结束时间");
			return;
		}
		if (type == 1 && TextUtils.isEmpty(tv_address.getText().toString())) {
			act.showToast("请输入课程地址");
			return;
		}
		if (TextUtils.isEmpty(et_countdown.getText().toString())) {
			act.showToast("请输入放映倒计时");
			return;
		}
		
		LoginBean userdata = MyApp.getInstance().getUserData();
		
		// A user who is not a coach always saves for themself, which replaces any memberId picked
		// earlier.
		if (!MyApp.getInstance().isCoach()) {
			memberId = "" + userdata.getId();
		}
		
		// An empty id is sent for a new entry; an edited entry sends its own id.
		String id = "";
		if (courseListItem != null) {
			id = courseListItem.getId();
		}
		
		if (memberId == null) {
			memberId = "" + userdata.getId();
		}
		
		// The snapshot is built before the request so that initMode can refill the screen from it
		// after success; it is replaced on every save attempt, including ones that fail.
		saveCourseListItem = new CourseListItem();
		saveCourseListItem.setEndTime(tv_to.getText().toString().trim());
		saveCourseListItem.setStartTime(tv_from.getText().toString().trim());
		saveCourseListItem.setPlanDate(tv_time.getText().toString());
		saveCourseListItem.setPlace(tv_address.getText().toString());
		saveCourseListItem.memo = et_beizhu.getText().toString().trim();
		saveCourseListItem.countdown = et_countdown.getText().toString().trim();
		saveCourseListItem.cycleCount = et_circle.getText().toString().trim();
		// courseId fills both fields, so the one value serves as course id in course modes and as
		// meal name in meal modes.
		saveCourseListItem.mealNum = courseId;
		saveCourseListItem.setCourse(courseId);
		
		Member member = new Member();
		if (memberId != null) {
			member.id = memberId;
		}
		member.name = tv_choiceMember.getText().toString();
		member.image = tempImage;
		saveCourseListItem.setMember(member);
		
		// The server expects an array; it holds exactly one entry object here.
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject =new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("member", memberId);

			jsonObject.put("course", courseId);
			jsonObject.put("mealNum", courseId);
			jsonObject.put("place", tv_address.getText().toString());
			jsonObject.put("planDate", tv_time.getText().toString());
			jsonObject.put("startTime", tv_from.getText().toString());
			jsonObject.put("endTime", tv_to.getText().toString());
			jsonObject.put("memo", et_beizhu.getText().toString());
			jsonObject.put("cycleCount", et_circle.getText().toString());
			jsonObject.put("countdown", et_countdown.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		jsonArray.put(jsonObject);
		String json = jsonArray.toString();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			// The JSON text is URL-encoded as UTF-8 and sent under "jsons"; if encoding fails, the
			// parameter is left out and the request is still sent.
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		UIDataProcess.reqData(SaveCourse.class, params,type,
				new ResponseListener(act) {

					@Override
					public void onSuccess(Object arg0) {
						SaveCourse sc = (SaveCourse) arg0;
						if (sc != null) {
							if(sc.getSuccess()){
								// Storing the returned key as the snapshot's id lets later
								// deletes, music updates and resaves target the created record.
								saveCourseListItem.setId(sc.getKey());
								act.showToast("保存成功");
								// A create mode becomes its edit mode, so initMode below shows the
								// copy/edit/delete bar.
								if (type == 1) {
									whitchMode = 1;
								} else {
									whitchMode = 3;
								}
								
								// The current music is attached to both items so that initMode
								// shows it instead of the argument's original music.
								MusicList.MusicInfo musicInfo = new MusicList().new MusicInfo();
								musicInfo.name = musicName;
								musicInfo.id = musicId;
								if (saveCourseListItem != null) {
									saveCourseListItem.music = musicInfo; 
								}
								if (courseListItem != null) {
									courseListItem.music = musicInfo;
								}
								
								// initMode runs again with the new mode; it rebuilds the views
								// from the snapshot and sets the bottom-bar listeners again.
								initMode();
								
								//update music
								updateMusic(1, sc.getKey());
								
								//update course list
								MainFragment4 fpf = (MainFragment4)getTargetFragment();
								fpf.getCourseList();
							}else{
								act.showToast("请求操作失败");
							}
							
							
						}

					}
				});
		
	}
	
	//delete
	private void deleteCourse(int type) {
		LoginBean userdata = MyApp.getInstance().getUserData();

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// Both types send the entry id; type 2 sends it again as "ids".
		params.put("id", courseListItem.getId());
		if (type == 2) {
			params.put("ids", courseListItem.getId());
		}
		
		UIDataProcess.reqData(DeleteCourse.class, params, type,
				new ResponseListener(act) {

					@Override
					public void onSuccess(Object arg0) {
						DeleteCourse sc = (DeleteCourse) arg0;

						if (sc != null) {
							if(sc.getSuccess()){
								act.showToast("删除成功");
								
								// On success this screen is popped from the activity's back stack
								// before the target list reloads.
								act.getSupportFragmentManager().popBackStack();
								
								//update course list
								MainFragment4 fpf = (MainFragment4)getTargetFragment();
								fpf.getCourseList();
							}else{
								act.showToast("请求操作失败");
							}
							
						}

					}
				});
	}
	
	//更新music
	private void updateMusic(final int type, String id) {
		// Runs only with a real music id. Type 1 binds musicId to the given course, and type 0
		// sends only the course id to unbind it.
		if (musicId >= 1) {
			LoginBean userdata = MyApp.getInstance().getUserData();

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("courseId", id);
			if (type == 1) {
				params.put("musicId", "" + musicId);
			}
			
			UIDataProcess.reqData(MusicBean.class, params, type,
					new ResponseListener(act) {

						@Override
						public void onSuccess(Object arg0) {
							MusicBean sc = (MusicBean) arg0;
							
							if (sc != null) {
								if(sc.success) {
									// After an unbind, the id is reset to -1 and the music is
									// dropped from both items, so a later initMode shows no music.
									if (type == 0) {
										act.showToast("删除成功");
										musicId =  -1;
										tv_music.setText("");
										tv_music.setHint("请选择音乐");
										if (courseListItem != null) {
											courseListItem.music = null;
										}
										if (saveCourseListItem != null) {
											saveCourseListItem.music = null;
										}
										tv_music_arrow.setVisibility(View.VISIBLE);
										img_delete_music.setVisibility(View.GONE);
									} else {
										MusicList.MusicInfo musicInfo = new MusicList().new MusicInfo();
										musicInfo.name = musicName;
										musicInfo.id = musicId;
										
										tv_music_arrow.setVisibility(View.GONE);
										img_delete_music.setVisibility(View.VISIBLE);
										tv_music.setText(musicName);
										// After a bind, only the snapshot gets the music; the
										// argument item already received it in saveCourse.
										saveCourseListItem.music = musicInfo;
									}
									
								}
								
								
							}
							// This line prints whenever the listener runs, whether or not the
							// server reported success.
							System.out.println("music操作成功");

						}
					});
		}
	}
	
	/**
	 * Looks up the hour wheel, minute wheel and OK and cancel buttons inside the given picker
	 * view, and hands them to AbWheelUtil together with the TextView that shows the chosen time.
	 */
	public void initWheelTime(View mTimeView,TextView mText, int defaultHour,int defaultMinute){
		AbWheelView mWheelViewHH = (AbWheelView)mTimeView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView)mTimeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button)mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button)mTimeView.findViewById(R.id.cancelBtn);
		
		AbWheelUtil.initWheelTimePicker3(act, mText, mWheelViewHH, mWheelViewMM,okBtn,cancelBtn,
				defaultHour, defaultMinute, false);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		//choose musics
		case R.id.tv_music:
			Intent intent2 = new Intent(act, MusicListActivity.class);
			if (musicId > 0) {
				intent2.putExtra("id", musicId);
			}
			startActivityForResult(intent2, 2);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and results without data change nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (data == null) {
			return;
		}

		switch (requestCode) {
		case 1:
			// The date and the member are applied independently, so a result carrying only one of
			// them updates only that one.
			FindMememberItem member = (FindMememberItem) data.getSerializableExtra("member");
			String date = data.getStringExtra("date");
			if (!TextUtils.isEmpty(date)) {
				tv_time.setText(date);
			}
			if (member != null) {
				if (!StrUtil.isEmpty(member.getImage())) {
					Glide.with(act.getApplicationContext()).load("http://img.fitness-app.example/picture/" + member.getImage())
						.diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.icon_head_default).into(iv_head);
					tempImage = member.getImage();
				  }else{
				     iv_head.setImageResource(R.drawable.icon_head_default);
				  }
				tv_choiceMember.setText(member.getName());
				memberId = "" + member.getId();
				
				// The snapshot's member always exists because saveCourse sets it, so later
				// initMode runs show the newly chosen member.
				if (saveCourseListItem != null) {
					saveCourseListItem.getMember().name =  member.getName();
					saveCourseListItem.getMember().id = String.valueOf(member.getId());
					saveCourseListItem.getMember().image = member.getImage();
				}
				
			}
			break;

		// Request code 2 falls through into 3, so both are treated as a music pick, which takes
		// effect on the next save or update.
		case 2:
			
		case 3:
			MusicList.MusicInfo musicInfo = (MusicList.MusicInfo) data.getSerializableExtra("item");
			if (musicInfo != null) {
				tv_music.setText(musicInfo.name);
				musicName = musicInfo.name;
				musicId = musicInfo.id;
				tv_music_arrow.setVisibility(View.GONE);
				img_delete_music.setVisibility(View.VISIBLE);
			}
			break;
		
		}
	}
	
	
}
