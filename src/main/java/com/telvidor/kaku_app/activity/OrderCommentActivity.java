/*
 * Lets the user rate and review one order item passed in the launching intent, then submits the
 * review to the server. onCreate wires the action-bar save button and calls init, which fills the
 * header from the item and keeps a score label in step with the rating bar. save checks the text
 * fields and builds a request holding the user's uuid and a URL-encoded JSON payload. With no
 * pictures it posts through UIDataProcess; otherwise it uploads the pictures with the same params
 * through UploadUtil. Picked picture paths arrive through onActivityResult into listSelectPath,
 * which GridAdapter shows in three fixed slots, and a successful submit returns RESULT_OK and
 * finishes.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.OrderAppraise;
import com.telvidor.kaku_app.bean.OrderList;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.UploadUtil;
import com.ixvovan.ecartoon.utils.Utils;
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

public class OrderCommentActivity extends BaseActivity {

	@ViewInject(id = R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id = R.id.tv_author)
	private TextView tv_author;
	@ViewInject(id = R.id.tv_plun)
	private TextView tv_plun;
	@ViewInject(id = R.id.tv_score)
	private TextView tv_score;
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.et_title)
	private EditText et_title;
	@ViewInject(id = R.id.et_content)
	private EditText et_content;
	@ViewInject(id = R.id.gv_pic)
	private GridView gv_pic;
	@ViewInject(id = R.id.ratingbar)
	private RatingBar ratingbar;
	/**
	 * Order item read from the intent extra "data" in init; save takes id, productId, orderType
	 * and toId from it, so init must run first.
	 */
	private OrderList.OrderListItem data;
	private GridAdapter imageAdapter;
	/**
	 * Local file paths of the picked pictures, at most three because the picker only opens while
	 * the size is below 3.
	 */
	private ArrayList<String> listSelectPath = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_order_comment);
		// Binds the @ViewInject fields by id, so it has to follow setAbContentView and come before
		// init, which uses those views.
		FinalActivity.initInjectedView(this);
		setTitleText("订单评价");
		setLogo(R.drawable.button_selector_back);
		addRightTextView(R.drawable.btn_buy, "保存").setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				save();
			}
		});
		init();
	}

	/**
	 * Checks the title before the content, so when both are empty only the title toast is shown
	 * and nothing is sent.
	 */
	private void save() {
		String title = et_title.getEditableText().toString();
		String content = et_content.getEditableText().toString();
		if (TextUtils.isEmpty(title)) {
			showToast("请输入评论标题");
			return;
		} else if (TextUtils.isEmpty(content)) {
			showToast("请输入评论内容");
			return;
		}
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The uuid goes in the outer params beside "jsons", not inside the JSON payload.
		params.put("uuid", userdata.getMessage());
		// A LinkedHashMap keeps insertion order, so Gson writes the JSON fields in exactly this
		// order.
		Map<String, Object> paramJ = new LinkedHashMap<String, Object>();
		paramJ.put("id", data.id + "");
		paramJ.put("orderId", data.productId + "");
		paramJ.put("orderType", data.orderType);
		paramJ.put("title", title);
		paramJ.put("content", content);
		// star rating scaled to a 0-100 grade
		String score = ratingbar.getRating() * 20.0F + "";
		paramJ.put("grade", score);
		paramJ.put("toId", data.toId);
		Gson gson = new GsonBuilder().create();
		String s = gson.toJson(paramJ);
		try {
			// The JSON string is URL-encoded once before both request paths use it; if encoding
			// threw, "jsons" would be left out of params.
			params.put("jsons", URLEncoder.encode(s, "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		// Without pictures the progress dialog follows the request through onReqStart and
		// onFinish.
		if (listSelectPath.size() == 0) {
			UIDataProcess.reqData(OrderAppraise.class, params, null, new IResponseListener() {

				@Override
				public void onSuccess(Object result) {
					OrderAppraise data = (OrderAppraise) result;
					if (data.success) {
						showToast("评价成功");
						setResult(RESULT_OK);
						OrderCommentActivity.this.finish();
					} else {
						showToast("获取数据失败");
					}
				}

				@Override
				public void onRuning(Object value) {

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
				public void onFailure(Object error) {
					showToast("获取数据失败");
				}
			});
		} else {
			// The upload listener has no start callback, so the dialog is shown here and removed
			// in onUploadDone.
			showProgressDialog();
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

				@Override
				public void onUploadProcess(int uploadSize) {
				}

				@Override
				public void onUploadDone(int responseCode, final String responseBody) {
					removeProgressDialog();
					// Parsing, toasts and finishing run on the UI thread through runOnUiThread.
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							OrderAppraise bean = null;
							JsonReqUtil.GsonObj gsonObj = null;
							try {
								// A fresh OrderAppraise is only made to obtain the Gson type token
								// it reports.
								gsonObj = OrderAppraise.class.newInstance();
							} catch (InstantiationException e1) {

								e1.printStackTrace();
							} catch (IllegalAccessException e1) {

								e1.printStackTrace();
							}

							GsonBuilder builder = new GsonBuilder();
							// Fields without @Expose are skipped while parsing and keep their
							// default values.
							builder.excludeFieldsWithoutExposeAnnotation();
							Gson gson;

							Type type = gsonObj.getTypeToken();

							try {
								gson = builder.create();
								// A parse error leaves bean null, which falls through to the
								// failure toast below.
								bean = gson.fromJson(responseBody, type);
							} catch (Exception e) {
								Log.e("JsonReqUtil", "获取数据失败");
							}
							if (bean != null && bean.success) {
								showToast("评价成功");
								setResult(RESULT_OK);
								OrderCommentActivity.this.finish();
							} else
								showToast("获取数据失败");
						}
					});

				}

				@Override
				public void initUpload(int fileSize) {
				}
			});
			ArrayList<String> keyList = new ArrayList<String>();
			// one upload key per selected picture
			switch (listSelectPath.size()) {
			case 3:
				keyList.add(0, "image3");
			case 2:
				keyList.add(0, "image2");
			case 1:
				keyList.add(0, "image1");
				break;
			}
			// Pictures and the same params, uuid and jsons, go in one upload to the server's
			// order-appraise path.
			uploadUtil.uploadFileList(listSelectPath, keyList, JsonReqUtil.getURL() + "morder!orderAppraise.asp", params, null);
		}

	}

	/**
	 * The stored sgrade uses the 0 to 100 scale, so it is divided by 20 for the bar: 70 shows 3.5
	 * stars.
	 */
	private void init() {
		imageAdapter = new GridAdapter();
		gv_pic.setAdapter(imageAdapter);
		data = (OrderList.OrderListItem) getIntent().getSerializableExtra("data");
		ImageLoaderUtil.displayImage("http://www.images.example/picture/" + data.image, image);
		tv_name.setText(data.name);
		tv_author.setText(data.toName);
		tv_plun.setText("该商品已有" + data.appraise.sumper + "人评价");
		ratingbar.setRating(data.appraise.sgrade / 20.0F);
		float score = data.appraise.sgrade;
		String tip;
		// Bands are up to 20, then over 20 to 40, over 40 to 60, over 60 to 80, and over 80; a
		// grade of 70 falls in the fourth.
		if (score <= 20) {
			tip = "很不喜欢 ";
		} else if (score > 20 && score <= 40) {
			tip = "不喜欢 ";
		} else if (score > 40 && score <= 60) {
			tip = "还可以 ";
		} else if (score > 60 && score <= 80) {
			tip = "喜欢 ";
		} else {
			tip = "很喜欢 ";
		}
		tv_score.setText(tip + Utils.get2Xiaoshu(score) + "分");
		// The listener is attached after setRating, so the first label comes from the code above;
		// later changes are multiplied by 20 and matched against the same bands.
		ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				float score = rating * 20;
				String tip;
				if (score <= 20) {
					tip = "很不喜欢 ";
				} else if (score > 20 && score <= 40) {
					tip = "不喜欢 ";
				} else if (score > 40 && score <= 60) {
					tip = "还可以 ";
				} else if (score > 60 && score <= 80) {
					tip = "喜欢 ";
				} else {
					tip = "很喜欢 ";
				}
				tv_score.setText(tip + Utils.get2Xiaoshu(score) + "分");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, and super is called only in that case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The returned list replaces the current one outright instead of being appended to
				// it.
				listSelectPath = data.getStringArrayListExtra("listSelectPath");
				gv_pic.setAdapter(imageAdapter);
				imageAdapter.notifyDataSetChanged();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Always three slots: slot i shows picture i if one is picked, otherwise the placeholder.
	 */
	private class GridAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_image, null, false);

				holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (position >= listSelectPath.size()) {
				holder.icon.setImageResource(R.drawable.picture);
			} else {
				ImageLoaderUtil.displayImage("file://" + listSelectPath.get(position), holder.icon);
			}
			// The listener is set on every bind because recycled views carry the handler of their
			// old position.
			holder.icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// only the first empty slot opens the picture picker
					if (position == listSelectPath.size() && listSelectPath.size() < 3) {
						Intent photoIntent = new Intent(OrderCommentActivity.this, LocalPicPathActivity.class);
						photoIntent.putStringArrayListExtra("listSelectPath", listSelectPath);
						startActivityForResult(photoIntent, 1);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			ImageView icon;
		}
	}
}
