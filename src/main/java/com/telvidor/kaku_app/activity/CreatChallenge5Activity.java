/*
 * Final step of the challenge-creation flow, where the user sets an award, a charity and a
 * donation amount and then submits the challenge. The screen fetches a list of charity
 * institutions into institutionItems, and LvAdapter renders that list. clickPosition records which
 * row is selected. Tapping the complete button validates the input and copies it onto the shared
 * activeBean held by mApplication. saveActive then serialises the bean's fields to JSON and
 * uploads them, together with the image at activeBean.imageUrl, through UploadUtil. On success the
 * whole activity stack is cleared.
 */
package com.telvidor.kaku_app.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.CreatActvityBean;
import com.telvidor.kaku_app.bean.FindInstitution;
import com.telvidor.kaku_app.bean.FindInstitutionItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveActive;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.StrUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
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
import java.util.List;
import java.util.Map;

public class CreatChallenge5Activity extends BaseActivity {
	private EditText et_jiang;
	private EditText et_cheng;
	private ListView lv;
	private LvAdapter adapter;
	private CreatActvityBean activeBean;
	/**
	 * -1 means no institution is chosen yet, and the complete handler refuses to submit in that
	 * state. Any other value is an index into institutionItems, set by a row click.
	 */
	private int clickPosition = -1;
	/**
	 * findInstitution replaces this list wholesale with the server's items. The adapter reads this
	 * field directly, so reassigning it and calling notifyDataSetChanged is enough to redraw.
	 */
	private List<FindInstitutionItem> institutionItems = new ArrayList<FindInstitutionItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_creatchallenge5);
		setTitleText("奖惩方式");
		setLogo(R.drawable.button_selector_back);
		View completeV = addRightTextView(R.drawable.btn_buy, "完成");
		completeV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in a fixed order: award text, then a selected institution, then
				// amount text. The first failure shows a toast and returns before anything else
				// happens.
				if (StrUtil.isEmpty(et_jiang.getText().toString())) {
					showToast("请输入奖励内容");
					return;
				} else if (clickPosition == -1) {
					showToast("请选择慈善机构");
					return;
				} else if (StrUtil.isEmpty(et_cheng.getText().toString())) {
					showToast("请输入捐款金额");
					return;
				}
				// The award is assigned before the remaining checks, so an early return below
				// still leaves this field changed on activeBean.
				activeBean.award = et_jiang.getText().toString();
				if (institutionItems.get(clickPosition) == null) {
					showToast("无法获取慈善机构");
					return;
				} else
					activeBean.institution = new StringBuilder().append(
							institutionItems.get(clickPosition).getId())
							.toString();
				// Double.valueOf accepts input such as "50" or "12.5". Unparsable text such as
				// "abc" re-shows the amount prompt and nothing is submitted.
				try {
					activeBean.amerceMoney = Double.valueOf(et_cheng.getText()
							.toString());
				} catch (NumberFormatException e) {
					showToast("请输入捐款金额");
					return;
				}
				mApplication.setActiveBean(activeBean);
				saveActive();
			}
		});
		// This runs before any click can fire, so the complete handler always sees the bean loaded
		// here.
		activeBean = mApplication.getActiveBean();
		init();
		// This must come after init(), because the success callback calls
		// adapter.notifyDataSetChanged on the adapter that init() creates.
		findInstitution();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(this);
	}

	private void init() {
		et_jiang = (EditText) findViewById(R.id.et_creatChallenge5_jiang);
		et_cheng = (EditText) findViewById(R.id.et_creatChallenge5_cheng);
		lv = (ListView) findViewById(R.id.lv_createChallenge5);
		adapter = new LvAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A row click only records the position and redraws. getView then checks only the
				// radio whose position matches, which gives single selection.
				clickPosition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Sends the logged-in user's uuid, read from LoginBean.getMessage(). A server failure or a
	 * network failure shows a toast and leaves the current list unchanged.
	 */
	private void findInstitution() {
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		UIDataProcess.reqData(FindInstitution.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						FindInstitution fm = (FindInstitution) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								institutionItems = fm.getItems();
								adapter.notifyDataSetChanged();
							} else {
								showToast(fm.getMessage());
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
						// Dismisses the progress dialog in the finish callback, separately from
						// the success and failure handling.
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object error) {
						showToast("请检查网络");
					}
				});
	}

	/**
	 * Rows come from institutionItems by position. The selected state comes from clickPosition,
	 * not from the row data.
	 */
	private class LvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return institutionItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_createchallenge5,
						null, false);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_item_createChallenge5);
				holder.rb = (RadioButton) convertView
						.findViewById(R.id.rb_item_createChallenge5);
				holder.iv = (ImageView) convertView
						.findViewById(R.id.iv_item_createChallenge5);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The radio is made non-clickable so that taps reach the list's item click listener,
			// which owns selection. Its checked state is set on every bind because recycled rows
			// carry their old state.
			holder.rb.setClickable(false);
			if (clickPosition == position)
				holder.rb.setChecked(true);
			else
				holder.rb.setChecked(false);

			FindInstitutionItem data = institutionItems.get(position);
			// For a null entry only the placeholder image is set, and the name text is left as it
			// was.
			if (data != null) {
				holder.tv_name.setText(new StringBuilder().append(
						data.getName()).toString());
				// An image is requested only when the image name is non-empty; otherwise a
				// recycled ImageView keeps whatever it last showed.
				if (!StrUtil.isEmpty(data.getImage())) {
					ImageLoaderUtil.displayImage("http://www.app-images.example/picture/"
							+ data.getImage(), holder.iv);
				}

			} else {
				holder.iv.setImageResource(R.drawable.image_no);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView tv_name;
			RadioButton rb;
			ImageView iv;
		}
	}

	/**
	 * Registers a listener on the UploadUtil singleton, then builds the request and uploads the
	 * image file under the key "image1" together with the form parameters.
	 */
	private void saveActive() {
		String protraitPath = activeBean.imageUrl;
		String fileKey = "image1";
		UploadUtil uploadUtil = UploadUtil.getInstance();
		uploadUtil
				.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {
					@Override
					public void onUploadDone(int responseCode, final String obj) {
						removeProgressDialog();
						// Parsing and toasts are posted to the UI thread with runOnUiThread.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								SaveActive response = null;
								JsonReqUtil.GsonObj gsonObj = null;
								try {
									// A SaveActive instance is created only to obtain its Gson
									// type token. Deserialisation then fills only fields marked
									// @Expose, because of excludeFieldsWithoutExposeAnnotation.
									gsonObj = (JsonReqUtil.GsonObj) SaveActive.class
											.newInstance();
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								GsonBuilder builder = new GsonBuilder();
								builder.excludeFieldsWithoutExposeAnnotation();
								Type type = gsonObj.getTypeToken();
								// Malformed JSON is logged and leaves response null, which leads
								// to the generic failure toast.
								try {
									response = (SaveActive) builder.create()
											.fromJson(obj, type);
								} catch (Exception e) {
									Log.e("JsonReqUtil", "得到数据异常");
								}
								if (response != null) {
									if (response.getSuccess()) {
										showToast("创建成功！");
										// On success, clearing the activity stack and finishing
										// closes the whole creation flow.
										mApplication.clearActivity();
										finish();
									} else
										showToast(response.getMessage());
								} else {
									showToast("获取数据失败");
								}
							}
						});
					}

					@Override
					public void onUploadProcess(int uploadSize) {
					}

					@Override
					public void initUpload(int fileSize) {
						// The progress dialog is shown when the upload starts and is removed in
						// onUploadDone.
						showProgressDialog();
					}
				});

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		// LinkedHashMap keeps insertion order, so the JSON keys appear in the order they are put.
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		paramJ.put("name", activeBean.name);
		paramJ.put("days", activeBean.days);
		paramJ.put("mode", activeBean.mode);
		// teamNum is sent only when mode is "B", and action only when it is non-null; every other
		// key is always present.
		if ("B".equals(activeBean.mode)) {
			paramJ.put("teamNum", activeBean.teamNum);
		}
		paramJ.put("judgeMode", activeBean.judgeMode);
		paramJ.put("joinMode", activeBean.joinMode);
		paramJ.put("target", activeBean.target);
		paramJ.put("category", activeBean.category);
		if (activeBean.action!=null) {
			paramJ.put("action", activeBean.action);
		}
		paramJ.put("value", activeBean.value);
		paramJ.put("award", activeBean.award);
		paramJ.put("institutionId", activeBean.institution);
		paramJ.put("amerceMoney", activeBean.amerceMoney);
		Gson gson = new GsonBuilder().create();
		// Wraps the object as a one-element array, for example [{"name":"Run","days":7,...}].
		String s = "[" + gson.toJson(paramJ) + "]";
		try {
			// UTF-8 is always supported by Java, so this catch is not reached. If it were, "jsons"
			// would simply be missing from params.
			params.put("jsons", URLEncoder.encode(s, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		uploadUtil.uploadFile(protraitPath, fileKey, JsonReqUtil.getURL()
				+ "mactive!save.asp", params, null);
	}
}
