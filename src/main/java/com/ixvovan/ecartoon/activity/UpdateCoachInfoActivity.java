/*
 * Loads the signed-in coach's profile from the server into a coach-type radio group, four
 * speciality check boxes and a description box, and posts the edited values back. onCreate builds
 * the views with initView, then loadData fetches the profile and initData fills the views and the
 * two in-memory lists. The service and certificate lists are shared with child screens: each is
 * sent out as the "list" extra and replaced by what comes back under request codes 9 and 8. The
 * save menu action validates the form, then save sends it and closes with RESULT_OK when the
 * server reports success.
 */
package com.ixvovan.ecartoon.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.CoachProfileBean;
import com.ixvovan.ecartoon.bean.CoachProfileBean.Certificate;
import com.ixvovan.ecartoon.bean.CoachProfileBean.Profile;
import com.ixvovan.ecartoon.bean.CoachProfileBean.Project;
import com.ixvovan.ecartoon.bean.CommonBean;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.utils.AnimationUtil;
import com.socks.library.KLog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UpdateCoachInfoActivity extends BaseActivity {

	private RadioButton rb1, rb2;
	private ImageView ivshowTag1, ivshowTag2;
	private TableLayout data2;
	private RadioGroup data1;
	private ObjectAnimator showTag1Animator, showTag2Animator, hideTag1Animator, hideTag2Animator;
	private EditText etcontent;
	private CheckBox cb21, cb22, cb23, cb24;
	private LoginBean userInfo;
	/**
	 * Certificates seeded by initData, sent to AddQualificationActivity and replaced by its result
	 * under request code 8.
	 */
	private ArrayList<Certificate> allCList = new ArrayList<Certificate>();
	/**
	 * Services seeded by initData, sent to AddServerActivity and replaced by its result under
	 * request code 9.
	 */
	private ArrayList<Project> allSList = new ArrayList<Project>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_coach_info);
		// Read before loadData runs, because its message and id fields become the request's uuid
		// and id parameters.
		userInfo = MyApp.getInstance().getUserInfo();
		setTitle("教练信息");
		initView();
		loadData();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		setToolBarRightText("确定");
		return true;
	}

	/**
	 * Checks run in order: coach type, then at least one speciality, then a non-blank description;
	 * only the first failure is toasted. The action_1 item returns true whether or not save runs,
	 * so the event is always consumed.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag;
		switch (item.getItemId()) {
		case R.id.action_1:
			if (!rb1.isChecked() && !rb2.isChecked()) {
				showToast("请选择教练类型");
			} else {
				if (!cb21.isChecked() && !cb22.isChecked() && !cb23.isChecked() && !cb24.isChecked()) {
					showToast("请选择教练专长");
				} else {
					if (TextUtils.isEmpty(etcontent.getText().toString().trim())) {
						showToast("请输入简介内容");
					} else
						save();
				}
			}
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}

		return flag;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 9) {
				if (data != null) {
					List<Project> list = (List<Project>) data.getSerializableExtra("list");
					// Cleared before refilling, so the returned list replaces the old one rather
					// than being appended; a null list leaves it empty, while a null intent leaves
					// it untouched.
					allSList.clear();
					if (list != null) {
						allSList.addAll(list);
					}
				}
			} else if (requestCode == 8) {
				List<Certificate> list = (List<Certificate>) data.getSerializableExtra("list");
				// Same replace-not-append rule as for services.
				allCList.clear();
				if (list != null) {
					allCList.addAll(list);
				}
			}
		}
	}

	private void initView() {
		findViewById(R.id.add2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCoachInfoActivity.this, AddQualificationActivity.class);
				intent.putExtra("list", allCList);
				startActivityForResult(intent, 8);
			}
		});
		findViewById(R.id.add1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdateCoachInfoActivity.this, AddServerActivity.class);
				intent.putExtra("list", allSList);
				startActivityForResult(intent, 9);
			}
		});
		etcontent = (EditText) findViewById(R.id.et_content);
		data2 = (TableLayout) findViewById(R.id.data2);
		cb24 = (CheckBox) findViewById(R.id.cb_2_4);
		cb23 = (CheckBox) findViewById(R.id.cb_2_3);
		cb22 = (CheckBox) findViewById(R.id.cb_2_2);
		cb21 = (CheckBox) findViewById(R.id.cb_2_1);
		findViewById(R.id.rl2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		ivshowTag2 = (ImageView) findViewById(R.id.iv_showTag2);
		data1 = (RadioGroup) findViewById(R.id.data1);
		rb2 = (RadioButton) findViewById(R.id.rb_2);
		rb1 = (RadioButton) findViewById(R.id.rb_1);
		ivshowTag1 = (ImageView) findViewById(R.id.iv_showTag1);
		// Each icon gets one show and one hide rotation, built once here and restarted on every
		// tap.
		showTag1Animator = AnimationUtil.generateRotation2Show(ivshowTag1);
		hideTag1Animator = AnimationUtil.generateRotation2Hide(ivshowTag1);
		showTag2Animator = AnimationUtil.generateRotation2Show(ivshowTag2);
		hideTag2Animator = AnimationUtil.generateRotation2Hide(ivshowTag2);
		findViewById(R.id.rl1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon's tag records whether the section is open; null means not yet tapped
				// and counts as open. First tap: null, so hide and store false; second tap: false,
				// so show and store true.
				Object object = ivshowTag1.getTag();
				if (object == null) {
					hideTag1Animator.start();
					ivshowTag1.setTag(new Boolean(false));
					data1.setVisibility(View.GONE);
				} else if (object instanceof Boolean) {
					boolean isShow = (Boolean) object;
					if (isShow) {
						hideTag1Animator.start();
						data1.setVisibility(View.GONE);
					} else {
						showTag1Animator.start();
						data1.setVisibility(View.VISIBLE);
					}
					ivshowTag1.setTag(new Boolean(!isShow));
				}
			}
		});
		findViewById(R.id.rl2).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same open/closed toggle as the first section, driven by the second icon's tag.
				Object object = ivshowTag2.getTag();
				if (object == null) {
					hideTag2Animator.start();
					ivshowTag2.setTag(new Boolean(false));
					data2.setVisibility(View.GONE);
				} else if (object instanceof Boolean) {
					boolean isShow = (Boolean) object;
					if (isShow) {
						hideTag2Animator.start();
						data2.setVisibility(View.GONE);
					} else {
						showTag2Animator.start();
						data2.setVisibility(View.VISIBLE);
					}
					ivshowTag2.setTag(new Boolean(!isShow));
				}

			}
		});
	}

	/**
	 * Only the first profile entry is used. A style of a/A checks rb_1, b/B checks rb_2, and any
	 * other value leaves both unchecked.
	 */
	private void initData(CoachProfileBean bean) {
		List<Profile> baseList = bean.baseList;
		if (baseList != null && !baseList.isEmpty()) {
			Profile profile = baseList.get(0);
			String style = profile.style;
			if (TextUtils.equals("a", style) || TextUtils.equals("A", style)) {
				data1.check(R.id.rb_1);
			} else if (TextUtils.equals("b", style) || TextUtils.equals("B", style)) {
				data1.check(R.id.rb_2);
			}
			// A null speciality becomes empty so the contains checks do not throw. Letters are
			// matched anywhere in the string, so the saved form "[A, C]" checks cb21 and cb23.
			String speciality = profile.speciality != null ? profile.speciality : "";
			if (speciality.contains("a") || speciality.contains("A")) {
				cb21.setChecked(true);
			} 
			if (speciality.contains("b") || speciality.contains("B")) {
				cb22.setChecked(true);
			} 
			if (speciality.contains("c") || speciality.contains("C")) {
				cb23.setChecked(true);
			} 
			if (speciality.contains("d") || speciality.contains("D")) {
				cb24.setChecked(true);
			} 
			etcontent.setText(profile.description);
			// Puts the cursor after the loaded description.
			etcontent.setSelection(etcontent.getText().toString().length());
		}

		List<Project> projectList = bean.projectList;
		List<Certificate> certificateList = bean.certificateList;
		// Lists are appended to, not cleared; on a fresh screen they start empty.
		if (projectList != null) {
			allSList.addAll(projectList);
		}
		if (certificateList != null) {
			allCList.addAll(certificateList);
		}
	}

	private void loadData() {

		HashMap<String, String> params = new HashMap<>();
		params.put("uuid", userInfo.message);
		params.put("id", userInfo.id);
		// The request runs on the IO scheduler and its result is delivered on the main thread, so
		// initData can touch the views.
		DataRetrofit.getService().findCoachProfile(params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<CoachProfileBean>() {


					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError(e);
					}

					@Override
					public void onNext(CoachProfileBean bean) {
						// A response with success false is ignored without a message; only
						// transport errors reach handleError.
						if (bean.success) {
							initData(bean);
						}
					}
				});

	}
	
	/**
	 * Sends uuid plus "jsons", a JSON array holding one object with style, speciality and
	 * description, each URL-encoded as UTF-8.
	 */
	private void save() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uuid", userInfo.message);
		JSONArray jsonArray = new JSONArray();
		JSONObject common4Update = new JSONObject();
		try {
			// B is chosen whenever rb1 is unchecked; validation has already ensured one of the two
			// is checked.
			if (rb1.isChecked()) {
				common4Update.put("style", URLEncoder.encode("A", "UTF-8"));
			} else {
				common4Update.put("style", URLEncoder.encode("B", "UTF-8"));
			}
			List<String> strings =new ArrayList<String>();
			if(cb21.isChecked()) {
				strings.add("A");
			}
			if(cb22.isChecked()) {
				strings.add("B");
			}
			if(cb23.isChecked()) {
				strings.add("C");
			}
			if(cb24.isChecked()) {
				strings.add("D");
			}
			String[] temp =new String[strings.size()];
			strings.toArray(temp);
			// Arrays.toString joins the letters with brackets and ", ", so A and C checked gives
			// "[A, C]". URL-encoding then turns this into "%5BA%2C+C%5D".
			String 	types = Arrays.toString(temp);
			KLog.e("types " + types);
			common4Update.put("speciality", URLEncoder.encode(types, "UTF-8"));
			common4Update.put("description", URLEncoder.encode(etcontent.getText().toString().trim(), "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		jsonArray.put(common4Update);
		map.put("jsons", jsonArray.toString());
		// The dialog is removed in both onError and onNext.
		showProgressDialog();
		
		DataRetrofit.getService().saveCoachInfo(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommonBean>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						handleError(e);
						removeProgressDialog();
					}

					@Override
					public void onNext(CommonBean fm) {
						removeProgressDialog();
						// A null response closes the dialog but leaves the screen open with no
						// message. Success sets RESULT_OK and finishes so the caller can react;
						// failure shows a toast and keeps the form.
						if (fm != null) {
							if (fm.success) {
								setResult(RESULT_OK);
								finish();
							} else {
								showToast("信息保存失败");
							}
						}
					}

				});
	}
}
