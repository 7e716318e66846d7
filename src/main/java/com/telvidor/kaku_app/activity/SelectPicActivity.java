/*
 * Offers three stacked buttons, camera, gallery and cancel, and returns the chosen image path
 * under the extra "path". Camera and gallery pass this activity to FinalPicUtils as the callback,
 * with request codes 1 and 2. Both outcomes arrive at the same onHandSuccess, which ignores the
 * code.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telvidor.kaku_app.BaseActivity;

import cn.finalteam.galleryfinal.utils.FinalPicUtils;

/**
 * 选择照片：拍照或从相册选，选中的图片路径作为 path 返回
 */
public class SelectPicActivity extends BaseActivity implements FinalPicUtils.OnHandResultCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		addButton(root, "拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinalPicUtils.openTaker(SelectPicActivity.this, 1, SelectPicActivity.this);
			}
		});
		addButton(root, "从相册选择", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinalPicUtils.openPicker(SelectPicActivity.this, 2, SelectPicActivity.this);
			}
		});
		addButton(root, "取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(root);
	}

	/**
	 * Appends a button with the given label and click listener to the column, so buttons appear in
	 * call order.
	 */
	private void addButton(LinearLayout root, String text, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(text);
		button.setOnClickListener(listener);
		root.addView(button);
	}

	@Override
	public void onHandSuccess(int reCode, String path) {
		setResult(RESULT_OK, new Intent().putExtra("path", path));
		finish();
	}

	@Override
	public void onHandFailure(int reCode, String msg) {
		showToast(msg);
	}
}
