/*
 * Lets the user pick one gallery image and hands back the caller's list of paths with that path
 * appended. The picker opens at once in onCreate, and either callback finishes the activity.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.telvidor.kaku_app.BaseActivity;

import java.util.ArrayList;

import cn.finalteam.galleryfinal.utils.FinalPicUtils;

/**
 * 从相册加一张图片：选中的路径加到 listSelectPath (最多 max 张，默认 3) 后返回
 */
public class LocalPicPathActivity extends BaseActivity implements FinalPicUtils.OnHandResultCallback {
	/**
	 * The caller's list from the extra, or a new empty list when the extra is absent; it is
	 * returned whole with the new path added.
	 */
	private ArrayList<String> listSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listSelectPath = getIntent().getStringArrayListExtra("listSelectPath");
		if (listSelectPath == null) {
			listSelectPath = new ArrayList<String>();
		}
		// When the list already holds the limit (extra "max", 3 if unset), it finishes without
		// setting a result, so the caller gets RESULT_CANCELED; e.g. 3 paths and no max stops
		// here.
		if (listSelectPath.size() >= getIntent().getIntExtra("max", 3)) {
			finish();
			return;
		}
		FinalPicUtils.openPicker(this, 1, this);
	}

	@Override
	public void onHandSuccess(int reCode, String path) {
		listSelectPath.add(path);
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("listSelectPath", listSelectPath));
		finish();
	}

	@Override
	public void onHandFailure(int reCode, String msg) {
		// Shows the message and ends with no result set.
		showToast(msg);
		finish();
	}
}
