/*
 * Shows a form for creating or editing either a scheduled course or a meal entry, with the layout
 * and behaviour chosen by the integer mode read from the fragment arguments. addChildView inflates
 * and injects the form once, sets up the date and time wheels, then runs initMode to fill fields
 * from the passed item and getLoadCourseInfo to fill the spinner. The spinner holds meal names
 * built locally in the meal modes, or a course list fetched from the server otherwise. Saving
 * builds a JSON string from the fields and posts it. On success it switches to edit mode, re-runs
 * initMode, links the chosen music and asks the target fragment to reload its list. courseId,
 * memberId, musicId, musicName, courseListItem and saveCourseListItem are shared by all these
 * callbacks.
 */
package com.telvidor.kaku_app.fragment;


import com.ixvovan.ecartoon.fragment.FitnessPlanDetailFragment;
import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.activity.MemberListActivity;
import com.ixvovan.ecartoon.activity.MusicListActivity;
import com.ixvovan.ecartoon.bean.CourseListItem;
import com.telvidor.kaku_app.bean.DeleteCourse;
import com.telvidor.kaku_app.bean.LoadCourseInfo;
import com.ixvovan.ecartoon.bean.LoadCourseInfoItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.telvidor.kaku_app.bean.MusicBean;
import com.ixvovan.ecartoon.bean.MusicList;
import com.ixvovan.ecartoon.bean.SaveCourse;
import com.ixvovan.ecartoon.customview.AutoButtonView;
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

/**
 * 修改课程
 * 
 */
public class CourseEditNewFragment extends BaseFragment{

	/**
	 * Form root, inflated only on the first addChildView call; later calls only detach it from its
	 * current parent.
	 */
	private View view;
	
	@ViewInject(id=R.id.btn1)
	private AutoButtonView btn1;
	@ViewInject(id=R.id.btn3)
	private AutoButtonView btn3;
	
	//修改课程
	private int whitchMode=1;//编辑
	@ViewInject(id=R.id.measureTimeText1)
	private TextView tv_time;
	@ViewInject(id=R.id.time1)
	private TextView tv_from;
	@ViewInject(id=R.id.time2)
	private TextView tv_to;
	@ViewInject(id = R.id.tv_reserve_address)
	private EditText tv_address;
	@ViewInject(id = R.id.tv_reserve_choicemember,click="onClick")
	private TextView tv_choiceMember;
	@ViewInject(id = R.id.et_beizhu)
	private EditText et_beizhu;
	
	@ViewInject(id = R.id.addrtx)
	private TextView addrtx;
	@ViewInject(id = R.id.kechenshijian)
	private TextView kechenshijian;
	@ViewInject(id = R.id.textView1)
	private TextView textView1;
	
	@ViewInject(id = R.id.huiyuantx_layout)
	private LinearLayout huiyuantx;
	
	@ViewInject(id = R.id.layout_course)
	private LinearLayout layout_course;
	
	/**
	 * Member id kept as a string; saveCourse replaces it with the user's own id for non-coach
	 * users.
	 */
	private String memberId;//会员id
	
	@ViewInject(id = R.id.spinner)
	private Spinner spinner;

	private List<String> list= new ArrayList<String>();
	
	/**
	 * Selected entry key, sent as both course and mealNum on save: a course id from the spinner in
	 * modes 1 and 2, a meal name in modes 3 and 4.
	 */
	protected String courseId;
	@ViewInject(id = R.id.tv_music,click="onClick")
	private TextView tv_music;
	
	@ViewInject(id = R.id.img_delete_music,click="onClick")
	private ImageView img_delete_music;
	
	@ViewInject(id = R.id.tv_music_arrow,click="onClick")
	private View tv_music_arrow;
	/**
	 * Currently chosen music; a musicId below 1 means none, and deleting music sets it to -1.
	 */
	private String musicName;
	private int musicId;
	
	@Override
	public void addChildView(ViewGroup contentLayout) {
		// The order below matters: views must be injected before any field is used, and initMode
		// must run before getLoadCourseInfo because the meal branch there reads courseListItem
		// straight away.
		if(view!=null){
			ViewGroup vg= (ViewGroup) view.getParent();
			vg.removeView(view);
		}else {
			view = act.getLayoutInflater().inflate(R.layout.courseedit_new, null);
			FinalActivity.initInjectedView(this, view);
			contentLayout.addView(view,layoutParamsFF);
			// One date picker with three wheels and two time pickers with two wheels each, all
			// shown later through act.showDialog.
			mTimeView1 = mInflater.inflate(R.layout.wheel_choose_three, null);
			mTimeView2 = mInflater.inflate(R.layout.wheel_choose_two, null);
			mTimeView3 = mInflater.inflate(R.layout.wheel_choose_two, null);
			//从上一个fragment获取初始化数据
			Bundle b = getArguments();
			if(b!=null){
				// A missing key falls back to mode 1.
				whitchMode=b.getInt("whitchMode", 1);//编辑
				date = b.getString("date");
			}
			// Binds the date wheel to tv_time, starting from the date passed in the arguments.
			act.initWheelDate(mTimeView1, tv_time, date);
			tv_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView1, 40);
				}
			});
			tv_time.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView1, 40);
				}
			});
			// Start time starts at 17:00 and end time at 18:00 until the user picks other values.
			initWheelTime(mTimeView2, tv_from, 17, 0);
			tv_from.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView2, 40);
				}
			});
			initWheelTime(mTimeView3, tv_to, 18, 0);
			tv_to.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					act.showDialog(1, mTimeView3, 40);
				}
			});
			initMode();
			getLoadCourseInfo();//获取课程安排
		}
	}

	private String date;

	//得到课程id和课程名
	private void getLoadCourseInfo() {
		// Meal modes need no request: the five fixed meal names are breakfast, lunch, afternoon
		// snack, dinner and late-night snack, and the spinner is preselected by matching
		// courseListItem.mealNum. For example, a mealNum of "晚餐" gives position 3. No item or no
		// match leaves position 0.
		if(whitchMode==3||whitchMode==4){
			List<LoadCourseInfoItem> list = new ArrayList<LoadCourseInfoItem>();
			LoadCourseInfoItem item = new LoadCourseInfoItem();
			item.setName("早餐");
			LoadCourseInfoItem item2 = new LoadCourseInfoItem();
			item2.setName("中餐");
			LoadCourseInfoItem item3 = new LoadCourseInfoItem();
			item3.setName("下午加餐");
			LoadCourseInfoItem item4 = new LoadCourseInfoItem();
			item4.setName("晚餐");
			LoadCourseInfoItem item5 = new LoadCourseInfoItem();
			item5.setName("宵夜");
			list.add(item);
			list.add(item2);
			list.add(item3);
			list.add(item4);
			list.add(item5);
			initSpinner(list);
			int position = 0 ;
			for (int i = 0; i < list.size(); i++) {
				LoadCourseInfoItem lcii = list.get(i);
				String name = lcii.getName();
				if(courseListItem!=null){
					if(name.equals(courseListItem.mealNum)){
						position = i;
						break;
					}
				}
			}
			spinner.setSelection(position);
		}else{
			// Course modes load the course list from the server; the user's message field is sent
			// as uuid, and non-coach users also send their coach's id.
			LoginBean userdata=MyApp.getInstance().getUserData();
			HashMap<String, Object> params=new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			if(!MyApp.getInstance().isCoach()){
				params.put("id", userdata.getCoach().getId());
			}
			UIDataProcess.reqData(LoadCourseInfo.class, params,null, new IResponseListener() {
				
				@Override
				public void onSuccess(Object result) {
					if(result!=null){
						LoadCourseInfo data = (LoadCourseInfo) result;
						boolean flg= data.getSuccess();
						if(flg){
							final List<LoadCourseInfoItem> list = data.getItems();
							initSpinner(list);
							int position = 0 ;
							// The existing course is preselected by matching its name against
							// courseListItem.getCourse(); in mode 2 the spinner stays on its first
							// entry.
							if(whitchMode==1||whitchMode==3){
								for (int i = 0; i < list.size(); i++) {
									LoadCourseInfoItem lcii = list.get(i);
									String name = lcii.getName();
									if(courseListItem!=null){
										if(name.equals(courseListItem.getCourse())){
											position = i;
											break;
										}
									}
								}
								spinner.setSelection(position);
							}
						}else{
							act.showToast("请求操作失败");
						}
					}
				}
				
				@Override
				public void onRuning(Object result) {
					// The progress dialog shown here is removed in onFinish.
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
				public void onFailure(Object result) {
					act.showToast("请检查网络");
				}
			});
		}
	}
	//初始化下拉选项
	private void initSpinner(final List<LoadCourseInfoItem> list) {
		// Builds the display names. It also presets courseId to the first entry's id, so a save
		// made without touching the spinner still sends a value; an empty list leaves courseId
		// unchanged.
		String[] items = new String[list.size()] ;
		for (int i = 0; i < list.size(); i++) {
			items[i] = list.get(i).getName();
		}
		if(list.size()>0){
			courseId=list.get(0).getId();
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, R.layout.item_spinner, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 设置	适配器
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Locally built meal items carry only a name, so meal modes store the name as
				// courseId; course modes store the server id.
				if(whitchMode==3||whitchMode==4){
					courseId=list.get(position).getName();
				}else{
					// 选中的课程id
					courseId = list.get(position).getId();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				act.showToastInThread("NONE");
			}
		});
	}
	private CourseListItem saveCourseListItem;
	private CourseListItem courseListItem;
	
	private void initMode() {
		setLogo(R.drawable.button_selector_back);
		// Modes 1 and 2 save with type 1 and modes 3 and 4 with type 2; after success the type
		// decides whether the fragment returns to mode 1 or mode 3.
		addRightButtonTextView(R.drawable.btn_buy, "保存").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (whitchMode) {
				case 1:
				case 2:
					saveCourse(1);
					break;
				case 3:
				case 4:
					saveCourse(2);
					break;
				default:
					break;
				}
			}
		});
		// Arguments are read again here; the date prefills tv_time only in the two new-entry
		// modes.
		Bundle b = getArguments();
		String dataTime = b.getString("date");
		switch (whitchMode) {
		case 1://编辑
			setTitleText("编辑课程");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("编辑课程计划");
			btn3.setText("删除课程");
			btn3.setVisibility(View.VISIBLE);
			if(!MyApp.getInstance().isCoach()){
				huiyuantx.setVisibility(View.GONE);
			}
			// The music state comes from the argument item, but the field values come from
			// saveCourseListItem once a save has happened, so the form keeps showing what was
			// saved.
			if(b!=null||saveCourseListItem!=null){
				courseListItem = (CourseListItem) b.getSerializable("data");
				
				if(courseListItem!=null&&courseListItem.music!=null){
					tv_music_arrow.setVisibility(View.GONE);
					img_delete_music.setVisibility(View.VISIBLE);
					tv_music.setText(courseListItem.music.name);
					musicName=courseListItem.music.name;
					musicId=courseListItem.music.id;
				}else{
					img_delete_music.setVisibility(View.GONE);
					tv_music_arrow.setVisibility(View.VISIBLE);
				}
				if(saveCourseListItem!=null){
					courseListItem = saveCourseListItem;
				}
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				tv_address.setText(courseListItem.getPlace());
				tv_choiceMember.setText(courseListItem.getMember().getName());
				et_beizhu.setText(courseListItem.memo);
				// courseId taken from the item here is replaced by initSpinner when the spinner
				// list arrives.
				memberId=courseListItem.getMember().getId()+"";
				courseId = courseListItem.getCourse();
			}
			
			// Pops this fragment first, then opens the plan detail with the current item in
			// android.R.id.content on the back stack, so Back returns to the screen that was below
			// this form.
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentManager fm= getFragmentManager();
					fm.popBackStack();
					FragmentTransaction ft=fm.beginTransaction();
					Bundle b = new Bundle();
					b.putSerializable("data", courseListItem);
					Fragment f=Fragment.instantiate(act, FitnessPlanDetailFragment.class.getName());
					f.setArguments(b);
					ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no,R.anim.anim_no, R.anim.push_right_out);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			// Deletion runs only after the confirm dialog's positive button; type 1 marks a
			// course.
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
		// New course: no plan or delete buttons, and non-coach users cannot pick a member.
		case 2:
			setTitleText("新建课程");
			img_delete_music.setVisibility(View.GONE);
			btn1.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			if(dataTime!=null&&!"".equals(dataTime)){
				tv_time.setText(dataTime);
			}
			if(!MyApp.getInstance().isCoach()){
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			break;
		// Edit meal: reuses the course form, relabelling the time and spinner rows and hiding the
		// course layout and address. The member is optional, so it is read only when present.
		case 3://编辑
			setTitleText("编辑餐次");
			kechenshijian.setText("就餐时间");
			btn1.setVisibility(View.VISIBLE);
			btn1.setText("编辑饮食计划");
			btn3.setText("删除饮食计划");
			btn3.setVisibility(View.VISIBLE);
			layout_course.setVisibility(View.GONE);
			if(!MyApp.getInstance().isCoach()){
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			addrtx.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			textView1.setText("餐次:");
			b = getArguments();
			if(b!=null){
				courseListItem = (CourseListItem) b.getSerializable("data");
				if(saveCourseListItem!=null){
					courseListItem = saveCourseListItem;
				}
				tv_time.setText(courseListItem.getPlanDate());
				tv_from.setText(courseListItem.getStartTime());
				tv_to.setText(courseListItem.getEndTime());
				tv_address.setText(courseListItem.getPlace());
				et_beizhu.setText(courseListItem.memo);
				if(courseListItem.getMember()!=null){
					tv_choiceMember.setText(courseListItem.getMember().getName());
					memberId=courseListItem.getMember().getId()+"";
				}
				// Meals are keyed by their name, so courseId becomes the meal name.
				courseId=courseListItem.mealNum;
			}
			
			// Opens the diet detail with only the date, replacing this form the same way as the
			// course branch.
			btn1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					FragmentManager fm= getFragmentManager();
					fm.popBackStack();
					FragmentTransaction ft=fm.beginTransaction();
					Bundle b = new Bundle();
					b.putString("date", date);
					Fragment f=Fragment.instantiate(act, DietEditDetailFragment.class.getName());
					f.setArguments(b);
					ft.setCustomAnimations(R.anim.push_left_in, R.anim.anim_no,R.anim.anim_no, R.anim.push_right_out);
					ft.replace(android.R.id.content, f);
					ft.addToBackStack(null);
					ft.commit();
				}
			});
			// type 2 marks a meal deletion, which also sends the id as ids.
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
		// New meal: same hiding as edit meal, plus the plan and delete buttons.
		case 4:
			setTitleText("新建餐次");
			img_delete_music.setVisibility(View.GONE);
			kechenshijian.setText("就餐时间：");
			layout_course.setVisibility(View.GONE);
			addrtx.setVisibility(View.GONE);
			tv_address.setVisibility(View.GONE);
			if(dataTime!=null&&!"".equals(dataTime)){
				tv_time.setText(dataTime);
			}
			textView1.setText("餐次:");
			if(!MyApp.getInstance().isCoach()){
				huiyuantx.setVisibility(View.GONE);
				tv_choiceMember.setVisibility(View.GONE);
			}
			btn1.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	

	/**
	 * 保存课程
	 * @param type
	 */
	private void saveCourse(final int type) {
		LoginBean userdata=MyApp.getInstance().getUserData();
		// A non-coach user always saves under their own id, whatever was selected.
		if(!MyApp.getInstance().isCoach()){
			memberId=userdata.getId()+"";
		}
		// The id prefix is added only when an existing item is being saved. For example, item id
		// 42, member 7 and courseId "5" give "[{id:'42',member: '7',course: '5', mealNum: '5',
		// place: ...". After the first save courseListItem is the saved snapshot, so later saves
		// carry the key returned by the server.
		String id="";
		if(courseListItem!=null){
			id=courseListItem.getId();
			 id="id:'"+id+"',";
		}
		// A coach who picked no member falls back to their own id.
		if(memberId==null){
			memberId=userdata.getId()+"";
		}
		// Only place and memo go through escapeValue; the date, times and ids are inserted as they
		// are.
		String json="[{"+id+"member: '"+memberId+"',course: '"+courseId+"', mealNum: '"+courseId+"', place: '"+escapeValue(tv_address.getText().toString())+"', planDate: '"+tv_time.getText().toString()+"', startTime: '"+tv_from.getText().toString().trim()+"', endTime: '"+tv_to.getText().toString().trim()+"', memo: '"+escapeValue(et_beizhu.getText().toString().trim())+"'"+"}]";
		System.out.println(json);
		// Snapshot of the submitted values; it receives the server key on success and is what
		// initMode shows afterwards.
		saveCourseListItem = new CourseListItem();
		saveCourseListItem.setEndTime(tv_to.getText().toString().trim());
		saveCourseListItem.setStartTime(tv_from.getText().toString().trim());
		saveCourseListItem.setPlanDate(tv_time.getText().toString());
		saveCourseListItem.setPlace(tv_address.getText().toString());
		saveCourseListItem.memo=et_beizhu.getText().toString().trim();
		saveCourseListItem.mealNum=courseId;
		saveCourseListItem.setCourse(courseId);
		Member member=new Member();
		if(memberId!=null){
			// memberId must hold an integer string, or parseInt throws NumberFormatException.
			member.setId(Integer.parseInt(memberId));
		}
		member.setName(tv_choiceMember.getText().toString());
		saveCourseListItem.setMember(member);
		
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		try {
			// UTF-8 is a charset every Java platform must support, so the catch only logs and
			// leaves jsons unset.
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveCourse.class, params,type, new ResponseListener(act) {

			@Override
			public void onSuccess(Object result) {
				// On success the fragment switches to the matching edit mode and attaches the
				// music to both items. It re-runs initMode to show the edit layout and links the
				// music to the new key; updateMusic returns at once if none is chosen. The target
				// fragment must be a FitnessProgramFragmentNew for the cast to succeed.
				SaveCourse sc = (SaveCourse) result;
				if(sc!=null){
					if(sc.getSuccess()){
						saveCourseListItem.setId(sc.getKey());
						act.showToast("保存成功");
						if(type==1){
							whitchMode=1;
						}else{
							whitchMode=3;
						}
						MusicList.MusicInfo musicInfo = new MusicList().new MusicInfo();
						musicInfo.name = musicName;
						musicInfo.id = musicId;
						if(saveCourseListItem!=null){
							saveCourseListItem.music=musicInfo;
						}
						if(courseListItem!=null){
							courseListItem.music=musicInfo;
						}
						initMode();
						updateMusic(1,sc.getKey());
						FitnessProgramFragmentNew fpf=(FitnessProgramFragmentNew) getTargetFragment();
						fpf.getCourseList();
					}else{
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	
	private String escapeValue(String s) {
		// Backslashes are doubled before quotes are escaped; in the other order the backslash
		// added before each quote would be doubled too. For example, a'b\c becomes a\'b\\c.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 删除课程
	 * @param type
	 */
	private void deleteCourse(final int type) {
		// Reached only from the delete button shown in modes 1 and 3, where courseListItem has
		// been set.
		LoginBean userdata=MyApp.getInstance().getUserData();
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", courseListItem.getId());
		if(type==2){
			params.put("ids", courseListItem.getId());
		}
		UIDataProcess.reqData(DeleteCourse.class, params,type, new ResponseListener(act) {

			@Override
			public void onSuccess(Object result) {
				DeleteCourse sc = (DeleteCourse) result;
				if(sc!=null){
					// On success the form is popped and the target list is reloaded, with the same
					// cast rule as saving.
					if(sc.getSuccess()){
						act.showToast("删除成功");
						act.getSupportFragmentManager().popBackStack();
						FitnessProgramFragmentNew fpf=(FitnessProgramFragmentNew) getTargetFragment();
						fpf.getCourseList();
					}else{
						act.showToast("请求操作失败");
					}
				}
			}
		});
	}
	
	/**
	 * 设置或删除课程音乐
	 * @param type 0删除，1设置
	 */
	private void updateMusic(final int type,String id) {
		// Returns at once when no music is chosen, for deletion as well as linking.
		if(musicId<1)return;
		LoginBean userdata=MyApp.getInstance().getUserData();
		HashMap<String, Object> params=new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("courseId", id);
		// Unlinking (type 0) sends only the course id; linking (type 1) also sends the music id as
		// a string.
		if(type==1){
			params.put("musicId", musicId+"");
		}
		UIDataProcess.reqData(MusicBean.class, params,type, new ResponseListener(act) {

			@Override
			public void onSuccess(Object result) {
				MusicBean sc = (MusicBean) result;
				if(sc!=null){
					if(sc.success){
						// Unlinking resets the music row to its empty hint and clears music on
						// both items; linking shows the name and stores it on the saved snapshot.
						if(type==0){
							act.showToast("删除成功");
							musicId=-1;
							tv_music.setText("");
							tv_music.setHint("请选择音乐");
							if(courseListItem!=null){
								courseListItem.music=null;
							}
							if(saveCourseListItem!=null){
								saveCourseListItem.music=null;
							}
							
							tv_music_arrow.setVisibility(View.VISIBLE);
							img_delete_music.setVisibility(View.GONE);
						}else{
							MusicList.MusicInfo musicInfo = new MusicList().new MusicInfo();
							musicInfo.name = musicName;
							musicInfo.id = musicId;
							tv_music_arrow.setVisibility(View.GONE);
							img_delete_music.setVisibility(View.VISIBLE);
							tv_music.setText(musicName);
							saveCourseListItem.music=musicInfo;
						}
						
					}
				}
				System.out.println("music操作成功");
			}
		});
	}
	
	/**
	 * 初始化选择日期
	 * @param mDateView
	 * @param mText
	 */
	public void initWheelDate(View mDateView, TextView mText) {
		//设置日期起始时间	
		Calendar calendar = Calendar.getInstance();
		int year =calendar.get(Calendar.YEAR);
		// Calendar months are zero-based, so March comes back as 2 and becomes 3 here.
		int month =calendar.get(Calendar.MONTH)+1;
    	int day =calendar.get(Calendar.DAY_OF_MONTH);
		
		
		AbWheelView mWheelViewY = (AbWheelView) mDateView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewM = (AbWheelView) mDateView.findViewById(R.id.wheelView2);
		AbWheelView mWheelViewD = (AbWheelView) mDateView.findViewById(R.id.wheelView3);
		Button okBtn = (Button) mDateView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mDateView.findViewById(R.id.cancelBtn);
        //对话框中的选中项
        mWheelViewY.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewD.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        //初始化日期对话框
        AbWheelUtil.initWheelDatePicker(act, mText,mWheelViewY, mWheelViewM, mWheelViewD,okBtn,cancelBtn,year,month,day,1900,180,false);
        
	}
	
	
	/**
	 * 初始化选择时间
	 * @param mTimeView
	 * @param mText
	 */
	public void initWheelTime(View mTimeView, TextView mText) {
		//设置时间起始时间	
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
        //对话框中的选中项
        mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        // Fixed starting values; initWheelTimePicker2 takes them in minute-then-hour order.
        int curMinute = 10;
        int curHour = 0;
        AbWheelUtil.initWheelTimePicker2(act, mText,mWheelViewHH, mWheelViewMM, okBtn, cancelBtn,curMinute, curHour,true);
	}
	/**
	 * 初始化选择时间
	 * @param mTimeView
	 * @param mText
	 */
	public void initWheelTime(View mTimeView, TextView mText,int defaultHour,int defaultMinute) {
		//设置时间起始时间	
		AbWheelView mWheelViewHH = (AbWheelView) mTimeView.findViewById(R.id.wheelView1);
		AbWheelView mWheelViewMM = (AbWheelView) mTimeView.findViewById(R.id.wheelView2);
		Button okBtn = (Button) mTimeView.findViewById(R.id.okBtn);
        Button cancelBtn = (Button) mTimeView.findViewById(R.id.cancelBtn);
        //对话框中的选中项
        mWheelViewMM.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        mWheelViewHH.setCenterSelectDrawable(getResources().getDrawable(R.drawable.wheel_select));
        // Unlike the two-argument form, the starting hour and minute come from the caller and are
        // passed in hour-then-minute order.
        AbWheelUtil.initWheelTimePicker3(act, mText,mWheelViewHH, mWheelViewMM, okBtn, cancelBtn,defaultHour, defaultMinute,false);
	}
	//日期和时间选择滚轮
	private View mTimeView1,mTimeView2,mTimeView3;
	
	/**
	 * Wired through the click attribute of the injected views. Member picking uses request code 1
	 * and music picking uses 2, which are the codes onActivityResult handles.
	 */
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.tv_reserve_choicemember:
			Intent intent = new Intent(act, MemberListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_music:
			Intent intent2 = new Intent(act, MusicListActivity.class);
			// The current music id is passed only when one is set.
			if(musicId>0){
				intent2.putExtra("id", musicId);
			}
			startActivityForResult(intent2, 2);
			break;
		case R.id.img_delete_music:
			if(musicId>0){
				// A new entry has no server record yet, so the music is cleared locally. Otherwise
				// the link is removed on the server, using the saved snapshot's id when the item
				// has none.
				if(courseListItem==null){
					musicId=-1;
					musicName=null;
					tv_music.setText("");
					tv_music.setHint("请选择音乐");
					tv_music_arrow.setVisibility(View.VISIBLE);
					img_delete_music.setVisibility(View.GONE);
				}else{
					updateMusic(0,courseListItem.getId()==null?saveCourseListItem.getId():courseListItem.getId());
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and results without data leave the form unchanged.
		if(resultCode==Activity.RESULT_OK&&data!=null){
			switch (requestCode) {
			case 1:
				tv_choiceMember.setText(data.getStringExtra("name"));
				memberId=data.getStringExtra("id");
				if(saveCourseListItem!=null){
					saveCourseListItem.getMember().setName(data.getStringExtra("name"));
					// The snapshot is updated too, because initMode shows it in place of the
					// argument item; the id extra must be an integer string.
					saveCourseListItem.getMember().setId(Integer.parseInt(data.getStringExtra("id")));
				}
				break;
			case 2:
			case 3:
				// A picked music changes only local state; it is linked on the server by
				// updateMusic after the next successful save.
				MusicList.MusicInfo musicInfo = (MusicList.MusicInfo) data.getSerializableExtra("item");
				if(musicInfo!=null){
					tv_music.setText(musicInfo.name);					
					musicName=musicInfo.name;
					musicId=musicInfo.id;
					tv_music_arrow.setVisibility(View.GONE);
					img_delete_music.setVisibility(View.VISIBLE);
				}
				break;

			default:
				break;
			}
		}
	}
}
