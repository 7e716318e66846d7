/*
 * Screen for creating or editing a private-trainer package. When the intent carries a PrivateInfo
 * under "data", onCreate switches to edit mode and fills the fields and both image views from it.
 * The toolbar save action calls savePlan, which checks the inputs, packs them into a one-element
 * JSON array and hands it to UploadUtils along with the user's credentials and any picked image
 * paths. Tapping the image runs a gallery pick followed by a crop. The cropped path is stored in
 * listImages, which savePlan reads later.
 */
package com.ixvovan.ecartoon.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.PrivateInfo;
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.ixvovan.ecartoon.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PublicPersonalTrainerActivity extends BaseActivity {

	@ViewInject(id = R.id.et_beizhu)
	private EditText et_beizhu;

	@ViewInject(id = R.id.et_price)
	private EditText et_price;

	@ViewInject(id = R.id.et_name)
	private TextView et_name;

	@ViewInject(id = R.id.et_valide_date)
	private EditText et_valide_date;

	@ViewInject(click = "onClick", id = R.id.image)
	private ImageView image;

	@ViewInject(id = R.id.iv_top)
	private ImageView iv_top;

	/**
	 * Null means create mode. When set, savePlan adds its id to the request and no longer requires
	 * a newly picked image.
	 */
	private PrivateInfo info;
	/**
	 * Local file paths of the latest cropped picture. Each crop result clears and refills it, so
	 * it never holds more than the most recent crop.
	 */
	ArrayList<String> listImages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_personaltrainer);
		FinalActivity.initInjectedView(this);
		setTitle("发布私教套餐");

		// With no "data" extra this is null, and the screen stays in create mode.
		info = (PrivateInfo) getIntent().getSerializableExtra("data");
		if (info != null) {

			setTitle("编辑私教套餐");
			et_name.setText(info.name);
			// Both views show the same stored picture. On a load error, image falls back to the
			// placeholder and iv_top falls back to bg_my.
			Glide.with(getApplicationContext())
					.load("http://img.example/picture/" + info.image).diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.icon_placeholder).into(image);
			Glide.with(getApplicationContext())
					.load("http://img.example/picture/" + info.image).diskCacheStrategy(DiskCacheStrategy.ALL)
					.error(R.drawable.bg_my).into(iv_top);
			// The stored numbers are shown as plain numbers, e.g. price 200 becomes "200"
			// and wellNum 30 becomes "30".
			et_price.setText(info.price + "");
			et_beizhu.setText(info.remark);
			et_valide_date.setText(info.wellNum + "");

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_save, menu);
		setToolBarRightText("发布");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A handled save consumes the event by returning true. Any other item is passed to the
		// superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_1:
			savePlan();
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * 发布私教套餐
	 */
	protected void savePlan() {
		final LoginBean userdata = MyApp.getInstance().getUserInfo();
		final String name = et_name.getEditableText().toString();
		String prices = et_price.getEditableText().toString();
		String briefing = et_beizhu.getEditableText().toString();
		String valideDate = et_valide_date.getText().toString();

		// Checks run in this order, and only the first failure is shown. An image is required only
		// when creating.
		if (Utils.isBlank(name)) {
			showToast("请输入课程名称");
		} else if (info == null && listImages.size() < 1) {
			showToast("请选择图片");
		} else if (Utils.isBlank(prices)) {
			showToast("请输入金额");
		} else if (Utils.isBlank(valideDate)) {
			showToast("请输入时限");
		} else if (Utils.isBlank(briefing)) {
			showToast("请输入服务说明");
		} else {
			// LinkedHashMap keeps insertion order, so the keys serialize as name, wellNum, remark,
			// price. For example, name "A", date "30", remark "x" and price "200" become
			// [{"name":"A","wellNum":"30","remark":"x","price":"200"}].
			Map<String, String> paramJ = new LinkedHashMap<String, String>();
			paramJ.put("name", name);
			paramJ.put("wellNum", valideDate);// 时限
			paramJ.put("remark", briefing);// 备注
			paramJ.put("price", prices);// 价格

			Gson gson = new GsonBuilder().create();
			String json = "[" + gson.toJson(paramJ) + "]";

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("uuid", userdata.message);
			params.put("memberId", userdata.id);
			if (info != null) {
				// 编辑套餐
				params.put("id", info.id);
			}
			try {
				// UTF-8 is always supported by the platform, so in practice the catch is not
				// reached.
				params.put("jsons", URLEncoder.encode(json, "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// The dialog is removed again in onFinish or onError.
			showProgressDialog();
			UploadUtils upload = new UploadUtils();
			upload.startUpload(304, params, listImages, new UploadUtils.OnUploadProcessListener() {

				@Override
				public void onUploadDone(String message) {
					// Returns RESULT_OK to the launching activity and closes this screen.
					showToast("发布成功");
					setResult(RESULT_OK);
					finish();

				}

				@Override
				public void onFinish() {
					removeProgressDialog();

				}

				@Override
				public void initUpload() {

				}

				@Override
				public void onError(Throwable e) {
					handleError(e);
					removeProgressDialog();
				}

				@Override
				public void handleErrorStatus(int status, String message) {
					// The outer-class qualifier is needed, because an unqualified call would
					// invoke this listener method itself and recurse without end.
					PublicPersonalTrainerActivity.this.handleErrorStatus(status, message);
				}
			});
		}

	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.image:
			// Opens a picker for a single picture. On success, the first returned path is passed
			// to the cropper.
			GalleryFinal.openGallerySingle(1111, new GalleryFinal.OnHanlderResultCallback() {
				@Override
				public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
					GalleryFinal.openCrop(2222, resultList.get(0).getPhotoPath(),
							new GalleryFinal.OnHanlderResultCallback() {
								@Override
								public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
									// Clearing first makes a new crop replace the previous one. An
									// empty result blanks both views, while a single path is
									// previewed in both views from the local file.
									listImages.clear();
									for (PhotoInfo info : resultList) {
										listImages.add(info.getPhotoPath());
									}
									if (listImages.size() == 0) {
										image.setImageDrawable(null);
										iv_top.setImageDrawable(null);
									}
									if (listImages.size() == 1) {
										Glide.with(PublicPersonalTrainerActivity.this.getApplicationContext())
												.load("file://" + listImages.get(0))
												.diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
										Glide.with(PublicPersonalTrainerActivity.this.getApplicationContext())
												.load("file://" + listImages.get(0))
												.diskCacheStrategy(DiskCacheStrategy.ALL).into(iv_top);
									}
								}

								@Override
								public void onHanlderFailure(int requestCode, String errorMsg) {

								}
							});
				}

				@Override
				public void onHanlderFailure(int requestCode, String errorMsg) {

				}
			});

			break;
		}
	}
}
