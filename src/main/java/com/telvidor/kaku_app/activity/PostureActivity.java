/*
 * Loads, shows, edits and saves one member's posture analysis for a chosen date: a side photo, a
 * back photo, a conclusion text and a set of per-region ratings. The shared state is the record
 * `data`, the two photo paths and `userId`. `loadAnalyseBody` fills this state from the server.
 * The photo taps and `onActivityResult` replace parts of it, and `save` sends it back. Coaches
 * must first pick a member through the member list, while other users always act for their own
 * login id. A date change or a member selection reloads everything.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.LoadAnalyseBody;
import com.telvidor.kaku_app.bean.LoadAnalyseBody.AnalyseBodyItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveAnalyseSetting;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.ixvovan.ecartoon.utils.UploadUtil.OnUploadProcessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;
import com.jmvc.util.JsonReqUtil.GsonObj;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PostureActivity extends BaseActivity {
	@ViewInject(id=R.id.et_content)
	private EditText et_content;@ViewInject(id=R.id.tv_member)
	private TextView tv_member;
	@ViewInject(click="btnClick",id=R.id.ll_member)
	private LinearLayout ll_member;
	@ViewInject(click="btnClick",id=R.id.ll_date)
	private LinearLayout ll_date;
	@ViewInject(click="btnClick",id=R.id.iv_1)
	private ImageView iv_1;
	@ViewInject(click="btnClick",id=R.id.iv_2)
	private ImageView iv_2;
	private String path1;
	private String path2;
	@ViewInject(id=R.id.tv_date)
	private TextView tv_date;
	private View mTimeView1 = null;
	private String userId;
	/**
	 * Starts as an empty record so a save can run before any load. It is later replaced by server
	 * data and by the edited copies returned from Posture1Activity.
	 */
	private AnalyseBodyItem data=new LoadAnalyseBody().new AnalyseBodyItem();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_posture);
		FinalActivity.initInjectedView(this);
		setTitleText("体态分析");
		setLogo(R.drawable.button_selector_back);
		addRightTextView(R.drawable.btn_buy, "保存").setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
		// The date wheel view is inflated once and reused each time the date row is tapped.
		mTimeView1 = mInflater.inflate(R.layout.choose_three, null);
		// 设置时间
		initWheelDate(mTimeView1, tv_date, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the picked date into the record before reloading, so the record stays
				// tied to the shown date.
				data.time=tv_date.getText().toString();
				loadAnalyseBody();
			}
		});
		// For a coach nothing loads yet, because `loadAnalyseBody` would return early until a
		// member is chosen (request 1).
		if (!MyApp.getInstance().isCoach()) {
			ll_member.setVisibility(View.GONE);
			loadAnalyseBody();
		}
	}
	private void loadAnalyseBody() {
		LoginBean userdata = mApplication.getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// A coach with no member selected gets no request at all. A non-coach always uses their
		// login id, e.g. id 42 becomes "42".
		if (MyApp.getInstance().isCoach()) {
			if (userId==null) {
				return;
			}
		}else{
			userId=userdata.getId()+"";
		}
		params.put("userId", userId);
		params.put("analyDate", tv_date.getText().toString());
		UIDataProcess.reqData(LoadAnalyseBody.class, params, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object arg0) {
				LoadAnalyseBody data = (LoadAnalyseBody) arg0;
				if (data.success) {
					if (data.item!=null) {
						// Takes the server record and stamps it with the displayed date, which is
						// what later saves and detail screens send.
						PostureActivity.this.data=data.item;
						PostureActivity.this.data.time=tv_date.getText().toString();
						et_content.setText(data.item.conclusion);
						if (data.item.imageSideName!=null) {
							PostureActivity.this.path1="http://www.fitness-gym.example/picture/"+data.item.imageSideName;
							ImageLoaderUtil.displayImage(path1, iv_1);
						}else{
							PostureActivity.this.path1=null;
							iv_1.setImageDrawable(null);
						}
						if (data.item.imageBackName!=null) {
							PostureActivity.this.path2="http://www.fitness-gym.example/picture/"+data.item.imageBackName;
							ImageLoaderUtil.displayImage(path2, iv_2);
						}else{
							PostureActivity.this.path2=null;
							iv_2.setImageDrawable(null);
						}
					}else{
						// With no record for this date, state resets to a blank record and the
						// text and both images are cleared. This keeps a previous member's or
						// date's values out of the next save.
						PostureActivity.this.data=new LoadAnalyseBody().new AnalyseBodyItem();
						PostureActivity.this.data.time=tv_date.getText().toString();
						et_content.setText("");
						PostureActivity.this.path1=null;
						iv_1.setImageDrawable(null);
						PostureActivity.this.path2=null;
						iv_2.setImageDrawable(null);
					}
				} else {
					// Only a reply with success false shows this toast; `onFailure` is left empty
					// here.
					showToast("获取数据失败");
				}
			}
			
			@Override
			public void onRuning(Object arg0) {
				
			}
			
			@Override
			public void onReqStart() {
				showProgressDialog();
			}
			
			@Override
			public void onFinish() {
				removeProgressDialog();
			}
			
			@Override
			public void onFailure(Object arg0) {
				
			}
		});
		
	}
	/**
	 * Wired through the `click` attribute of the injected views. Handles member choice, date
	 * choice and both photo slots.
	 */
	public void btnClick(View v){
		switch (v.getId()) {
		case R.id.ll_member:
			Intent intent =new Intent(PostureActivity.this,MemberListActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.ll_date:
			showDialog(1,mTimeView1,40);
			break;
		case R.id.iv_1:
			// With no photo yet, the picker opens without cropping (request 11). With a photo, the
			// detail screen opens instead, after the same member check that `save` uses.
			if (path1==null) {
				Intent intent11 = new Intent(this, SelectPicActivity.class);
				intent11.putExtra("needCrop", false);
				startActivityForResultWithCustomAnim(intent11, 11,
						R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
				return;
			}
			if (MyApp.getInstance().isCoach()) {
				if (userId==null) {
					showToast("请选择会员");
					return;
				}
			}else{
				userId=mApplication.getUserData().getId()+"";
			}
			// Date and member are written into the record before it is passed as a Serializable
			// extra. The detail screen returns an edited copy under request 111.
			data.time=tv_date.getText().toString();
			Intent intent111 =new Intent(PostureActivity.this,Posture1Activity .class);
			intent111.putExtra("path1", path1);
			data.memberId=userId;
			intent111.putExtra("data", data);
			intent111.putExtra("path2", path2);
			startActivityForResult(intent111, 111);
			break;
		case R.id.iv_2:
			if (path2==null) {
				Intent intent22 = new Intent(this, SelectPicActivity.class);
				intent22.putExtra("needCrop", false);
				startActivityForResultWithCustomAnim(intent22, 22,
						R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
				return;
			}
			if (MyApp.getInstance().isCoach()) {
				if (userId==null) {
					showToast("请选择会员");
					return;
				}
			}else{
				userId=mApplication.getUserData().getId()+"";
			}
			data.time=tv_date.getText().toString();
			Intent intent222 =new Intent(PostureActivity.this,Posture1Activity .class);
			intent222.putExtra("path1", path1);
			intent222.putExtra("path2", path2);
			data.memberId=userId;
			intent222.putExtra("data", data);
			// Same as the side-photo branch apart from request code 222 and this extra.
			intent222.putExtra("isCemian", false);
			startActivityForResult(intent222, 222);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results, or results that carry no intent, leave all state unchanged.
		if (resultCode==RESULT_OK&&data!=null) {
			switch (requestCode) {
			case 1:
				tv_member.setText(data.getStringExtra("name"));
				userId=data.getStringExtra("id");
				loadAnalyseBody();
				break;
			case 11:
				Bundle extras = data.getExtras();
				path1="file://"+extras.getString("path");
				ImageLoaderUtil.displayImage(path1, iv_1);
				break;
			case 22:
				Bundle extras22 = data.getExtras();
				path2="file://"+extras22.getString("path");
				ImageLoaderUtil.displayImage(path2, iv_2);
				break;
			case 111:
				// Takes the edited record. The text field changes only when the returned
				// conclusion is non-empty, so text typed here survives an empty return.
				this.data = (AnalyseBodyItem) data.getSerializableExtra("data");
				if (!TextUtils.isEmpty(this.data.conclusion)) {
					et_content.setText(this.data.conclusion);	
				}
				break;
			case 222:
				this.data = (AnalyseBodyItem) data.getSerializableExtra("data");
				if (!TextUtils.isEmpty(this.data.conclusion)) {
					et_content.setText(this.data.conclusion);	
				}
				break;
			default:
				break;
			}
		}
	}
	private void save() {
		// At least one photo, loaded or picked, is required before anything is sent.
		if (path1==null&&path2==null) {
			showToast("请先上传图片");
			return;
		}
		if (MyApp.getInstance().isCoach()) {
			if (userId==null) {
				showToast("请选择会员");
				return;
			}
		}else{
			userId=mApplication.getUserData().getId()+"";
		}
		data.time=tv_date.getText().toString();
		data.memberId=userId;
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		if (data.id!=null) {
			params.put("id", data.id);
		}
		// Every rating left unset defaults to "A". These defaults are written into the record
		// itself, not just the request.
		if (data.headSide==null) data.headSide="A";
		if (data.headBack==null) data.headBack="A";
		if (data.cervicalSide==null) data.cervicalSide="A";
		if (data.shoulderBack==null) data.shoulderBack="A";
		if (data.scapulaSide==null) data.scapulaSide="A";
		if (data.thoracicSide==null) data.thoracicSide="A";
		if (data.thoracicBack==null) data.thoracicBack="A";
		if (data.lumbarSide==null) data.lumbarSide="A";
		if (data.lumbarBack==null) data.lumbarBack="A";
		if (data.pelvisSide==null) data.pelvisSide="A";
		if (data.pelvisBack==null) data.pelvisBack="A";
		if (data.kneeSide==null) data.kneeSide="A";
		if (data.kneeBack==null) data.kneeBack="A";
		if (data.footSide==null) data.footSide="A";
		// A LinkedHashMap keeps keys in insertion order in the JSON. The object is wrapped in
		// brackets as a one-element array, URL-encoded and sent as "jsons". If encoding throws,
		// the parameter is simply left out.
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		paramJ.put("member", data.memberId);
		paramJ.put("analyDate", data.time);
		paramJ.put("headSide", data.headSide);
		paramJ.put("headBack", data.headBack);
		paramJ.put("cervicalSide", data.cervicalSide);
		paramJ.put("shoulderBack", data.shoulderBack);
		paramJ.put("scapulaSide", data.scapulaSide);
		paramJ.put("thoracicSide", data.thoracicSide);
		paramJ.put("thoracicBack", data.thoracicBack);
		paramJ.put("lumbarSide", data.lumbarSide);
		paramJ.put("lumbarBack", data.lumbarBack);
		paramJ.put("pelvisSide", data.pelvisSide);
		paramJ.put("pelvisBack", data.pelvisBack);
		paramJ.put("kneeSide", data.kneeSide);
		paramJ.put("kneeBack", data.kneeBack);
		paramJ.put("footSide", data.footSide);
		paramJ.put("imageSideName", data.imageSideName);
		paramJ.put("imageBackName", data.imageBackName);
		paramJ.put("conclusion", et_content.getText().toString());
		Gson gson = new GsonBuilder().create();
		String s="["+gson.toJson(paramJ)+"]";
		try {
			params.put("jsons", URLEncoder.encode(s,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// A plain request is used only when updating an existing record (id set) whose two photos
		// both came from the server. A new record, or any local photo, goes through the upload
		// path.
		boolean needUpload=false;
		if (data.id==null) {
			needUpload=true;
		}
		if (path1!=null&&path1.contains("file://")||path2!=null&&(path2.contains("file://"))){
			needUpload=true;
		}
		if (!needUpload) {
			UIDataProcess.reqData(SaveAnalyseSetting.class, params, null, new IResponseListener() {
				
				@Override
				public void onSuccess(Object arg0) {
					SaveAnalyseSetting data = (SaveAnalyseSetting) arg0;
					if (data.success) {
						showToast("保存成功");
					} else {
						showToast("获取数据失败");
					}
				}
				
				@Override
				public void onRuning(Object arg0) {
					
				}
				
				@Override
				public void onReqStart() {
					showProgressDialog();
				}
				
				@Override
				public void onFinish() {
					removeProgressDialog();
				}
				
				@Override
				public void onFailure(Object arg0) {
					showToast("获取数据失败");
					
				}
			});
			return;
		}
		final ArrayList<String> pathList=new ArrayList<String>();
		ArrayList<String> nameList=new ArrayList<String>();
		if (path1!=null&&path1.contains("file://")) {
			String path_1 = path1.substring(7, path1.length()).toString();
			pathList.add(path_1);
			nameList.add("imageSide");
		}
		if (path2!=null&&path2.contains("file://")) {
			String path_2 = path2.substring(7, path2.length()).toString();
			pathList.add(path_2);
			nameList.add("imageBack");
		}
		// Shown by hand because the upload does not use the `reqData` listener callbacks. It is
		// dismissed in `onUploadDone`.
		showProgressDialog();
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(new OnUploadProcessListener() {

			@Override
			public void onUploadProcess(int uploadSize) {
			}

			@Override
			public void onUploadDone(int responseCode, final String obj) {
				removeProgressDialog();
				// Parsing and toasts run on the UI thread, since the upload callback may arrive on
				// another thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						GsonObj gsonObj = null;
						try {
							gsonObj = SaveAnalyseSetting.class.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						GsonBuilder builder = new GsonBuilder();
						// The reply is parsed with only @Expose fields, using the type token of a
						// fresh SaveAnalyseSetting. A parse exception leaves `bean` null, which
						// shows the failure toast.
						builder.excludeFieldsWithoutExposeAnnotation();
						Type type = gsonObj.getTypeToken();
						SaveAnalyseSetting bean = null;
						try {
							Gson create = builder.create();
							bean = (SaveAnalyseSetting) create.fromJson(obj, type);
						} catch (Exception ex) {
							Log.e("JsonReqUtil", "获取数据失败");
						}
						if (bean != null && bean.success) {
							showToast("保存成功");
						}else{
							showToast("获取数据失败");
						}
					}
				});
			}

			@Override
			public void initUpload(int fileSize) {
			}
		});
		// Sends the same `params` (uuid, optional id and jsons) alongside the files to the save
		// endpoint under the base request URL.
		uploadUtil.uploadFileList(pathList,
				nameList, JsonReqUtil.getURL()
						+ "mmember!saveAnalyseSetting.asp", params, null);
	}
}
