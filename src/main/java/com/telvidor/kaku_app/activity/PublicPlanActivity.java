/*
 * Collects a fitness plan from a form (name, up to three images, type, target group, scenes,
 * equipment, price, notes, start and end date), asks the server whether the signed-in user may
 * publish, and then uploads the images together with the plan as a JSON string. Type, target group
 * and scene arrive as label lists from picker screens through onActivityResult and are turned into
 * single-letter codes before sending. The publish button calls check, which calls savePlan only
 * when the server reports hasValid equal to 1. On a successful upload a share screen is opened and
 * this screen closes.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.CheckCoachPlan;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.PublicPlan;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.GsonBuilder;
import com.jmvc.util.IResponseListener;
import com.jmvc.util.JsonReqUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PublicPlanActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_time1)
	private TextView tv_time1;
	@ViewInject(id = R.id.tv_time2)
	private TextView tv_time2;

	/**
	 * Date wheel views, each inflated once in initView and passed with its date TextView to
	 * initWheelDate, then shown again every time that date field is tapped.
	 */
	private View mTimeView1;
	private View mTimeView2;
	@ViewInject(id = R.id.et_name)
	private TextView et_name;
	@ViewInject(click = "onClick", id = R.id.img_share1)
	private ImageView img_share1;
	@ViewInject(click = "onClick", id = R.id.img_share2)
	private ImageView img_share2;
	@ViewInject(click = "onClick", id = R.id.img_share3)
	private ImageView img_share3;
	@ViewInject(click = "onClick", id = R.id.tv_type)
	private TextView tv_type;
	@ViewInject(click = "onClick", id = R.id.tv_object)
	private TextView tv_object;
	@ViewInject(click = "onClick", id = R.id.tv_sence)
	private TextView tv_sence;
	@ViewInject(id = R.id.et_device)
	private EditText et_device;
	@ViewInject(id = R.id.et_price)
	private EditText et_price;
	@ViewInject(id = R.id.et_beizhu)
	private EditText et_beizhu;
	/**
	 * Selections returned by the picker screens. Each list is replaced as a whole in
	 * onActivityResult. savePlan reads only the first entry of listType and listObject but every
	 * entry of listSence.
	 */
	ArrayList<String> listImages = new ArrayList<String>();
	ArrayList<String> listType = new ArrayList<String>();
	ArrayList<String> listObject = new ArrayList<String>();
	ArrayList<String> listSence = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_public_plan);
		FinalActivity.initInjectedView(this);
		setTitleText("发布计划");
		setLogo(R.drawable.button_selector_back);
		initView();
		addRightTextView(R.drawable.btn_buy, "发布").setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						check();
					}
				});
	}

	/**
	 * Sends the user's uuid to ask whether the account may publish. savePlan runs only when
	 * success is true and hasValid is 1. Otherwise the user sees the server message or a fixed
	 * hint, and a null result or a request failure shows a generic toast.
	 */
	private void check() {
		final LoginBean loginBean = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", loginBean.getMessage());

		UIDataProcess.reqData(CheckCoachPlan.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						CheckCoachPlan fm = (CheckCoachPlan) result;
						if (fm != null) {
							if (fm.success) {
								if (fm.hasValid == 1) {
									savePlan();
								} else {
									showToast("请您登录卡库网上传证书并申请验证，您的教练资格通过验证后才能发布计划");
								}
							} else {
								showToast(fm.message);
							}
						} else {
							showToast("获取数据失败");
						}
					}

					@Override
					public void onRuning(Object progress) {

					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onFailure(Object error) {
						showToast("获取数据失败");
					}
				});
	}

	/**
	 * Backslashes are doubled before quotes are escaped so the added escape backslashes are not
	 * doubled again. The result fits inside the single-quoted values of the JSON built in
	 * savePlan. Example: a'b\c becomes a\'b\\c.
	 */
	private static String escapeValue(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	protected void savePlan() {

		final LoginBean loginBean = getMyApplication().getUserData();
		String name = et_name.getEditableText().toString();
		String apparatuses = et_device.getEditableText().toString();
		String prices = et_price.getEditableText().toString();
		String briefing = et_beizhu.getEditableText().toString();

		final String planType;

		// Validation stops at the first failing field, so each tap shows at most one toast,
		// checked in the order name, images, type, target group, scene, equipment, price, notes.
		if (Utils.isBlank(name)) {
			showToast("请输入计划名称");
		} else if (listImages != null && listImages.size() < 1) {
			showToast("请选择图片");
		} else if (listType == null || listType.size() < 1) {
			showToast("请选择计划类别");
		} else if (listObject == null || listObject.size() < 1) {
			showToast("请选择计划对象");
		} else if (listSence == null || listSence.size() < 1) {
			showToast("请选择计划场景");
		} else if (Utils.isBlank(apparatuses)) {
			showToast("请输入所需器材");
		} else if (Utils.isBlank(prices)) {
			showToast("请输入计划金额");
		} else if (Utils.isBlank(briefing)) {
			showToast("请输入计划说明");
		} else {
			planType = getType(listType.get(0));
			final String applyObject = getObject(listObject.get(0));
			String senceCodes = "";

			// Builds a comma-separated list of scene codes. For example, 健身房 and 户外 give "B,D,",
			// and the next step drops the trailing comma. listSence is non-empty here, so the
			// string always has at least two characters.
			for (String s : listSence) {
				senceCodes += getSence(s) + ",";
			}
			final String scene = senceCodes.substring(0, senceCodes.length() - 1);
			// Upload field names image1, image2, and so on pair by position with the paths in
			// listImages.
			ArrayList<String> listName = new ArrayList<String>();
			for (int i = 0; i < listImages.size(); i++) {
				String name1 = "image" + (i + 1);
				listName.add(name1);
			}
			// The array holds one object with unquoted keys. planType, scene and applyObject are
			// not escaped because they contain only letters and commas from the mapping methods.
			// The whole string is then URL-encoded as UTF-8 into the jsons parameter.
			String json = "[{planName: '" + escapeValue(name) + "'," + "planType: '"
					+ planType + "'," + "scene: '" + scene + "', "
					+ "applyObject: '" + applyObject + "', " + "apparatuses: '"
					+ escapeValue(apparatuses) + "', " + "startDate: '"
					+ tv_time1.getText().toString().trim() + "', "
					+ "endDate: '" + tv_time2.getText().toString().trim()
					+ "', " + "briefing: '" + escapeValue(briefing) + "', " + "unitPrice: '"
					+ escapeValue(prices) + "' }]";
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", loginBean.getMessage());
			try {
				params.put("jsons", URLEncoder.encode(json, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			showProgressDialog();
			// 上传
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil
					.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

						@Override
						public void onUploadProcess(int uploadSize) {

						}

						@Override
						public void initUpload(int fileSize) {

						}

						@Override
						public void onUploadDone(int responseCode, final String obj) {
							// Clearing the singleton's listener after the first result means later
							// uploads through the same instance no longer call back into this
							// activity.
							UploadUtil.getInstance().setOnUploadProcessListener(null);
							removeProgressDialog();
							// Parsing and UI work are posted with runOnUiThread because
							// onUploadDone may be called off the main thread.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									// 返回实体
									PublicPlan bean = null;
									JsonReqUtil.GsonObj gsonObj = null;
									try {
										// A throwaway PublicPlan instance supplies the Gson type
										// token. The builder then reads only the @Expose fields of
										// the response.
										gsonObj = (JsonReqUtil.GsonObj) PublicPlan.class
												.newInstance();
									} catch (InstantiationException e) {
										e.printStackTrace();
									} catch (IllegalAccessException e) {
										e.printStackTrace();
									}
									GsonBuilder builder = new GsonBuilder();
									builder.excludeFieldsWithoutExposeAnnotation();
									Type type = gsonObj.getTypeToken();
									try {
										bean = (PublicPlan) builder.create()
												.fromJson(obj, type);
									} catch (Exception e) {
										Log.e("JsonReqUtil", "获取数据失败");
									}
									// A parse error leaves bean null, which leads to the same
									// failure toast as a response with success false.
									if (bean != null && bean.success) {
										showToast("发布成功");

										Intent it = new Intent(
												PublicPlanActivity.this,
												ShareToFriendActivity.class);
										// The share text embeds the plan name between full-width
										// braces.
										it.putExtra(
												"sharecontent",
												"我在卡库健身上发布了｛"
														+ name
														+ "｝的健身计划，欢迎您使用");
										startActivity(it);
										
										finish();
									} else {
										showToast("请求操作失败");
									}
								}
							});

						}
					});

			// The endpoint is the shared base URL plus mcourse!releasePlan.asp, and params carry
			// the uuid and encoded plan JSON beside the files.
			uploadUtil.uploadFileList(listImages, listName, JsonReqUtil
					.getURL() + "mcourse!releasePlan.asp", params, null);
		}

	}

	/**
	 * Maps a category label from the picker to its code. Any label not listed falls back to A, the
	 * same code as 瘦身减重.
	 */
	private String getType(String type) {
		String strType = "A";
		switch (type) {
		case "瘦身减重":
			strType = "A";
			break;
		case "健美增肌":
			strType = "B";
			break;
		case "运动康复":
			strType = "C";
			break;
		case "提高运动表现":
			strType = "D";
			break;

		}
		return strType;
	}

	/**
	 * Maps a target-group label to A, B or C. An unknown label also yields A.
	 */
	private String getObject(String object) {
		String strObject = "A";
		switch (object) {
		case "初级（从未健身）":
			strObject = "A";
			break;
		case "中级（6个月健身经历）":
			strObject = "B";
			break;
		case "高级（1年健身经历）":
			strObject = "C";
			break;

		}
		return strObject;
	}

	/**
	 * Maps one scene label to a code from A to D. An unknown label yields A, the same as 办公室.
	 */
	private String getSence(String sence) {
		String strSence = "A";
		switch (sence) {
		case "办公室":
			strSence = "A";
			break;
		case "健身房":
			strSence = "B";
			break;
		case "家庭":
			strSence = "C";
			break;
		case "户外":
			strSence = "D";
			break;

		}
		return strSence;
	}

	private void initView() {

		mTimeView1 = this.getLayoutInflater().inflate(
				R.layout.wheel_choose_three, null);
		mTimeView2 = this.getLayoutInflater().inflate(
				R.layout.wheel_choose_three, null);
		// 初始化时间选择组件
		initWheelDate(mTimeView1, tv_time1);
		initWheelDate(mTimeView2, tv_time2);
		tv_time1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView1, 40);
			}
		});
		tv_time2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1, mTimeView2, 40);
			}
		});
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.img_share1:
		case R.id.img_share2:
		case R.id.img_share3:
			intent = new Intent(this, LocalPicPathActivity.class);
			intent.putExtra("listSelectPath", listImages);
			intent.putExtra("max", 3);
			startActivityForResult(intent, 5);
			break;
		case R.id.tv_type:
			intent = new Intent(this, PlanItemListActivity.class);
			intent.putExtra("page", 0);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_object:
			intent = new Intent(this, PlanItemListActivity.class);
			intent.putExtra("page", 1);
			startActivityForResult(intent, 2);
			break;
		case R.id.tv_sence:
			intent = new Intent(this, PlanItemListActivity.class);
			intent.putExtra("page", 2);
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks, or results without data, leave earlier selections untouched.
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 5:
				listImages = data.getStringArrayListExtra("listSelectPath");
				// With 0 paths, every slot shows the placeholder picture. Each further path fills
				// one slot in order and resets the slots after it. For example, 2 paths fill slots
				// 1 and 2, and the third block is skipped, so slot 3 keeps the placeholder
				// background.
				if (listImages.size() == 0) {
					img_share1.setImageResource(R.color.transparent);
					img_share2.setImageResource(R.color.transparent);
					img_share3.setImageResource(R.color.transparent);
					img_share1.setBackgroundResource(R.drawable.picture);
					img_share2.setBackgroundResource(R.drawable.picture);
					img_share3.setBackgroundResource(R.drawable.picture);
				}
				if (listImages.size() >= 1) {
					ImageLoaderUtil.displayImage("file://" + listImages.get(0),
							img_share1);
					img_share1.setBackgroundResource(R.color.transparent);

					img_share2.setBackgroundResource(R.drawable.picture);
					img_share3.setBackgroundResource(R.drawable.picture);

				}
				if (listImages.size() >= 2) {
					ImageLoaderUtil.displayImage("file://" + listImages.get(1),
							img_share2);
					img_share2.setBackgroundResource(R.color.transparent);
					img_share3.setBackgroundResource(R.drawable.picture);

				}
				if (listImages.size() >= 3) {
					ImageLoaderUtil.displayImage("file://" + listImages.get(2),
							img_share3);
					img_share3.setBackgroundResource(R.color.transparent);
				}
				break;
			case 1:
				listType = data.getStringArrayListExtra("value");
				// Only the first returned label is shown, matching savePlan's use of just the
				// first entry.
				tv_type.setText(listType.get(0));
				break;
			case 2:
				listObject = data.getStringArrayListExtra("value");
				tv_object.setText(listObject.get(0));
				break;
			case 3:
				listSence = data.getStringArrayListExtra("value");
				// Scenes are shown joined with a full-width comma, for example 办公室，家庭, while
				// savePlan sends their codes joined with ASCII commas.
				StringBuilder value = new StringBuilder();
				for (int i = 0; i < listSence.size(); i++) {
					value.append(listSence.get(i));
					if (i < listSence.size() - 1) {
						value.append("，");
					}
				}
				tv_sence.setText(value);
				break;
			}
		}
	}
}
