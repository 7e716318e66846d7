/*
 * Lets the user grade a posture analysis from a side photo and a back photo, then saves it to the
 * server. Each of fourteen radio groups maps to one letter field of an analysis record passed in
 * through the intent. onCreate builds the title bar and shows one photo. It then calls initdata to
 * fill the record and check the matching buttons, before initGroup attaches listeners that write
 * each new choice back into the record. The save button shows only while the drawer is open. On
 * success, save returns the updated record as the activity result and finishes.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.LoadAnalyseBody;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveAnalyseSetting;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.ixvovan.ecartoon.customview.GridRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class Posture1Activity extends BaseActivity {
	@ViewInject(id=R.id.drawerlayout)
	private DrawerLayout drawerLayout;
	@ViewInject(id=R.id.rg_1)
	private RadioGroup rg_1;
	@ViewInject(id=R.id.rg_2)
	private RadioGroup rg_2;
	@ViewInject(id=R.id.rg_3)
	private RadioGroup rg_3;
	@ViewInject(id=R.id.rg_4)
	private RadioGroup rg_4;
	@ViewInject(id=R.id.rg_5)
	private RadioGroup rg_5;
	@ViewInject(id=R.id.rg_6)
	private RadioGroup rg_6;
	@ViewInject(id=R.id.rg_7)
	private RadioGroup rg_7;
	@ViewInject(id=R.id.rg_8)
	private RadioGroup rg_8;
	@ViewInject(id=R.id.rg_9)
	private RadioGroup rg_9;
	@ViewInject(id=R.id.rg_10)
	private RadioGroup rg_10;
	@ViewInject(id=R.id.rg_11)
	private RadioGroup rg_11;
	@ViewInject(id=R.id.rg_12)
	private RadioGroup rg_12;
	@ViewInject(id=R.id.rg_13)
	private RadioGroup rg_13;
	@ViewInject(id=R.id.rg_14)
	private RadioGroup rg_14;
	@ViewInject(id=R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(id=R.id.image)
	private ImageView image;
	@ViewInject(id=R.id.grl)
	private GridRelativeLayout grl;
	
	
	/**
	 * The save, grid and swap buttons are added to the title bar in onCreate rather than injected,
	 * and the drawer listener shows or hides them.
	 */
	private TextView tv_save;
	private ImageView iv_grid;
	private ImageView iv_change;
	/**
	 * True while the grid is set on grl; the grid button flips it.
	 */
	private boolean isGridShow=false;
	/**
	 * True while the side photo (path1) is shown, false for the back photo (path2); onCreate seeds
	 * it from the intent's isCemian extra.
	 */
	private boolean isCemian=true;
	private String path1;
	private String path2;
	/**
	 * The record being edited. It is never null after initdata, and every listener and save read
	 * and write it directly.
	 */
	private LoadAnalyseBody.AnalyseBodyItem data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_posture1);
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		// The listener reads tv_save, iv_grid and iv_change, which are assigned below; it only
		// runs on drawer events after onCreate, so they are set by then.
		drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
			
			@Override
			public void onDrawerStateChanged(int arg0) {
				
			}
			
			@Override
			public void onDrawerSlide(View arg0, float arg1) {
				
				
			}
			
			@Override
			public void onDrawerOpened(View arg0) {
				// With the drawer open only the save button shows; closing it restores the back,
				// grid and swap buttons and hides save again.
				iv_left.setVisibility(View.GONE);
				tv_save.setVisibility(View.VISIBLE);
				iv_grid.setVisibility(View.GONE);
				iv_change.setVisibility(View.GONE);
				setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			}
			
			@Override
			public void onDrawerClosed(View arg0) {
				iv_left.setVisibility(View.VISIBLE);
				tv_save.setVisibility(View.GONE);
				iv_grid.setVisibility(View.VISIBLE);
				iv_change.setVisibility(View.VISIBLE);
				setTitleLayoutGravity(Gravity.CENTER, Gravity.CENTER);
			}
		});
		tv_save = addRightTextView(R.drawable.btn_buy, "保存");
		tv_save.setVisibility(View.GONE);
		tv_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				save();
			}
		});
		iv_grid = addRightButtonViewNeedMargin(R.drawable.icon_grid);
		iv_grid.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!isGridShow){
					// Passes one sixth of the display width as both first arguments, plus the full
					// display size; for example, a display 1080 px wide gives 180 and 180.
					grl.setInf(diaplayWidth/6, diaplayWidth/6, diaplayWidth, diaplayHeight);
					iv_grid.setImageResource(R.drawable.icon_grid_on);
					isGridShow=true;
				}else{
					iv_grid.setImageResource(R.drawable.icon_grid);
					grl.clearLine();
					isGridShow=false;
				}
			}
		});
		iv_change = addRightButtonViewNeedMargin(R.drawable.icon_change);
		iv_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Switches only when the other photo's path exists; with path2 null, pressing the
				// button on the side view does nothing and the title stays the same.
				if(isCemian){
					if(path2 != null){
						setTitleText("背面观");
						ImageLoaderUtil.displayImage(path2, image);
						isCemian=false;
					}
				}else{
					if(path1 != null){
						setTitleText("侧面观");
						ImageLoaderUtil.displayImage(path1, image);
						isCemian=true;
					}
				}
			}
		});
		
		// initdata runs before initGroup, so the checks it makes happen before any listener is
		// attached, and data is set before any listener can write into it.
		initdata();
		path1=getIntent().getStringExtra("path1");
		path2=getIntent().getStringExtra("path2");
		// Defaults to the side view when the extra is absent.
		isCemian=getIntent().getBooleanExtra("isCemian", true);
		if(isCemian){
			setTitleText("侧面观");
			ImageLoaderUtil.displayImage(path1, image);
		}else{
			setTitleText("背面观");
			ImageLoaderUtil.displayImage(path2, image);
		}
		initGroup();
	}

	private void initdata() {
		// Falls back to a fresh, empty record, built as an inner-class instance of
		// LoadAnalyseBody, when the intent carries none.
		data = (LoadAnalyseBody.AnalyseBodyItem) getIntent().getSerializableExtra("data");
		if(data == null){
			data=new LoadAnalyseBody().new AnalyseBodyItem();
		}
		// Every field below follows the same pattern. A null value becomes A, and the letter then
		// picks the group's button: first for A, second for B, third for C where the group has
		// one, and first for anything else. After this no graded field is null, so save sends a
		// letter for each.
		if(data.headSide==null){
			data.headSide="A";
		}
		switch (data.headSide) {
		case "A":
			rg_1.check(R.id.rb_11);
			break;
		case "B":
			rg_1.check(R.id.rb_12);
			break;
		case "C":
			rg_1.check(R.id.rb_13);
			break;
		default:
			rg_1.check(R.id.rb_11);
			break;
		}
		if(data.headBack==null){
			data.headBack="A";
		}
		switch (data.headBack) {
		case "A":
			rg_2.check(R.id.rb_21);
			break;
		case "B":
			rg_2.check(R.id.rb_22);
			break;
		case "C":
			rg_2.check(R.id.rb_23);
			break;
		default:
			rg_2.check(R.id.rb_21);
			break;
		}
		// The groups for cervical side, scapula, thoracic side, lumbar side, pelvis back, knee
		// side and foot have only A and B.
		if(data.cervicalSide==null){
			data.cervicalSide="A";
		}
		switch (data.cervicalSide) {
		case "A":
			rg_3.check(R.id.rb_31);
			break;
		case "B":
			rg_3.check(R.id.rb_32);
			break;
		default:
			rg_3.check(R.id.rb_31);
			break;
		}
		if(data.shoulderBack==null){
			data.shoulderBack="A";
		}
		switch (data.shoulderBack) {
		case "A":
			rg_4.check(R.id.rb_41);
			break;
		case "B":
			rg_4.check(R.id.rb_42);
			break;
		case "C":
			rg_4.check(R.id.rb_43);
			break;
		default:
			rg_4.check(R.id.rb_41);
			break;
		}
		if(data.scapulaSide==null){
			data.scapulaSide="A";
		}
		switch (data.scapulaSide) {
		case "A":
			rg_5.check(R.id.rb_51);
			break;
		case "B":
			rg_5.check(R.id.rb_52);
			break;
		default:
			rg_5.check(R.id.rb_51);
			break;
		}
		if(data.thoracicSide==null){
			data.thoracicSide="A";
		}
		switch (data.thoracicSide) {
		case "A":
			rg_6.check(R.id.rb_61);
			break;
		case "B":
			rg_6.check(R.id.rb_62);
			break;
		default:
			rg_6.check(R.id.rb_61);
			break;
		}
		if(data.thoracicBack==null){
			data.thoracicBack="A";
		}
		switch (data.thoracicBack) {
		case "A":
			rg_7.check(R.id.rb_71);
			break;
		case "B":
			rg_7.check(R.id.rb_72);
			break;
		case "C":
			rg_7.check(R.id.rb_73);
			break;
		default:
			rg_7.check(R.id.rb_71);
			break;
		}
		if(data.lumbarSide==null){
			data.lumbarSide="A";
		}
		switch (data.lumbarSide) {
		case "A":
			rg_8.check(R.id.rb_81);
			break;
		case "B":
			rg_8.check(R.id.rb_82);
			break;
		default:
			rg_8.check(R.id.rb_81);
			break;
		}
		if(data.lumbarBack==null){
			data.lumbarBack="A";
		}
		switch (data.lumbarBack) {
		case "A":
			rg_9.check(R.id.rb_91);
			break;
		case "B":
			rg_9.check(R.id.rb_92);
			break;
		case "C":
			rg_9.check(R.id.rb_93);
			break;
		default:
			rg_9.check(R.id.rb_91);
			break;
		}
		if(data.pelvisSide==null){
			data.pelvisSide="A";
		}
		switch (data.pelvisSide) {
		case "A":
			rg_10.check(R.id.rb_101);
			break;
		case "B":
			rg_10.check(R.id.rb_102);
			break;
		case "C":
			rg_10.check(R.id.rb_103);
			break;
		default:
			rg_10.check(R.id.rb_101);
			break;
		}
		if(data.pelvisBack==null){
			data.pelvisBack="A";
		}
		switch (data.pelvisBack) {
		case "A":
			rg_11.check(R.id.rb_111);
			break;
		case "B":
			rg_11.check(R.id.rb_112);
			break;
		default:
			rg_11.check(R.id.rb_111);
			break;
		}
		if(data.kneeSide==null){
			data.kneeSide="A";
		}
		switch (data.kneeSide) {
		case "A":
			rg_12.check(R.id.rb_121);
			break;
		case "B":
			rg_12.check(R.id.rb_122);
			break;
		default:
			rg_12.check(R.id.rb_121);
			break;
		}
		if(data.kneeBack==null){
			data.kneeBack="A";
		}
		switch (data.kneeBack) {
		case "A":
			rg_13.check(R.id.rb_131);
			break;
		case "B":
			rg_13.check(R.id.rb_132);
			break;
		case "C":
			rg_13.check(R.id.rb_133);
			break;
		default:
			rg_13.check(R.id.rb_131);
			break;
		}
		if(data.footSide==null){
			data.footSide="A";
		}
		switch (data.footSide) {
		case "A":
			rg_14.check(R.id.rb_141);
			break;
		case "B":
			rg_14.check(R.id.rb_142);
			break;
		default:
			rg_14.check(R.id.rb_141);
			break;
		}
	
	}

	/**
	 * Each listener maps the checked button id back to its field's letter, the reverse of
	 * initdata, and an unknown id leaves the field unchanged. For example, checking rb_13 in rg_1
	 * sets headSide to C.
	 */
	private void initGroup() {
		rg_1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_11:
					data.headSide="A";
					break;
				case R.id.rb_12:
					data.headSide="B";
					break;
				case R.id.rb_13:
					data.headSide="C";
					break;
				default:
					break;
				}
			}
		});
		rg_2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_21:
					data.headBack="A";
					break;
				case R.id.rb_22:
					data.headBack="B";
					break;
				case R.id.rb_23:
					data.headBack="C";
					break;
				default:
					break;
				}
			}
		});
		rg_3.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_31:
					data.cervicalSide="A";
					break;
				case R.id.rb_32:
					data.cervicalSide="B";
					break;
				default:
					break;
				}
			}
		});
		rg_4.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_41:
					data.shoulderBack="A";
					break;
				case R.id.rb_42:
					data.shoulderBack="B";
					break;
				case R.id.rb_43:
					data.shoulderBack="C";
					break;
				default:
					break;
				}
			}
		});
		rg_5.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_51:
					data.scapulaSide="A";
					break;
				case R.id.rb_52:
					data.scapulaSide="B";
					break;
				default:
					break;
				}
			}
		});
		rg_6.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_61:
					data.thoracicSide="A";
					break;
				case R.id.rb_62:
					data.thoracicSide="B";
					break;
				default:
					break;
				}
			}
		});
		rg_7.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_71:
					data.thoracicBack="A";
					break;
				case R.id.rb_72:
					data.thoracicBack="B";
					break;
				case R.id.rb_73:
					data.thoracicBack="C";
					break;
				default:
					break;
				}
			}
		});
		rg_8.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_81:
					data.lumbarSide="A";
					break;
				case R.id.rb_82:
					data.lumbarSide="B";
					break;
				default:
					break;
				}
			}
		});
		rg_9.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_91:
					data.lumbarBack="A";
					break;
				case R.id.rb_92:
					data.lumbarBack="B";
					break;
				case R.id.rb_93:
					data.lumbarBack="C";
					break;
				default:
					break;
				}
			}
		});
		rg_10.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_101:
					data.pelvisSide="A";
					break;
				case R.id.rb_102:
					data.pelvisSide="B";
					break;
				case R.id.rb_103:
					data.pelvisSide="C";
					break;
				default:
					break;
				}
			}
		});
		rg_11.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_111:
					data.pelvisBack="A";
					break;
				case R.id.rb_112:
					data.pelvisBack="B";
					break;
				default:
					break;
				}
			}
		});
		rg_12.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_121:
					data.kneeSide="A";
					break;
				case R.id.rb_122:
					data.kneeSide="B";
					break;
				default:
					break;
				}
			}
		});
		rg_13.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_131:
					data.kneeBack="A";
					break;
				case R.id.rb_132:
					data.kneeBack="B";
					break;
				case R.id.rb_133:
					data.kneeBack="C";
					break;
				default:
					break;
				}
			}
		});
		rg_14.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_141:
					data.footSide="A";
					break;
				case R.id.rb_142:
					data.footSide="B";
					break;
				default:
					break;
				}
			}
		});
	}	
	/**
	 * Builds the request from data: uuid and id go as plain parameters, and the graded fields go
	 * as JSON under jsons. It then chooses a plain request or a multipart upload, and both handle
	 * success the same way.
	 */
	private void save() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// uuid comes from the logged-in user's getMessage value; id is sent only when the record
		// already has one.
		params.put("uuid", userdata.getMessage());
		if(data.id !=null) {
			params.put("id",data.id);
		}
		// LinkedHashMap keeps the keys in the JSON in insertion order.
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
		GsonBuilder gsonBuilder = new GsonBuilder();
		Gson gson = gsonBuilder.create();
		// The object is wrapped in a one-element array, e.g. [{"member":...,"headSide":"A",...}],
		// before being URL-encoded as UTF-8.
		String s = "[" + gson.toJson(paramJ) + "]";
		try {
			// UTF-8 is always supported by Java, so the catch is not expected to run; if it did,
			// jsons would be missing from params.
			params.put("jsons", URLEncoder.encode(s, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		boolean shouldUpload;
		if(data.id == null){
			shouldUpload=true;
		}else{
			if(path1 != null && path1.contains("file://") ||
					path2 != null && path2.contains("file://")){
				shouldUpload=true;
			}else{
				shouldUpload=false;
			}
		}
		
		if (!shouldUpload) {
			
			UIDataProcess.reqData(SaveAnalyseSetting.class, params, null,new IResponseListener() {
				@Override
				public void onSuccess(Object responseObj) {
					// This local shadows the field, which is why the record is reached through
					// Posture1Activity.this.data.
					SaveAnalyseSetting data=(SaveAnalyseSetting) responseObj;
					if(data.success){
						showToast("保存成功");
						Intent intent=new Intent();
						// The server's key becomes the record's id, so a later save of the
						// returned record sends an id; the conclusion also comes from the server
						// reply.
						Posture1Activity.this.data.id=data.key;
						Posture1Activity.this.data.conclusion=data.conclusion;
						intent.putExtra("data", Posture1Activity.this.data);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}else{
						showToast("获取数据失败");
					}
				}
				@Override
				public void onRuning(Object responseObj) {

				}

				@Override
				public void onReqStart() {
					// The progress dialog spans the request: it is shown on start and removed on
					// finish.
					showProgressDialog();
				}

				@Override
				public void onFinish() {
					removeProgressDialog();
				}

				@Override
				public void onFailure(Object responseObj) {
					showToast("获取数据失败");
				}
			});
		} else {
			// pathList and nameList stay parallel, so the entry at index i of nameList is the form
			// field name for the file at index i. Both lists are empty for a record without an id
			// that has no local photo.
			ArrayList<String> pathList=new ArrayList<String>();
			ArrayList<String> nameList=new ArrayList<String>();
			if(path1 != null && path1.contains("file://")){
				String path_1 = path1.substring(7, path1.length()).toString();
				pathList.add(path_1);
				nameList.add("imageSide");
			}
			if(path2 != null && path2.contains("file://")){
				String path_2 = path2.substring(7, path2.length()).toString();
				pathList.add(path_2);
				nameList.add("imageBack");
			}
			
			// The dialog is shown here by hand, and the upload listener removes it in
			// onUploadDone.
			showProgressDialog();
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
						@Override
						public void onUploadProcess(int uploadSize) {
						}

						@Override
						public void initUpload(int fileSize) {
						}

						@Override
						public void onUploadDone(int responseCode, String message) {
							removeProgressDialog();
							final String data=message;
							// Parsing, the toast, setResult and finish go through runOnUiThread,
							// so they run on the UI thread whatever thread delivers onUploadDone.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 将json字符转化为实体类
									SaveAnalyseSetting bean = null;
									JsonReqUtil.GsonObj gsonObj = null;
									try {
										// A SaveAnalyseSetting instance is created only to get the
										// type token used to parse the reply.
										gsonObj = SaveAnalyseSetting.class.newInstance();
									} catch (InstantiationException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
									GsonBuilder builder = new GsonBuilder();
									// Only fields marked with Gson's Expose annotation are read
									// from the reply.
									builder.excludeFieldsWithoutExposeAnnotation();
									Gson gson = builder.create();
									Type type = gsonObj.getTypeToken();
									try {
										bean = gson.fromJson(data, type);
									} catch (Exception e1) {
										// A parse error leaves bean null, which falls through to
										// the failure toast below.
										Log.e("JsonReqUtil", "获取数据失败");
									}
									if (bean != null && bean.success) {
										showToast("保存成功");
										Intent intent=new Intent();
										// Same success handling as the plain request: copy the key
										// and conclusion into the record, return it as the result
										// and finish.
										Posture1Activity.this.data.id=bean.key;
										Posture1Activity.this.data.conclusion=bean.conclusion;
										intent.putExtra("data", Posture1Activity.this.data);
										setResult(Activity.RESULT_OK, intent);
										finish();
									} else {
										showToast("获取数据失败");
									}
								}
							});
						}
					});
			
			// Sends the files together with the same params (uuid, the optional id, and jsons) to
			// the saveAnalyseSetting endpoint under the base URL from JsonReqUtil.
			uploadUtil.uploadFileList(pathList, nameList,JsonReqUtil.getURL() + "mmember!saveAnalyseSetting.asp", params,null);
		}
	}
}
