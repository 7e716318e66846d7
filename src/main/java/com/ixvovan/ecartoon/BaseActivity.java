/*
 * Base for the app's screens. onCreate records the activity, an inflater and the real screen size.
 * The setContentView override then wires the toolbar, so later setTitle calls reach the toolbar's
 * own title view. The remaining methods are shared helpers: toolbar menu text and visibility,
 * toasts with a UI-thread variant, one reused progress dialog, standard handling of network and
 * server errors, alert and custom-view dialogs, the date wheel, the soft keyboard and the status
 * bar. Callers such as ResponseListener show and hide the progress dialog, and onDestroy dismisses
 * it again.
 */
package com.ixvovan.ecartoon;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvovan.ecartoon.activity.LoginActivity;
import com.ixvovan.ecartoon.customview.MToolbar;
import com.ixvovan.ecartoon.utils.WheelViewUtils;

/**
 * 所有页面的基类：标题栏、提示、进度框、对话框
 */
public class BaseActivity extends AppCompatActivity {
	/**
	 * Set to this in onCreate, so anonymous listeners can reach the activity through it; it is
	 * null before onCreate runs.
	 */
	public BaseActivity act;
	public LayoutInflater mInflater;
	public MToolbar toolbar;
	public TextView toolbarTitle;
	//屏幕尺寸
	public int diaplayWidth = 320;
	/**
	 * Like the width above, 480 is only a fallback until onCreate replaces both with the display's
	 * size in pixels, not dp.
	 */
	public int diaplayHeight = 480;
	/**
	 * Created on first use and reused by every later showProgressDialog call, so each activity has
	 * at most one progress dialog.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		mInflater = LayoutInflater.from(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		diaplayWidth = dm.widthPixels;
		diaplayHeight = dm.heightPixels;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initToolbar();
	}

	public MyApp getMyApplication() {
		return MyApp.getInstance();
	}

	/**
	 * 初始化ToolBar：返回键关闭页面，标题写在 toolbar_title
	 */
	public void initToolbar() {
		View view = findViewById(R.id.toolbar);
		// Layouts without a toolbar view, or with a toolbar that is not an MToolbar, leave toolbar
		// and toolbarTitle null; the menu helpers and onTitleChanged then skip the toolbar.
		if (view instanceof MToolbar) {
			toolbar = (MToolbar) view;
			toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayShowTitleEnabled(false);
			toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			// Re-applies the current title so onTitleChanged copies it into the just-found
			// toolbarTitle at once.
			setTitle(getTitle());
		}
	}

	@Override
	protected void onTitleChanged(CharSequence title, int color) {
		super.onTitleChanged(title, color);
		// toolbarTitle is null until initToolbar finds it, so a title set before setContentView
		// only changes the activity's own title.
		if (toolbarTitle != null) {
			toolbarTitle.setText(title);
		}
	}

	/**
	 * 设置ToolBar右上角字体
	 */
	public void setToolBarRightText(String title) {
		// Puts the same text on every item of the toolbar menu, so it suits a menu with a single
		// item; with no items the loop does nothing.
		if (toolbar != null) {
			Menu menu = toolbar.getMenu();
			for (int i = 0; i < menu.size(); i++) {
				menu.getItem(i).setTitle(title);
			}
		}
	}

	public void setToolbarRightText(TextView tv, String title) {
		// Unlike setToolBarRightText, this writes to a view the caller passes in and also makes
		// that view visible.
		tv.setText(title);
		tv.setVisibility(View.VISIBLE);
	}

	public void showEditMenu() {
		setMenuVisible(true);
	}

	public void hiddenEditMenu() {
		setMenuVisible(false);
	}

	private void setMenuVisible(boolean visible) {
		// Applies to every menu item; when toolbar is null nothing changes.
		if (toolbar != null) {
			Menu menu = toolbar.getMenu();
			for (int i = 0; i < menu.size(); i++) {
				menu.getItem(i).setVisible(visible);
			}
		}
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastInThread(final String msg) {
		// Posts the toast to the UI thread so background callbacks can use it; runOnUiThread runs
		// the toast at once when already called on the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}

	public void showProgressDialog() {
		showProgressDialog("加载中...");
	}

	public void showProgressDialog(String msg) {
		// Skipped once the activity is finishing, so no dialog is opened on a window that is being
		// torn down.
		if (isFinishing()) {
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			// Touching outside cannot close the dialog, but the back key still can, because the
			// dialog stays cancelable.
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// The message is replaced on each call, so a dialog that is already showing takes the new
		// text without a second dialog being created.
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public void removeProgressDialog() {
		// Does nothing when the dialog was never created or is already hidden, so finish handlers
		// can call it every time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog does not outlive its activity's window.
		removeProgressDialog();
		super.onDestroy();
	}

	/** 网络请求出错 */
	public void handleError(Throwable e) {
		// The throwable is not inspected: every error hides the progress dialog and gives the same
		// network hint.
		removeProgressDialog();
		showToast("请检查网络");
	}

	/** 服务器返回失败：code 为 0 时会话失效，需重新登录 */
	public void handleErrorStatus(int code, String message) {
		// For example, code 0 sends the user back to LoginActivity and closes this page, while
		// code 2 only toasts the server's message.
		if (code == 0) {
			showToast("您不是合法的手机用户或者您的会话已经超时，请重新登录");
			Intent it = new Intent(this, LoginActivity.class);
			// CLEAR_TOP finishes the pages above LoginActivity when LoginActivity is already in
			// the task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(it);
			finish();
		} else {
			showToast(message);
		}
	}

	/** 带确定、取消的提示框 */
	public void dialogOpen(String title, String msg, DialogInterface.OnClickListener ok) {
		// The negative button has no listener, so 取消 only closes the dialog; ok receives the
		// dialog and the button id.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", ok).setNegativeButton("取消", null).show();
	}

	/** 只有确定键的提示框，确定后执行 listener */
	public void showNormalDialog(String title, String msg, final View.OnClickListener listener) {
		// The positive listener is null here and is replaced after show(), because getButton
		// returns the button only once the dialog has been shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", null).show();
		final View button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, and the callback gets the
				// button view; a null listener only closes the dialog.
				dialog.dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		});
	}

	/**
	 * Same as showNormalDialog; no extra cancel button is added.
	 */
	public void showNormalDialogConfirm(String title, String msg, View.OnClickListener listener) {
		showNormalDialog(title, msg, listener);
	}

	/**
	 * 弹出自定义视图
	 *
	 * @param type    1 在底部，其余居中
	 * @param view    内容
	 * @param padding 左右留白 (dp)
	 */
	public Dialog showDialog(int type, View view, int padding) {
		// A view can have only one parent, so a view reused from an earlier dialog, such as
		// BuyWangyanActivity's date wheel, is detached first; otherwise setContentView would
		// throw.
		if (view.getParent() instanceof android.view.ViewGroup) {
			((android.view.ViewGroup) view.getParent()).removeView(view);
		}
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// Converts dp to px: padding 40 at density 3.0 gives 120 px on each side, and at density
		// 1.5 it gives 60 px; the cast drops any fraction.
		int px = (int) (padding * getResources().getDisplayMetrics().density);
		window.getDecorView().setPadding(px, 0, px, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full width minus the decor padding; type 1 places the dialog at the bottom, and any
		// other value centres it.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = type == 1 ? Gravity.BOTTOM : Gravity.CENTER;
		window.setAttributes(lp);
		dialog.show();
		return dialog;
	}

	/** 日期滚轮：选中的日期写入 tv */
	public void initWheelDate(View view, TextView tv) {
		WheelViewUtils.initWheelDate(view, tv, this);
	}

	public void hideSoftInput() {
		// Hiding the keyboard needs the focused view's window token, so with nothing focused the
		// keyboard is left as it is.
		View v = getCurrentFocus();
		if (v != null) {
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void hideStatusBar() {
		// The flag and the mask are both FLAG_FULLSCREEN, so only that flag is turned on.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** 状态栏颜色 (颜色资源) */
	public void setStatusBarTint(Activity activity, int colorRes) {
		// setStatusBarColor exists from API 21, so older devices keep the theme's status bar
		// colour; the call acts on the activity passed in, which need not be this one.
		if (Build.VERSION.SDK_INT >= 21) {
			activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
		}
	}
}
