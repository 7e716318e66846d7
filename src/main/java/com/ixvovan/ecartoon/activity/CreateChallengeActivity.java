/*
 * Builds the form for starting a challenge: a cropped poster image from camera or gallery, a name,
 * a day count, one of three targets with its amount, a reward, a penalty amount, a payee chosen
 * from a server-loaded list, and notes. onCreate wires the views in initView, then loadData
 * fetches institutions into LvAdapter, which preselects the first one. The toolbar action runs
 * saveActive, which validates the fields in order and packs them URL-encoded into a one-element
 * JSON array. It uploads that array with the poster through UploadUtils. On success the returned
 * key opens ChallengeDetailActivity and this screen finishes.
 */
package com.ixvovan.ecartoon.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.BaseBean;
import com.ixvovan.ecartoon.bean.FindInstitution;
import com.ixvovan.ecartoon.bean.FindInstitution.InstitutionItem;
import com.ixvovan.ecartoon.utils.UploadUtils;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 发起挑战
 */
public class CreateChallengeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_challenge);
		// Kept so the anonymous listeners can pass an Activity context to closeKeybord.
		context = this;
		setTitle("发起挑战");
		// initView must run before loadData, because loadData's onNext calls adapter.addAll and
		// the adapter is created in initView.
		initView();
		loadData();
	}

	private void initView() {
		// Created first since saveActive, loadData and the RecyclerView all read this field.
		adapter = new LvAdapter();
		findViewById(R.id.ll_image).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhotoDialog();
			}
		});
		iv = (ImageView) findViewById(R.id.iv);
		et_name = (EditText) findViewById(R.id.et_name);
		et_award = (EditText) findViewById(R.id.et_award);
		et_punish = (EditText) findViewById(R.id.et_punish);
		et_note = (EditText) findViewById(R.id.et_note);
		et_dayNum = (EditText) findViewById(R.id.et_dayNum);
		iv_target = (ImageView) findViewById(R.id.iv_target);
		iv_award = (ImageView) findViewById(R.id.iv_award);
		iv_punish = (ImageView) findViewById(R.id.iv_punish);
		ll_target_detail = findViewById(R.id.ll_target_detail);
		ll_award_detail = findViewById(R.id.ll_award_detail);
		ll_punish_detail = findViewById(R.id.ll_punish_detail);

		findViewById(R.id.ll_target).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeybord(context);
				// The arrow's tag holds the expanded state: null means never toggled and is
				// treated as collapsed, so the first tap expands; true collapses, false expands
				// again.
				Object tag = iv_target.getTag();
				if (tag == null) {
					ll_target_detail.setVisibility(View.VISIBLE);
					iv_target.setImageResource(R.drawable.icon_arrow_down);
					iv_target.setTag(true);
				}else{
					boolean isShow = (boolean)tag;
					if(isShow){
						ll_target_detail.setVisibility(View.GONE);
						iv_target.setImageResource(R.drawable.icon_arrow_right);
						iv_target.setTag(false);
					}else{
						ll_target_detail.setVisibility(View.VISIBLE);
						iv_target.setImageResource(R.drawable.icon_arrow_down);
						iv_target.setTag(true);
					}
				}
			}
		});
		findViewById(R.id.ll_award).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeybord(context);
				// Same three-state tag toggle as the target section, applied to the reward
				// details.
				Object tag = iv_award.getTag();
				if (tag == null) {
					ll_award_detail.setVisibility(View.VISIBLE);
					iv_award.setImageResource(R.drawable.icon_arrow_down);
					iv_award.setTag(true);
				}else{
					boolean isShow = (boolean)tag;
					if(isShow){
						ll_award_detail.setVisibility(View.GONE);
						iv_award.setTag(false);
						iv_award.setImageResource(R.drawable.icon_arrow_right);
					}else{
						ll_award_detail.setVisibility(View.VISIBLE);
						iv_award.setImageResource(R.drawable.icon_arrow_down);
						iv_award.setTag(true);
					}
				}
			}
		});
		findViewById(R.id.ll_punish).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeybord(context);
				// Same tag toggle again, for the penalty details.
				Object tag = iv_punish.getTag();
				if (tag == null) {
					ll_punish_detail.setVisibility(View.VISIBLE);
					iv_punish.setImageResource(R.drawable.icon_arrow_down);
					iv_punish.setTag(true);
				}else{
					boolean isShow = (boolean)tag;
					if(isShow){
						ll_punish_detail.setVisibility(View.GONE);
						iv_punish.setImageResource(R.drawable.icon_arrow_right);
						iv_punish.setTag(false);
					}else{
						ll_punish_detail.setVisibility(View.VISIBLE);
						iv_punish.setImageResource(R.drawable.icon_arrow_down);
						iv_punish.setTag(true);
					}
					
				}
			}
		});

		et_count1 = (EditText) findViewById(R.id.et_count1);
		et_count2 = (EditText) findViewById(R.id.et_count2);
		et_count3 = (EditText) findViewById(R.id.et_count3);

		cb_1 = (CheckBox) findViewById(R.id.cb_1);
		cb_2 = (CheckBox) findViewById(R.id.cb_2);
		cb_3 = (CheckBox) findViewById(R.id.cb_3);

		// One listener makes the three checkboxes behave as a single choice. Tapping cb_2, for
		// example, empties et_count1 and et_count3, disables them, enables et_count2 and leaves
		// only cb_2 checked. saveActive maps cb_1 to target D, cb_2 to A and cb_3 to B.
		OnClickListener onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeybord(context);
				switch (v.getId()) {
				case R.id.cb_1:
					et_count2.setText("");
					et_count3.setText("");

					et_count1.setEnabled(true);
					et_count2.setEnabled(false);
					et_count3.setEnabled(false);

					// A CheckBox toggles itself before its click listener runs, so tapping an
					// already checked box would uncheck it; setting it back to true keeps one
					// choice selected.
					cb_1.setChecked(true);
					cb_2.setChecked(false);
					cb_3.setChecked(false);
					break;
				case R.id.cb_2:
					et_count1.setText("");
					et_count3.setText("");

					et_count2.setEnabled(true);
					et_count1.setEnabled(false);
					et_count3.setEnabled(false);

					cb_1.setChecked(false);
					cb_2.setChecked(true);
					cb_3.setChecked(false);
					break;
				case R.id.cb_3:
					et_count2.setText("");
					et_count1.setText("");

					et_count3.setEnabled(true);
					et_count2.setEnabled(false);
					et_count1.setEnabled(false);

					cb_1.setChecked(false);
					cb_2.setChecked(false);
					cb_3.setChecked(true);
					break;
				default:
					break;
				}
			}
		};
		cb_1.setOnClickListener(onClickListener);
		cb_2.setOnClickListener(onClickListener);
		cb_3.setOnClickListener(onClickListener);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		// Replaces the menu item's look with a text label on the toolbar's right side.
		setToolBarRightText("发布");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
		// The one item from menu_save; it publishes the challenge.
		case R.id.action_1:
			saveActive();
			break;
		default:
			b = super.onOptionsItemSelected(item);
			break;
		}
		return b;
	}

	// 选择的锻炼目标	A:体重减少、B:体重增加、D:健身次数
	private String target;
	/**
	 * The amount typed for the chosen target, set together with target in saveActive.
	 */
	private String value;

	/**
	 * Checks run in a fixed order and stop at the first failure with a toast: poster, name, days,
	 * the amount for whichever target box is checked, reward, penalty, payee, notes. Only after
	 * all of them pass is the request built.
	 */
	private void saveActive() {
		if (TextUtils.isEmpty(protraitPath)) {
			showToast("请选择挑战海报");
			return;
		}
		if (TextUtils.isEmpty(et_name.getText().toString())) {
			showToast("请输入挑战名称");
			return;
		}
		if (TextUtils.isEmpty(et_dayNum.getText().toString())) {
			showToast("请输入挑战天数");
			return;
		}
		if (cb_1.isChecked()) {
			if (TextUtils.isEmpty(et_count1.getText().toString())) {
				showToast("请输入健身次数");
				return;
			}
			target = "D";
			value = et_count1.getText().toString().trim();
		}
		if (cb_2.isChecked()) {
			if (TextUtils.isEmpty(et_count2.getText().toString())) {
				showToast("请输入体重减少的数量");
				return;
			}
			target = "A";
			value = et_count2.getText().toString().trim();
		}
		if (cb_3.isChecked()) {
			if (TextUtils.isEmpty(et_count3.getText().toString())) {
				showToast("请输入体重增加的数量");
				return;
			}
			target = "B";
			value = et_count3.getText().toString().trim();

		}
		if (TextUtils.isEmpty(et_award.getText().toString())) {
			showToast("请输入成功奖励");
			return;
		}
		if (TextUtils.isEmpty(et_punish.getText().toString())) {
			showToast("请输入失败惩罚的金额");
			return;
		}
		// item is set by addAll to the first loaded institution or by tapping a row, so it is null
		// only when no institutions have been loaded.
		if (adapter.item == null) {
			showToast("请选择支付对象");
			return;
		}
		if (TextUtils.isEmpty(et_note.getText().toString())) {
			showToast("请输入注意事项");
			return;
		}

		Map<String, String> params = new HashMap<>();
		// The uuid comes from the stored user info's message field.
		params.put("uuid", MyApp.getInstance().getUserInfo().message);
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonParams = new JSONObject();
		// Every value is URL-encoded as UTF-8 before it goes into the JSON; for example a name "a
		// b" is sent as "a+b".
		try {
			jsonParams.put("name",
					URLEncoder.encode(et_name.getText().toString().trim(), "UTF-8"));
			jsonParams.put("days",
					URLEncoder.encode(et_dayNum.getText().toString().trim(), "UTF-8"));
			jsonParams.put("target",
					URLEncoder.encode(target, "UTF-8"));
			jsonParams.put("memo",
					URLEncoder.encode(et_note.getText().toString().trim(), "UTF-8"));
			jsonParams.put("award",
					URLEncoder.encode(et_award.getText().toString().trim(), "UTF-8"));
			jsonParams.put("amerceMoney",
					URLEncoder.encode(et_punish.getText().toString().trim(), "UTF-8"));
			jsonParams.put("institutionId",
					URLEncoder.encode(adapter.item.id, "UTF-8"));
			jsonParams.put("value",
					URLEncoder.encode(value, "UTF-8"));
		} catch (Exception e) {
			// The exception is only printed; the object still holds whatever keys were put before
			// the throw and is sent as is.
			e.printStackTrace();
		}
		jsonArray.put(jsonParams);
		// The request carries two form fields: uuid and jsons, the array serialized to a string.
		params.put("jsons", jsonArray.toString());
		UploadUtils upload = new UploadUtils();
		ArrayList<String> sss = new ArrayList<>();
		// protraitPath was already required at the top, so the list holds exactly one file path
		// here.
		if (!TextUtils.isEmpty(protraitPath)) {
			sss.add(protraitPath);
		}
		// The dialog is removed again in onFinish or onError below.
		showProgressDialog();
		upload.startUpload(302, params, sss,
				new UploadUtils.OnUploadProcessListener() {
					@Override
					public void initUpload() {

					}

					@Override
					public void onUploadDone(String message) {
						showToast("创建挑战成功");
						// The response is parsed as BaseBean, and its key is passed on as a string
						// extra named "id".
						BaseBean bean = new Gson().fromJson(message,
								BaseBean.class);
						Intent intent = new Intent(CreateChallengeActivity.this,
								ChallengeDetailActivity.class);
						intent.putExtra("id", "" + bean.key);
						startActivity(intent);
						// Finishing removes the filled form from the back stack once the detail
						// screen is open.
						finish();
					}

					@Override
					public void onError(Throwable e) {
						// The error is handled before the progress dialog is removed.
						handleError(e);
						removeProgressDialog();
					}

					@Override
					public void handleErrorStatus(int status, String message) {
						CreateChallengeActivity.this.handleErrorStatus(status, message);
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}
				});

	}

	// 获取图片
	private void showPhotoDialog() {
		// Shows a bottom sheet with camera, gallery and cancel. Either source picks one photo,
		// then opens the crop screen on it; a successful crop sets protraitPath and shows the
		// image in iv. A failure at either step leaves the current poster unchanged.
		final Dialog dialog = new Dialog(this, R.style.DialogStyleBottom);
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.dialog_choice_photo, null);
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
		TextView tv_1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
		LinearLayout ll_cancel = (LinearLayout) contentView
				.findViewById(R.id.ll_cancel);
		// Window attributes are changed after show() so the sheet is full width, sized to its
		// content and pinned to the bottom.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		tv_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 拍摄
				// Dismissed before the camera opens so the sheet is gone when the user returns.
				dialog.dismiss();
				GalleryFinal.openCamera(1111,
						new GalleryFinal.OnHanlderResultCallback() {
							@Override
							public void onHanlderSuccess(int reqeustCode,
									List<PhotoInfo> resultList) {
								// Only the first photo of the result is passed to cropping.
								GalleryFinal.openCrop(1112,
										resultList.get(0).getPhotoPath(),
										new GalleryFinal.OnHanlderResultCallback() {
											@Override
											public void onHanlderSuccess(
													int reqeustCode,
													List<PhotoInfo> resultList) {
												// This path is what saveActive checks and uploads.
												protraitPath = resultList.get(0)
														.getPhotoPath();
												// The application context is passed to Glide instead
												// of the Activity.
												Glide.with(getApplicationContext())
														.load(protraitPath).diskCacheStrategy(DiskCacheStrategy.ALL)
														.into(iv);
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
			}
		});
		tv_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 相册
				dialog.dismiss();
				// Opens the gallery in single-pick mode, so the result list is used only at index
				// 0.
				GalleryFinal.openGallerySingle(2222,
						new GalleryFinal.OnHanlderResultCallback() {
							@Override
							public void onHanlderSuccess(int reqeustCode,
									List<PhotoInfo> resultList) {
								GalleryFinal.openCrop(2223,
										resultList.get(0).getPhotoPath(),
										new GalleryFinal.OnHanlderResultCallback() {
											@Override
											public void onHanlderSuccess(
													int reqeustCode,
													List<PhotoInfo> resultList) {
												// Same handling as the camera route: the cropped
												// file becomes the poster.
												protraitPath = resultList.get(0)
														.getPhotoPath();
												Glide.with(getApplicationContext())
														.load(protraitPath).diskCacheStrategy(DiskCacheStrategy.ALL)
														.into(iv);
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
			}
		});
		// Closes the sheet without changing the poster.
		ll_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	private LvAdapter adapter;
	private Context context;

	private EditText et_name;// 名称
	private EditText et_award;// 成功奖励
	private EditText et_punish;// 惩罚金额
	private EditText et_note;// 注意事项
	private EditText et_dayNum;// 天数
	/**
	 * The amount fields for the three targets; only the one matching the checked box is enabled.
	 */
	private EditText et_count1;
	private EditText et_count2;
	private EditText et_count3;
	private View ll_target_detail;
	private View ll_award_detail;
	private View ll_punish_detail;

	private CheckBox cb_1;
	private CheckBox cb_2;
	private CheckBox cb_3;

	private RecyclerView recyclerView;
	private ImageView iv;
	/**
	 * Null until a crop succeeds; saveActive refuses to publish while it is empty.
	 */
	private String protraitPath;
	/**
	 * These arrows carry the expanded state of their sections in their view tags.
	 */
	private ImageView iv_target;
	private ImageView iv_award;
	private ImageView iv_punish;

	/**
	 * Requests the institution list on the io scheduler and shows the progress dialog on
	 * subscribe. Results are delivered on the main thread, where the progress dialog is removed on
	 * completion or error.
	 */
	private void loadData() {
		HashMap<String, String> params = new HashMap<>();
		params.put("uuid", MyApp.getInstance().getUserInfo().message);
		DataRetrofit.getService().findInstitution(params)
				.subscribeOn(Schedulers.io())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						showProgressDialog();
					}
				}).observeOn(AndroidSchedulers.mainThread())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<FindInstitution>() {
					@Override
					public void onCompleted() {
						removeProgressDialog();
					}

					@Override
					public void onError(Throwable e) {
						removeProgressDialog();
						handleError(e);
					}

					@Override
					public void onNext(FindInstitution bean) {
						// A response with success false is routed to handleErrorStatus with its
						// code and message instead of filling the list.
						if (bean.success) {
							List<InstitutionItem> list = bean.items;
							// An empty or null list leaves the adapter untouched, so item stays
							// null and saveActive will ask for a payee.
							if (list != null && list.size() > 0) {
								adapter.addAll(list);
							}
						} else {
							handleErrorStatus(bean.code, bean.message);
						}
					}
				});
	}

	/**
	 * Single-choice list of institutions; item is the selected one and is what saveActive sends as
	 * institutionId.
	 */
	class LvAdapter extends RecyclerView.Adapter<ViewHolder> {
		private List<InstitutionItem> list = new ArrayList<>();

		/**
		 * Appends the batch and selects its first element, replacing any earlier selection.
		 */
		public void addAll(List<InstitutionItem> list) {
			this.list.addAll(list);
			if (list != null && !list.isEmpty()) {
				item = list.get(0);
			}
			notifyDataSetChanged();
		}

		/**
		 * Empties the rows without touching the current selection.
		 */
		public void clearAll() {
			list.clear();
			notifyDataSetChanged();
		}

		InstitutionItem item;

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View v = LayoutInflater.from(viewGroup.getContext()).inflate(
					R.layout.item_punishment, viewGroup, false);
			ViewHolder viewHolder = new ViewHolder(v);
			// The row's tag, set in onBindViewHolder, tells which institution was tapped;
			// rebinding every row then leaves only the selected one checked.
			viewHolder.itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					closeKeybord(context);
					Object tag = v.getTag();
					if (tag != null && tag instanceof InstitutionItem) {
						item = (InstitutionItem) tag;
						notifyDataSetChanged();
					}
				}
			});
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			InstitutionItem item = list.get(position);
			holder.cb.setText(item.name);
			// Each row's checkbox mirrors whether its institution equals the current selection, so
			// the checked state is driven by item rather than by the box itself.
			if (item.equals(this.item)) {
				holder.cb.setChecked(true);
			} else {
				holder.cb.setChecked(false);
			}
			// The tag is updated on every bind because recycled rows show different institutions.
			holder.itemView.setTag(item);
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
	}

	/**
	 * Holds the checkbox of one institution row; it is used for both the label and the selection
	 * mark.
	 */
	private class ViewHolder extends RecyclerView.ViewHolder {
		CheckBox cb;

		public ViewHolder(View view) {
			super(view);
			cb = (CheckBox) view.findViewById(R.id.cb);
		}
	}

	/**
	 * 关闭键盘事件
	 * @param mContext
	 */
	public void closeKeybord(Context mContext) {
        // Hides the soft keyboard for the windows of the five main text fields, and only when the
        // input method reports itself active.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
        	// Any exception while hiding is printed and ignored, so a tap handler never fails
        	// because of the keyboard.
        	try {
        		imm.hideSoftInputFromWindow(et_name.getWindowToken(), 0);
        		imm.hideSoftInputFromWindow(et_dayNum.getWindowToken(), 0);
        		imm.hideSoftInputFromWindow(et_award.getWindowToken(), 0);
        		imm.hideSoftInputFromWindow(et_punish.getWindowToken(), 0);
        		imm.hideSoftInputFromWindow(et_note.getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
	}
}
