/*
 * Edits or creates one scheduled entry, either a training course or a meal slot, depending on the
 * integer mode passed in the arguments. addChildView builds the layout once and wires three wheel
 * pickers for the date, start time and end time. It then calls initMode, which sets titles and
 * buttons and prefills from the "data" argument, and then getLoadCourseInfo, which fills the
 * spinner. The spinner selection writes courseId. saveCourse posts courseId, memberId and the
 * field texts as a one-element JSON array, then switches to the matching edit mode and asks the
 * target fragment to reload. deleteCourse posts the loaded item's id, and the member picked in
 * another activity comes back through onActivityResult.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.MemberListActivity;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.telvidor.kaku_app.bean.DeleteCourse;
import com.telvidor.kaku_app.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.bean.SaveCourse;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class CourseEditFragment extends BaseFragment{
	@ViewInject(id = R.id.tv_reserve_choicemember,click = "onClick")
	private TextView tv_choiceMember;
	@ViewInject(id = R.id.time1)
	private TextView tv_from;
	@ViewInject(id = R.id.time2)
	private TextView tv_to;
	@ViewInject(id = R.id.measureTimeText1)
	private EditText tv_time;
	@ViewInject(id = R.id.et_reserve_address)
	private EditText et_address;
	@ViewInject(id = R.id.huiyuantx)
	private TextView huiyuantx;
	@ViewInject(id = R.id.addrtx)
	private TextView addrtx;
	@ViewInject(id = R.id.textView1)
	private TextView textView1;
	@ViewInject(id = R.id.kechenshijian)
	private TextView kechenshijian;
	@ViewInject(id = R.id.btn1)
	private Button btn1;
	@ViewInject(id = R.id.btn2)
	private Button btn2;
	@ViewInject(id = R.id.btn3)
	private Button btn3;

	private View view;
	private View mTimeView1;
	private View mTimeView2;
	private View mTimeView3;
	/**
	 * Per the titles set in initMode, 1 edits a course, 2 creates a course, 3 edits a meal and 4
	 * creates a meal; it stays 1 when there are no arguments.
	 */
	private int whitchMode = 1;
	private String date;
	@ViewInject(id = R.id.imageView1)
	private ImageView imageView1;
	@ViewInject(id = R.id.spinner)
	private Spinner spinner;
	private List<String> list = new ArrayList<>();
	private ArrayAdapter adapter;
	/**
	 * For course modes this is the selected item's id, and for meal modes it is the selected meal
	 * name; saveCourse sends it as both course and mealNum.
	 */
	protected String courseId;
	/**
	 * Item passed in the "data" argument, or the last saved snapshot; when it is non-null,
	 * saveCourse adds its id to the request.
	 */
	private CourseListItem courseListItem;
	/**
	 * Kept as a string but parsed with Integer.parseInt in saveCourse, so it must hold a decimal
	 * integer.
	 */
	private String memberId;
	/**
	 * Built on each save attempt; once set, initMode prefers it over the argument item, so the
	 * form shows what was last saved.
	 */
	private CourseListItem saveCourseListItem;
	@Override
	public void addChildView(ViewGroup contentLayout){
		// On a repeat call the already-built view is only detached from its old parent; inflation,
		// injection and listener wiring happen just once.
		if (view != null) {  
			((ViewGroup) view.getParent()).removeView(view);  
		}else{
			this.view = act.getLayoutInflater().inflate(R.layout.courseedit, null);
			// Injection must run before any @ViewInject field is used, and the picker setup and
			// initMode below use them.
			FinalActivity.initInjectedView(this, view);
			contentLayout.addView(view, BaseFragment.layoutParamsFF);
			// Each picker dialog gets its own inflated view so the three wheels keep separate
			// state, although the start and end pickers share one layout.
			mTimeView1 = mInflater.inflate(R.layout.wheel_choose_three,
					null);
			mTimeView2 = mInflater.inflate(R.layout.wheel_choose_two,
					null);
			mTimeView3 = mInflater.inflate(R.layout.wheel_choose_two,
					null);
			// Read before initWheelDate, which takes date, and before initMode, which switches on
			// whitchMode.
			Bundle bundle = getArguments();
			if(bundle!=null){
				whitchMode = bundle.getInt("whitchMode",1);
				date = bundle.getString("date");
			}
			act.initWheelDate(mTimeView1, tv_time,date);
			tv_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1,mTimeView1,40);
				}
			});
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1,mTimeView1,40);
				}
			});
			// Start defaults to 17:00 and end to 18:00.
			initWheelTime(mTimeView2, tv_from,17,0);
			tv_from.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1,mTimeView2,40);
				}
			});
			initWheelTime(mTimeView3, tv_to,18,0);
			tv_to.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.showDialog(1,mTimeView3,40);
				}
			});
			// Must run before getLoadCourseInfo, because the spinner preselection there compares
			// against courseListItem, which initMode sets.
			initMode();
			//3用户餐次；1会员训练；
			getLoadCourseInfo();
		}
	}

	private void getLoadCourseInfo() {

		// Meal modes use a fixed list of five names and make no request.
		if(whitchMode == 3 || whitchMode == 4){
			List<LoadCourseInfoItem> list = new ArrayList<>();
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
			// Stays 0 (the first entry) when there is no item or no match; a mealNum equal to the
			// third name gives 2.
			int position = 0;
			for (int i=0; i<list.size(); i++) {
				LoadCourseInfoItem lcii = list.get(i);
				String name = lcii.getName();
				if (courseListItem!=null&&courseListItem.mealNum.equals(name)) {
					position = i;
					break;
				}
			}
			spinner.setSelection(position);
		}else{
			// Non-coach users send their coach's id with the request.
			LoginBean userdata = act.getMyApplication().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			if (!MyApp.getInstance().isCoach()) {
				params.put("id",userdata.getCoach().getId());
			}
			UIDataProcess.reqData(LoadCourseInfo.class,params,null, new IResponseListener() {

				@Override
				public void onSuccess(Object result) {
					if(result != null){
						LoadCourseInfo data = (LoadCourseInfo) result;

						boolean flg = data.getSuccess();
						if(flg){
							final List<LoadCourseInfoItem> list = data.getItems();
				
							initSpinner(list);
							int position = 0;
							// whitchMode is never 3 or 4 in this branch, so only mode 1
							// preselects, matching the item's course against each entry's name;
							// mode 2 keeps the spinner default.
							if(whitchMode==1||whitchMode==3){
								for (int i=0; i<list.size(); i++) {
									LoadCourseInfoItem lcii = list.get(i);
									String name = lcii.getName();
									if (courseListItem!=null&&courseListItem.getCourse().equals(name)) {
										position = i;
										break;
									}
								}
								spinner.setSelection(position);
							}
						}else{
							act.showToast("请求操作失败");
						}
					}
				}

				// onRuning shows the progress dialog and onFinish removes it.
				@Override
				public void onRuning(Object result) {
					act.showProgressDialog();
				}

				@Override
				public void onReqStart() {
				}

				@Override
				public void onFinish() {
					act.removeProgressDialog();
				}

				@Override
				public void onFailure(Object error) {
					act.showToast("请检查网络");
				}

			});
		}
	}

	/**
	 * The anonymous adapter draws getName() in gray in both the closed and drop-down views,
	 * instead of the item's toString().
	 */
	private void initSpinner(final List<LoadCourseInfoItem> list) {
		final ArrayAdapter<LoadCourseInfoItem> adapter  = new ArrayAdapter<LoadCourseInfoItem>(act,
				android.R.layout.simple_spinner_item, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled rows are reused and only new ones are inflated; each row is assumed to
				// be a TextView.
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_item, null);
				}
				((TextView)convertView).setText(getItem(position).getName());
				((TextView)convertView).setTextColor(getResources().getColor(R.color.gray));
				return convertView;
			}

			@Override
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = act.getLayoutInflater().inflate(
							android.R.layout.simple_spinner_dropdown_item, null);
				}
				((TextView)convertView).setText(getItem(position).getName());
				((TextView)convertView).setTextColor(getResources().getColor(R.color.gray));
				return convertView;
			}
		};
		spinner.setAdapter(adapter);
		// Each selection overwrites courseId, including any value initMode prefilled.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Meal modes store the meal name, and course modes store the server item's id.
				if(whitchMode==3||whitchMode==4){
					courseId=adapter.getItem(position).getName();
				}else{
					courseId=adapter.getItem(position).getId();
				}
				parent.setVisibility(View.VISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				act.showToastInThread("NONE");
				parent.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Called from addChildView and again after a successful save, when whitchMode has just been
	 * switched to an edit mode.
	 */
	private void initMode(){
		setLogo(R.drawable.button_selector_back);
		Bundle b = getArguments();
		String dataTime = b.getString("date");
		switch (whitchMode) {
		case 1:
			setTitleText("编辑课程");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("编辑课程计划");
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			if (!MyApp.getInstance().isCoach()) {
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			//编辑课程
			if(b!=null||saveCourseListItem!=null){
				courseListItem = (CourseListItem) b.getSerializable("data");
				if (saveCourseListItem!=null) {
					courseListItem = saveCourseListItem;
				}
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				et_address.setText(courseListItem.getPlace());
				tv_choiceMember.setText(courseListItem.getMember().getName());
				memberId = courseListItem.getMember().getId() + "";
				// After a save, courseId comes from the snapshot's course field; otherwise it
				// comes from the item's id.
				courseId = saveCourseListItem != null ? saveCourseListItem.getCourse() : courseListItem.getId();
				
			}
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pops this fragment first, then shows the plan detail in its place with the
					// current item.
					FragmentManager fm = getFragmentManager();
					fm.popBackStack();
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data",courseListItem);
					Fragment f = Fragment.instantiate(act, FitnessPlanDetailFragment.class.getName());
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCourse(1);
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.dialogOpen("提示", "确定删除？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCourse(1);
						}
					});
				}
			});
			break;
		case 2:
			setTitleText("新建课程");
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.GONE);
			// The date field is prefilled only when the "date" argument is non-empty.
			if(dataTime!=null&&!"".equals(dataTime))
			tv_time.setText(dataTime);
			if (!MyApp.getInstance().isCoach()) {
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCourse(1);
				}
			});
			break;
		case 3:
			setTitleText("编辑餐次");
			kechenshijian.setText("就餐时间");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("编辑饮食计划");
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.VISIBLE);
			if (!MyApp.getInstance().isCoach()) {
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			// The address is hidden for meals, but saveCourse still reads et_address and sends its
			// text.
			addrtx.setVisibility(View.GONE);
			et_address.setVisibility(View.GONE);
			textView1.setText("餐次:");
			b = getArguments();
			if(b!=null){
				courseListItem = (CourseListItem) b.getSerializable("data");
				if (saveCourseListItem!=null) {
					courseListItem = saveCourseListItem;
				}
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				et_address.setText(courseListItem.getPlace());
				// The member may be missing for a meal entry, in which case memberId is left as it
				// was.
				if (courseListItem.getMember()!=null) {
					tv_choiceMember.setText(courseListItem.getMember().getName());
					memberId = courseListItem.getMember().getId() + "";
				}
				courseId = courseListItem.mealNum;
			}
			btn1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					FragmentManager fm = getFragmentManager();
					fm.popBackStack();
					FragmentTransaction ft = fm.beginTransaction();
					Bundle b = new Bundle();
					// The diet editor receives only the date, not the meal item.
					b.putString("date",date);
					Fragment f = Fragment.instantiate(act, DietEditDetailFragment.class.getName());
					f.setArguments(b);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCourse(2);
				}
			});
			btn3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					act.dialogOpen("提示", "确定删除？", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCourse(2);
						}
					});
				}
			});
			break;
		case 4:
			setTitleText("新建餐次");
			kechenshijian.setText("就餐时间");
			addrtx.setVisibility(View.GONE);
			et_address.setVisibility(View.GONE);

			if(dataTime!=null&&!"".equals(dataTime))
			tv_time.setText(dataTime);

			textView1.setText("餐次:");
			if (!MyApp.getInstance().isCoach()) {
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			btn3.setVisibility(View.GONE);
			btn2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveCourse(2);
				}
			});
			break;
		default:
			break;
		}
	}
	/**
	 * type is 1 for courses and 2 for meals; it is passed on to the request and picks the edit
	 * mode to switch to on success.
	 */
	private void saveCourse(final int type){
		LoginBean userdata = MyApp.getInstance().getUserData();
		
		// A non-coach always saves for themselves, whatever member was chosen.
		if (!MyApp.getInstance().isCoach()) {
			memberId = userdata.getId()+"";
		}
		// The id part is added only when an item is loaded, and ends with a comma because member
		// follows it.
		String id = "";
		if (courseListItem!=null) {
			id = courseListItem.getId();
			id = "id:'"+id+"',";
		}
		// With no chosen or loaded member, the current user's own id is used.
		if (memberId==null) {
			memberId = userdata.getId()+"";
		}

		// For id 7, member 12, courseId 3 and address O'Hare, this builds [{id:'7',member:
		// '12',course: '3', mealNum: '3', place: 'O\'Hare', planDate: ..., startTime: ...,
		// endTime: ...}]; only the address goes through escapeQuoted.
		String json = "[{"+id+"member: '"+memberId+"',course: '"+courseId+"', mealNum: '"+courseId+"', place: '"+escapeQuoted(et_address.getText().toString())+"', planDate: '"+tv_time.getText().toString()+"', startTime: '"+tv_from.getText().toString().trim()+"', endTime: '"+tv_to.getText().toString().trim()+"'}]";

		// Built before the request so initMode can reload the form from it after success; only its
		// id is filled in later.
		saveCourseListItem = new CourseListItem();
		saveCourseListItem.setEndTime(tv_to.getText().toString().trim());
		saveCourseListItem.setStartTime(tv_from.getText().toString().trim());
		saveCourseListItem.setPlanDate(tv_time.getText().toString());
		saveCourseListItem.setPlace(et_address.getText().toString());
		saveCourseListItem.mealNum=courseId;
		saveCourseListItem.setCourse(this.courseId);
		Member member = new Member();
		if (memberId != null) {
			// Integer.parseInt throws NumberFormatException if memberId is not numeric.
			member.setId(Integer.parseInt(memberId));
		}
		member.setName(tv_choiceMember.getText().toString());
		saveCourseListItem.setMember(member);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			// The JSON text is URL-encoded as UTF-8, a charset every Java platform must support.
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveCourse.class,params,type, new ResponseListener(act) {

			@Override
			public void onSuccess(Object arg0) {
				SaveCourse sc = (SaveCourse)arg0;
				if (sc != null) {
					if (sc.getSuccess()) {
						// The server key becomes the snapshot's id, so once initMode adopts the
						// snapshot, the next save sends it as an update.
						saveCourseListItem.setId(sc.getKey());

						act.showToast("保存成功");
						// A saved course moves to mode 1 and a saved meal to mode 3.
						if (type==1) {
							whitchMode = 1;
						}else{
							whitchMode = 3;
						}
						initMode();
						// The caller must have set a FitnessPlanFragment as the target fragment,
						// or this cast or call fails.
						FitnessPlanFragment fpf = (FitnessPlanFragment) getTargetFragment();
						fpf.getCourseList();
					}else{
						act.showToast("请求操作失败");
					}
				}
			}
		});

	}
	/**
	 * Backslashes are doubled first so that those added before quotes are not doubled again: a\b
	 * becomes a\\b, and a'b becomes a\'b.
	 */
	private static String escapeQuoted(String s) {
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}
	/**
	 * Uses courseListItem, which is set only in the edit modes, the only modes that show the
	 * delete button; meals also send the id as "ids".
	 */
	private void deleteCourse(int type){
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id",courseListItem.getId());
		if(type==2)
			params.put("ids",courseListItem.getId());
		UIDataProcess.reqData(DeleteCourse.class,params,type, new ResponseListener(act) {

			@Override
			public void onSuccess(Object arg0) {
				DeleteCourse sc = (DeleteCourse)arg0;
				if (sc != null) {
					if (sc.getSuccess()) {
						act.showToast("删除成功");
						// Leaves this screen, then asks the target list to reload.
						act.getSupportFragmentManager().popBackStack();
						FitnessPlanFragment fpf = (FitnessPlanFragment) getTargetFragment();
						fpf.getCourseList();
					}else{
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	/**
	 * Starts the date wheels at today's date; the 1900 and 180 arguments are passed to the picker
	 * unchanged.
	 */
	public void initWheelDate(View mDateView, final TextView mText) {
		// 设置日期View
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to get 1 to 12.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		/** 获取日期滑轮 */
		final AbWheelView mWheelViewY = (AbWheelView) mDateView
				.findViewById(R.id.wheelView1);
		final AbWheelView mWheelViewM = (AbWheelView) mDateView
				.findViewById(R.id.wheelView2);
		final AbWheelView mWheelViewD = (AbWheelView) mDateView
				.findViewById(R.id.wheelView3);
		/** 获取按钮 */
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
						
		mWheelViewY.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewD.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelDatePicker(act, mText,mWheelViewY,mWheelViewM,mWheelViewD,okBtn,cancelBtn, year, month, day,1900,180,false);
	}

	/**
	 * Uses the picker2 variant with a fixed default of 10:00.
	 */
	public void initWheelTime(View mTimeView, final TextView mText) {
		/** 获取时间滑轮 */
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		mWheelViewMM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelTimePicker2(act, mText,mWheelViewHH, mWheelViewMM, okBtn, cancelBtn, 10, 0,true);
	}

	/**
	 * Same wheel wiring as the overload above, but uses the picker3 variant with caller-chosen
	 * defaults.
	 */
	public void initWheelTime(View mTimeView, final TextView mText,int defaultHour,int defaultMinute) {
		/** 获取时间滑轮 */
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView
				.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
		Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
		mWheelViewMM.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		mWheelViewHH.setCenterSelectDrawable(this.getResources().getDrawable(R.drawable.wheel_select));
		AbWheelUtil.initWheelTimePicker3(act, mText,mWheelViewHH, mWheelViewMM, okBtn, cancelBtn, defaultHour, defaultMinute,false);
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_reserve_choicemember:
			Intent intent = new Intent(act, MemberListActivity.class);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects "name" and "id" extras; "id" must be numeric when a snapshot exists, because it
		// is parsed below.
		if(resultCode==act.RESULT_OK && data!=null){
			tv_choiceMember.setText(data.getStringExtra("name"));
			memberId = data.getStringExtra("id");
			// Keeps the saved snapshot in step, so initMode reloading after a save shows the newly
			// chosen member.
			if (saveCourseListItem!=null) {
				saveCourseListItem.getMember().setName(data.getStringExtra("name"));
				saveCourseListItem.getMember().setId(Integer.parseInt(data.getStringExtra("id")));
			}
		}
	}
}
