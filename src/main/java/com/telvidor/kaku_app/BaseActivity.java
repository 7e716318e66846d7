/*
 * Gives older screens a vertical root with a 48dp title bar above a FrameLayout that fills the
 * rest. initActionBar builds this root once, and setAbContentView fills it. The title methods
 * forward to the shared TitleBar, so the bar must be built before they are called. The wheel
 * helpers wire picker views to a TextView, and onPicked turns every later change of that text into
 * a listener call. Prompts, dialogs and the date wheel without a start date come from the
 * superclass.
 */
package com.telvidor.kaku_app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.customview.wheel.AbNumericWheelAdapter;
import com.ixvovan.ecartoon.customview.wheel.AbWheelUtil;
import com.ixvovan.ecartoon.customview.wheel.AbWheelView;
import com.ixvovan.ecartoon.utils.WheelViewUtils;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Calendar;

/**
 * 旧版页面的基类：标题栏 (返回 logo、标题、右侧按钮) 在上，setAbContentView 的内容在下；
 * 提示、进度框、对话框、滚轮选择沿用程序的 BaseActivity
 */
public class BaseActivity extends com.ixvovan.ecartoon.BaseActivity {
	public MyApp mApplication;
	/** 标题栏 */
	public LinearLayout ab_base;
	/** 标题栏中间：标题文字 */
	public LinearLayout titleLayout;
	/**
	 * initActionBar makes the logo finish the page until setLogoBackOnClickListener replaces that
	 * listener.
	 */
	public TextView logoView;
	/**
	 * Holds only the latest layout passed to setAbContentView, and is null until initActionBar
	 * runs.
	 */
	public FrameLayout contentLayout;
	public UMSocialService mController;
	/**
	 * titleBar and root stay null until initActionBar runs, so setLogo, setTitleText and the add
	 * methods throw NullPointerException if they are called earlier.
	 */
	private TitleBar titleBar;
	private LinearLayout root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = MyApp.getInstance();
	}

	/** 建立标题栏和内容区 */
	public void initActionBar() {
		// This guard makes the method idempotent, so setAbContentView can call it each time
		// without building a second bar.
		if (root != null) {
			return;
		}
		root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		titleBar = new TitleBar(this);
		ab_base = titleBar;
		titleLayout = titleBar.titleLayout;
		logoView = titleBar.logoView;
		logoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				defaultFinish();
			}
		});
		root.addView(titleBar);
		contentLayout = new FrameLayout(this);
		// A height of 0 with weight 1 gives the content all the height that the 48dp bar leaves.
		root.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// super is called directly, so a subclass override of setContentView does not run for this
		// frame.
		super.setContentView(root);
	}

	/** 内容区显示布局 layoutResID */
	public void setAbContentView(int layoutResID) {
		initActionBar();
		// Clearing first means a second call replaces the old content instead of stacking a second
		// layout over it.
		contentLayout.removeAllViews();
		// With attachToRoot set to true, the layout's layout_ attributes are read against this
		// FrameLayout and its views are added to it.
		mInflater.inflate(layoutResID, contentLayout, true);
	}

	public void setLogo(int resId) {
		titleBar.setLogo(resId);
	}

	public void setLogoBackOnClickListener(View.OnClickListener listener) {
		logoView.setOnClickListener(listener);
	}

	public void setTitleText(String text) {
		titleBar.titleTextView.setText(text);
	}

	public void setTitleLayoutGravity(int gravity, int textGravity) {
		titleBar.setTitleLayoutGravity(gravity, textGravity);
	}

	public void addRightView(View view) {
		titleBar.rightLayout.addView(view);
	}

	public TextView addRightTextView(String text) {
		return titleBar.addRightTextView(0, text);
	}

	public TextView addRightTextView(int resId, String text) {
		return titleBar.addRightTextView(resId, text);
	}

	public TextView addRightTextView2(int resId, String text) {
		return titleBar.addRightTextView2(resId, text);
	}

	public ImageView addRightButtonView(int resId) {
		return titleBar.addRightButtonView(resId);
	}

	public ImageView addRightButtonViewNeedMargin(int resId) {
		return titleBar.addRightButtonViewNeedMargin(resId);
	}

	public View addImgRightView(int resId) {
		return titleBar.addRightButtonView(resId);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		startActivity(new Intent(this, cls).putExtras(extras));
	}

	public void startActivityForResultWithCustomAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		// overridePendingTransition only takes effect right after startActivity or finish, so this
		// order is required.
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	public void defaultFinish() {
		finish();
	}

	/** 页面切换的默认动画 */
	public void loadDefaultStyle() {
		// Must be called right after startActivity or finish to take effect.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/** 只能点确定的提示框 */
	public void dialogOpenNotCancel(String title, String msg, DialogInterface.OnClickListener ok) {
		// setCancelable(false) blocks the back key and outside taps, so the only way to close the
		// dialog is 确定, which runs ok.
		new AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton("确定", ok).show();
	}

	/** 日期滚轮，选定后执行 listener */
	public void initWheelDate(View view, TextView tv, View.OnClickListener listener) {
		// The two-argument overload comes from the superclass. After it sets up the wheels, tv is
		// watched so that listener runs on each later change of its text.
		initWheelDate(view, tv);
		onPicked(tv, listener);
	}

	/** 日期滚轮，从 date (yyyy-MM-dd) 开始 */
	public void initWheelDate(View view, TextView tv, String date) {
		// date must have three numeric parts separated by '-'. A "yyyy-MM-dd" string gives the
		// year, month and day as ints, and a part such as "05" parses as 5. Fewer parts throw
		// ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] ymd = date.split("-");
		AbWheelUtil.initWheelDatePicker(this, tv, (AbWheelView) view.findViewById(R.id.wheelView1),
				(AbWheelView) view.findViewById(R.id.wheelView2), (AbWheelView) view.findViewById(R.id.wheelView3),
				(Button) view.findViewById(R.id.okBtn), (Button) view.findViewById(R.id.cancelBtn),
				Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]), 1900, 180, true);
	}

	/** 时分滚轮 (HH:mm) */
	public void initWheelTime(View view, TextView tv) {
		// WheelViewUtils starts the wheels at the current time.
		WheelViewUtils.initWheelTime(view, tv, this);
	}

	public void initWheelTime(View view, TextView tv, View.OnClickListener listener) {
		// This uses the same wiring as the date overload: listener fires on each later change of
		// tv.
		initWheelTime(view, tv);
		onPicked(tv, listener);
	}

	/** 时长滚轮 (时、分)：写入总分钟数，如 "90分钟" */
	public void initWheelHours(View view, final TextView tv) {
		final AbWheelView hours = (AbWheelView) view.findViewById(R.id.wheelView1);
		final AbWheelView minutes = (AbWheelView) view.findViewById(R.id.wheelView2);
		// The hour wheel is not cyclic, so it stops at both ends of 0–23, while the minute wheel
		// wraps around.
		hours.setAdapter(new AbNumericWheelAdapter(0, 23));
		hours.setLabel("时");
		minutes.setAdapter(new AbNumericWheelAdapter(0, 59));
		minutes.setCyclic(true);
		minutes.setLabel("分");
		view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Total minutes are computed from the two current items: hour item 1 and minute
				// item 30 give 1 × 60 + 30, which is written as "90分钟".
				tv.setText((hours.getCurrentItem() * 60 + minutes.getCurrentItem()) + "分钟");
				AbWheelUtil.closeDialog(v);
			}
		});
		view.findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AbWheelUtil.closeDialog(v);
			}
		});
	}

	/** 分享：社会化分享服务 */
	public void initShare() {
		// Each call creates a new config and replaces mController, so settings made on an earlier
		// service are not carried over.
		final SocializeConfig config = new SocializeConfig();
		mController = new UMSocialService() {
			@Override
			public SocializeConfig getConfig() {
				return config;
			}
		};
	}

	/**
	 * listener receives tv as its view, whatever changed the text: a wheel pick, a setText
	 * elsewhere or typing.
	 */
	private void onPicked(final TextView tv, final View.OnClickListener listener) {
		tv.addTextChangedListener(new TextWatcher() {
			/** The listener setting tv itself (e.g. back to a bound) must not run it again. */
			private boolean running;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// If listener calls setText on tv, afterTextChanged runs again inside that call.
				// The flag is set before the call so that nested run is skipped.
				if (!running) {
					running = true;
					listener.onClick(tv);
					running = false;
				}
			}
		});
	}

	/** 标题栏：左边 logo (返回)，中间标题，右边按钮；页面和 BaseFragment 都用它 */
	public static class TitleBar extends LinearLayout {
		/**
		 * These fields are public and final so BaseActivity and BaseFragment can reach the bar's
		 * parts directly.
		 */
		public final LinearLayout titleLayout;
		public final TextView logoView;
		public final TextView titleTextView;
		public final LinearLayout rightLayout;

		public TitleBar(Context context) {
			super(context);
			int height = dip(48);
			setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
			setGravity(Gravity.CENTER_VERTICAL);
			setBackgroundColor(0xFF2A2A2A);
			logoView = new TextView(context);
			logoView.setTextColor(0xFFFFFFFF);
			logoView.setGravity(Gravity.CENTER_VERTICAL);
			logoView.setPadding(dip(10), 0, dip(10), 0);
			// The logo, the title area and the right side all share the bar's height and are
			// centred vertically.
			addView(logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
			titleLayout = new LinearLayout(context);
			titleLayout.setGravity(Gravity.CENTER_VERTICAL);
			titleTextView = new TextView(context);
			titleTextView.setTextColor(0xFFFFFFFF);
			titleTextView.setTextSize(18);
			titleLayout.addView(titleTextView);
			// Width 0 with weight 1 gives the title the width left over by the logo and the right
			// views, so each added right view narrows the title.
			addView(titleLayout, new LinearLayout.LayoutParams(0, height, 1));
			rightLayout = new LinearLayout(context);
			rightLayout.setGravity(Gravity.CENTER_VERTICAL);
			// Right-side views are appended, so each new one lands to the right of the earlier
			// ones.
			addView(rightLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
		}

		public void setLogo(int resId) {
			// Makes the logo visible again, since BaseFragment hides it, and places the icon to
			// the left of any logo text.
			logoView.setVisibility(View.VISIBLE);
			logoView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		}

		/** 标题区的对齐 (gravity)，标题文字的对齐 (textGravity) */
		public void setTitleLayoutGravity(int gravity, int textGravity) {
			titleLayout.setGravity(gravity);
			titleTextView.setGravity(textGravity);
		}

		/** 右侧文字按钮，文字前一个图标 */
		public TextView addRightTextView(int resId, String text) {
			TextView tv = new TextView(getContext());
			tv.setText(text);
			tv.setTextColor(0xFFFFFFFF);
			tv.setGravity(Gravity.CENTER);
			tv.setPadding(dip(10), 0, dip(10), 0);
			// resId 0 means no icon. The view is as tall as the bar, with its text centred.
			tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
			rightLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return tv;
		}

		/** 右侧文字按钮，图标在文字上方 */
		public TextView addRightTextView2(int resId, String text) {
			TextView tv = addRightTextView(0, text);
			// Replacing all four drawables moves the icon above the text, and resId 0 leaves plain
			// text.
			tv.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
			return tv;
		}

		public ImageView addRightButtonView(int resId) {
			ImageView iv = new ImageView(getContext());
			iv.setImageResource(resId);
			iv.setScaleType(ImageView.ScaleType.CENTER);
			// Creates a 48dp-wide cell as tall as the bar, with the icon centred and not scaled.
			rightLayout.addView(iv, new LinearLayout.LayoutParams(dip(48), ViewGroup.LayoutParams.MATCH_PARENT));
			return iv;
		}

		/** 右侧图标按钮，与右边缘留出间距 */
		public ImageView addRightButtonViewNeedMargin(int resId) {
			ImageView iv = addRightButtonView(resId);
			((LinearLayout.LayoutParams) iv.getLayoutParams()).rightMargin = dip(10);
			return iv;
		}

		private int dip(int dp) {
			// This truncates rather than rounds: at density 2.75, 48dp gives 132px and 10dp gives
			// 27px, from 27.5.
			return (int) (dp * getResources().getDisplayMetrics().density);
		}
	}
}
