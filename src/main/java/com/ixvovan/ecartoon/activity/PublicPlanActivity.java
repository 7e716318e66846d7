/*
 * Lets a user create a new plan or edit an existing one, then submits it with an optional cover
 * image in one upload. onCreate fills the form when a PlanInfo arrives under "data", and that
 * shared info field switches later steps into edit mode. Three groups of tagged check boxes hold
 * plan type, target and scenes, and getCheckedIds turns each group into a comma-separated tag list
 * at submit time. The gallery and crop callbacks fill listImages, and the content screen's result
 * in onActivityResult supplies memberId and both dates. savePlan validates all of this, builds the
 * JSON request and reacts to the server reply.
 */
package com.ixvovan.ecartoon.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.EcartoonConstants;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PlanInfo;
import com.ixvovan.ecartoon.bean.PublicPlan;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;
import com.socks.library.KLog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PublicPlanActivity extends BaseActivity{
	@ViewInject(id=R.id.et_name)
	private TextView et_name;
	@ViewInject(id=R.id.et_device)
	private EditText et_device;
	@ViewInject(id=R.id.et_price)
	private EditText et_price;
	@ViewInject(id=R.id.et_beizhu)
	private EditText et_beizhu;
	@ViewInject(id=R.id.tv_object)
	private View tv_object;
	@ViewInject(id=R.id.tv_type)
	private View tv_type;
	@ViewInject(id=R.id.tv_sence)
	private View tv_sence;
	/**
	 * The injector routes clicks on these rows and views to onClick, where each group header
	 * toggles the check box group below it.
	 */
	@ViewInject(click="onClick",id=R.id.ll_object)
	private RelativeLayout ll_object;
	@ViewInject(click="onClick",id=R.id.ll_type)
	private RelativeLayout ll_type;
	@ViewInject(click="onClick",id=R.id.ll_sence)
	private RelativeLayout ll_sence;
	@ViewInject(id=R.id.iv_top)
	private ImageView iv_top;
	@ViewInject(click="onClick",id=R.id.image)
	private ImageView image;
	@ViewInject(click="onClick",id=R.id.tv_member)
	private TextView tv_member;
	@ViewInject(id=R.id.layout1)
	private RelativeLayout layout1;
	@ViewInject(id=R.id.layout2)
	private RelativeLayout layout2;
	@ViewInject(id=R.id.layout3)
	private RelativeLayout layout3;
	@ViewInject(click="onClick",id=R.id.ll_content)
	private RelativeLayout ll_content;
	
	/**
	 * The start and end dates and the member id come from the edited plan or from the content
	 * screen's result. memberId stays null until one of these sets it, and savePlan refuses to
	 * submit while it is null.
	 */
	private String e_date;
	private String s_date;
	private String memberId;
	/**
	 * Crop settings reused for every pick; each crop is 640 by 360, a 16:9 frame.
	 */
	private FunctionConfig functionConfig;
	private ArrayList<String> listType;
	private ArrayList<String> listObject;
	private ArrayList<String> listScenes;
	private PlanInfo info;
	/**
	 * Local file paths of the chosen cover image. In edit mode an empty list means the stored
	 * image is kept.
	 */
	ArrayList<String> listImages = new ArrayList<>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_plan);
		// Must follow setContentView, because the injector looks the annotated views up in the
		// inflated layout and binds their click handlers there.
		FinalActivity.initInjectedView(this);
		setTitle("发布计划");
		functionConfig = new FunctionConfig.Builder()
				.setEnableCamera(true)
				.setEnableRotate(true)
				.setCropWidth(640)
				.setCropHeight(360)
				.build();
		// A non-null plan means edit mode; savePlan later reads info to add the plan id and to
		// decide whether an image is required.
		info = (PlanInfo) getIntent().getSerializableExtra("data");
		if(info != null) {
			setTitle("编辑计划");
			et_name.setText(info.name);
			// Both the form thumbnail and the header load the stored image, found by appending the
			// plan's image1 name to the server picture path.
			Glide.with(getApplicationContext()).load("http://api.fitplan.example/picture/" + info.image1)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
			Glide.with(getApplicationContext()).load("http://api.fitplan.example/picture/" + info.image1)
			.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_top);
			
			// Type and target are single values, wrapped in one-element lists so initCheckButton
			// can match them against check box tags.
			listType = new ArrayList<>();
			listType.add(info.planType);
			
			listObject = new ArrayList<>();
			listObject.add(info.applyObject);
		
			listScenes = new ArrayList<>();
			// Stored scenes are a comma-separated tag list, so "1,3" becomes ["1","3"] and both
			// matching scene boxes start checked.
			String []scenes = info.scene.split("[,]");
			for (int i = 0; i < scenes.length; i++) {
				listScenes.add(scenes[i]);
			}
			
			// The type and target groups behave as single choice; the scene group allows several
			// boxes.
			initCheckButton(layout1, listType, true);
			initCheckButton(layout2, listObject, true);
			initCheckButton(layout3, listScenes, false);
			
			et_device.setText(info.apparatuses);
			et_price.setText(info.price);
			et_beizhu.setText(info.summary);
			s_date = info.startDate;
			e_date = info.endDate;
			// Concatenation turns the numeric participant id into the string later sent as
			// "member".
			memberId = "" + info.plan_participantId;
		}else {
			// With null lists no box is pre-checked, but the single-choice listeners are still
			// installed.
			initCheckButton(layout1, null,true);
			initCheckButton(layout2, null,true);
			initCheckButton(layout3, null,false);
		}
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		setToolBarRightText("发布");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The toolbar action submits directly through savePlan.
		case R.id.action_1:
			
			savePlan();
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Asks the server whether the logged-in user may publish, keyed by the uuid held in the login
	 * bean's message field. A "1" in hasValid leads to savePlan; otherwise a toast shows the
	 * refusal or the server's message.
	 */
	private void check() {
		LoginBean userdata = MyApp.getInstance().getUserInfo();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.message);
		UIDataProcess.reqData(CheckCoachPlan.class, params, null,
				new IResponseListener() {
					@Override
					public void onSuccess(Object result) {
						CheckCoachPlan fm = (CheckCoachPlan) result;
						if (fm != null) {
							if (fm.success) {
								if("1".equals(fm.hasValid)){
									// 可以发布计划
									savePlan();
								}else{
									// 不可以发布计划
									showToast("请您登录星动网上传证书并申请验证，您的教练资格通过验证后才能发布计划");
								}
							} else {
								showToast(fm.message);
							}

						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object result) {
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object result) {
					}

				});
	}
	
	/**
	 * 保存计划
	 */
	protected void savePlan() {
		// Checks run in a fixed order, and the first failure shows its toast and returns: name,
		// image (new plans only), type, target, scenes, equipment, price, member, description.
		LoginBean userdata = MyApp.getInstance().getUserInfo();
		String name = et_name.getEditableText().toString() ;
		String apparatuses = et_device.getEditableText().toString() ;
		String prices = et_price.getEditableText().toString() ;
		String briefing = et_beizhu.getEditableText().toString() ;
		// 验证计划名称
		if(Utils.isBlank(name)){
			showToast("请输入计划名称");
			return;
		}
		
		// 验证照片
		if(info == null && listImages.size() < 1) {
			showToast("请选择图片");
			return ;
		}
		
		String type = getCheckedIds(layout1);
		String object = getCheckedIds(layout2);
		String sence = getCheckedIds(layout3);
		if(TextUtils.isEmpty(type)){
			showToast("请选择计划类别");
			return ;
		}else if (TextUtils.isEmpty(object)){
			showToast("请选择计划对象");
			return ;
		}else if (TextUtils.isEmpty(sence)){
			showToast("请选择计划场景");
			return ;
		}else if (Utils.isBlank(apparatuses)){
			showToast("请输入所需器材");
			return ;
		}else if (Utils.isBlank(prices)){
			showToast("请输入计划金额");
			return ;
		}else if (memberId == null){
			showToast("请选择用户");
			return ;
		}else if (Utils.isBlank(briefing)){
			showToast("请输入计划说明");
			return ;
		}
		// 验证通过，提交数据
		// 构建传递JSON 参数
		ArrayList<String> listName = new ArrayList<>();
		for (int i = 0; i < listImages.size(); i++) {
			listName.add("image"+(i+1));
		}
		
		// LinkedHashMap keeps insertion order, so the JSON fields appear in the order they are put
		// here.
		Map<String, Object> planParams = new LinkedHashMap<String,Object>();  
		planParams.put("planName", name);
		planParams.put("planType", type);
		planParams.put("scene", sence);
		planParams.put("applyObject", object);
		planParams.put("apparatuses", apparatuses);
		planParams.put("startDate", s_date);
		planParams.put("endDate", e_date);
		planParams.put("briefing", briefing);
		planParams.put("unitPrice", prices);
		planParams.put("member", memberId);
		planParams.put("details", "");
		//实例化Gson  
		Gson gson = new GsonBuilder().create();
		// 传递JSON 数据
		String json = "["+gson.toJson(planParams)+"]";  
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.message);

		// 以下部分为保存到服务器的数据
		if(info != null) {
			// 编辑计划
			params.put("id", "" + info.id);
			
			// With no new image, the existing file name is added as image1 and the JSON is
			// rebuilt; because the map is ordered, that key lands after "details".
			if(listImages.size()== 0) {
				planParams.put("image1", info.image1);
				json = "["+gson.toJson(planParams)+"]";
			}
		}else {
			// 发布计划
		}
		try {
			// The JSON is URL-encoded as UTF-8, so "[" is sent as "%5B". If encoding throws, the
			// "jsons" key is left out and the upload still starts.
			params.put("jsons",URLEncoder.encode(json,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		showProgressDialog() ;
		UploadUtil uploadUtil2 = UploadUtil.getInstance();
		// The listener is set on the shared UploadUtil instance before startUpload, so the reply
		// for this upload reaches this screen.
		uploadUtil2.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
			@Override
			public void initUpload(int fileSize) {
				
			}
			
			@Override
			public void onUploadProcess(int uploadSize) {
				
			}
			
			@Override
			public void onUploadDone(int responseCode, String message) {
				
				// Toasts, broadcasts and navigation below need the UI thread, so reply handling is
				// posted there after the dialog is removed.
				removeProgressDialog();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						PublicPlan bean = null ;
						JsonReqUtil.GsonObj gsonObj = null;
						try {
							gsonObj = PublicPlan.class.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						GsonBuilder builder = new GsonBuilder();
						// Only fields carrying Gson's Expose annotation are read, using the type
						// token that a fresh PublicPlan supplies.
						builder.excludeFieldsWithoutExposeAnnotation() ;
						Type type = gsonObj.getTypeToken();
						try {
							Gson gson = builder.create();
							bean = (PublicPlan) gson.fromJson(message, type);
						} catch (Exception e) {
							KLog.w("JsonReqUtil", "获取数据失败");
						}
						// A null bean covers an unparsable reply; it and a reply whose success
						// flag is false both end in the same failure toast.
						if(bean != null && bean.success) {
							showToast(("发布成功"));
							sendBroadcast(new Intent(EcartoonConstants.ACTION_NOTIFY_REFRESH_PLAN));
							// An edit returns RESULT_OK to its caller. A new plan opens its detail
							// screen with the server's key, display type 3 and sharing enabled.
							if(info != null) {
								setResult(RESULT_OK);
								PublicPlanActivity.this.finish();
							} else { 
								Intent intent = new Intent(PublicPlanActivity.this, PlanInfoActivity.class);
								intent.putExtra("type", 3);
								intent.putExtra("id", bean.key);
								intent.putExtra("isShare", true);
								startActivity(intent);
								PublicPlanActivity.this.finish();
							}
						} else {
							showToast("请求操作失败");
						}
					}
				});
			}
		});
		uploadUtil2.startUpload(listImages,listName, "http://api.fitplan.example/mcoursev45!releasePlan.asp", params, null);
		
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image:
			// Picking takes two steps: a single gallery pick (request 1111), then its first photo
			// is cropped (request 2222) using functionConfig.
			GalleryFinal.openGallerySingle(1111,
					new GalleryFinal.OnHanlderResultCallback() {

						@Override
						public void onHanlderSuccess(int reqeustCode,
								List<PhotoInfo> resultList) {
							GalleryFinal.openCrop(
									2222,
									functionConfig, resultList.get(0)
											.getPhotoPath(),
									new GalleryFinal.OnHanlderResultCallback() {

										@Override
										public void onHanlderSuccess(
												int reqeustCode,
												List<PhotoInfo> resultList) {
											// Each crop result replaces earlier picks rather than
											// adding to them.
											listImages.clear();
											for (PhotoInfo info : resultList) {
												listImages.add(info
														.getPhotoPath());
											}
											if (listImages.size() == 0) {
												image.setImageDrawable(null);
												iv_top.setImageDrawable(null);
											}
											// Only the one-path case is previewed, loaded as a
											// local file URI into both image views.
											if (listImages.size() == 1) {
												Glide.with(getApplicationContext())
														.load("file://"
																+ listImages
																		.get(0))
														.diskCacheStrategy(
																DiskCacheStrategy.ALL)
														.into(image);
												Glide.with(getApplicationContext())
												.load("file://"
														+ listImages
																.get(0))
												.diskCacheStrategy(
														DiskCacheStrategy.ALL)
												.into(iv_top);
											}
										}

										@Override
										public void onHanlderFailure(
												int requestCode,
												String errorMsg) {
										}
									});

						}

						@Override
						public void onHanlderFailure(int requestCode,
								String errorMsg) {
						}
					});
			break;
		case R.id.ll_type:
			showOrHideContent(layout1,tv_type);
			break;
		case R.id.ll_object:
			showOrHideContent(layout2,tv_object);
			break;
		case R.id.ll_sence:
			showOrHideContent(layout3,tv_sence);
			break;
		case R.id.ll_content:
			// Request code 4 ties the reply to onActivityResult. The current member and dates are
			// passed along so the next screen can start from them.
			Intent intent = new Intent(PublicPlanActivity.this,
					PublicContentActivity.class);
			intent.putExtra("s_date", s_date);
			intent.putExtra("e_date", e_date);
			intent.putExtra("memberId", memberId);
			startActivityForResult(intent, 4);
			break;
			
		}
	}
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves memberId and the dates unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 4:
				memberId = data.getStringExtra("id");
				s_date = data.getStringExtra("date1");
				e_date = data.getStringExtra("date2");
				break;
			}
		}
	}

	/**
	 * 初始化可选择的项目
	 * @param layout			父布局
	 * @param checkIds		要选中的item 的 Tag
	 */
	private void initCheckButton(RelativeLayout layout,ArrayList<String> checkIds
			,boolean isSingleChoice){
		// Every child of the layout must be a CheckBox carrying a tag. A box starts checked when
		// its tag string appears in checkIds.
		int childCount = layout.getChildCount() ;
		for (int i = 0; i < childCount; i++) {
			CheckBox ck = (CheckBox) layout.getChildAt(i) ;
			if(checkIds != null && !checkIds.isEmpty()){
				if(checkIds.contains(ck.getTag().toString())){
					ck.setChecked(true);
				}
			}
			// In single-choice groups, a click clears every box and then re-checks the clicked
			// one, so clicking a checked box leaves it checked. Multi-choice boxes keep their
			// default toggling.
			if(isSingleChoice){ // 判断是否单选
				layout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						for (int i = 0; i < childCount; i++) {
							CheckBox ck = (CheckBox) layout.getChildAt(i) ;
							ck.setChecked(false);
						}
						((CheckBox)v).setChecked(true);
					}
				});
			}
		}
	}
	
	/**
	 * 获取被选中的项目的ID （Tag）
	 * @param layout  父控件
	 * @return ids 	String
	 */
	private String getCheckedIds(RelativeLayout layout){
		// Joins the tags of checked boxes in child order with commas, e.g. boxes tagged "2" and
		// "5" give "2,5". If none are checked, the result is an empty string, which savePlan
		// treats as missing.
		StringBuffer content = new StringBuffer() ;
		int childCount = layout.getChildCount() ;
		for (int i = 0; i < childCount; i++) {
			CheckBox ck = (CheckBox) layout.getChildAt(i) ;
			if(ck.isChecked()){
				if(TextUtils.isEmpty(content)){
					content.append(ck.getTag().toString());
				}else {
					content.append(",").append(ck.getTag().toString());
				}
			}
		}
		return content.toString() ;
	}
	
	/**
	 * Toggles a group between visible and gone and flips the header arrow to match.
	 */
	private void showOrHideContent(RelativeLayout layout,View view){
		if(layout.getVisibility() == View.VISIBLE){
			layout.setVisibility(View.GONE);
			view.setBackgroundResource(R.drawable.arrow_bottom_new);
		}else {
			layout.setVisibility(View.VISIBLE);
			view.setBackgroundResource(R.drawable.arrow_top_new);
		}
	}
}
