/*
 * Shows the details of one challenge, passed in as the serializable "info" extra. Its buttons
 * depend on the "type" extra: 0 to sign up, 1 for a joined challenge, 2 for a launched one. For
 * type 1, the look button opens a chart, or it becomes a deposit-payment button when the status is
 * "0" or empty. For type 2, the look button opens ChallengRankActivity. For type 2, a title-bar
 * text button also toggles the challenge on or off through an UpdateStatus request, with isOpen
 * tracking which way the next toggle goes. The sign-up button opens the team or individual
 * registration screen, depending on the challenge mode. The screen adds itself to the
 * application's activity list on create and removes itself on destroy.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.ixvovan.ecartoon.bean.ActiveList.ActiveListItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Product;
import com.telvidor.kaku_app.bean.UpdateStatus;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.jmvc.util.IResponseListener;

import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 挑战详情界面
 * 
 */
public class ChallengeDetailActivity extends BaseActivity implements
		OnClickListener {
	@ViewInject(id = R.id.image)
	private ImageView image;
	@ViewInject(id = R.id.tv_challengedDetail_name)
	private TextView tv_name;
	@ViewInject(id = R.id.tv_challengedDetail_man)
	private TextView tv_man;
	@ViewInject(id = R.id.tv_challengedDetail_mode)
	private TextView tv_mode;
	@ViewInject(id = R.id.tv_challengedDetail_days)
	private TextView tv_days;
	@ViewInject(id = R.id.tv_challengedDetail_goal)
	private TextView tv_goal;
	@ViewInject(id = R.id.tv_challengedDetail_caipan)
	private TextView tv_caipan;
	@ViewInject(id = R.id.tv_challengedDetail_chengfa)
	private TextView tv_chengfa;
	@ViewInject(id = R.id.tv_challengedDetail_award)
	private TextView tv_award;
	@ViewInject(id = R.id.btn_challengeDetail_look)
	private Button btn_look;
	@ViewInject(id = R.id.btn_challengeDetail_baoming)
	private Button btn_baoming;
	private ActiveListItem deatailInfo;
	private int type;
	private TextView btn_open;
	/**
	 * True means the challenge can now be opened and the title button reads "open". The toggle
	 * sends type 1 in this state and type 0 otherwise, then flips the flag after a successful
	 * response.
	 */
	private boolean isOpen = true;
	/**
	 * Set in initData from the challenge mode: any mode other than "A" counts as a team challenge.
	 * onClick uses it to pick the registration screen.
	 */
	private boolean isTeamAction = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.activity_challengedetail);
		// The title-bar button is created hidden. Only type 2 makes it visible and sets its label
		// from the status.
		btn_open = addRightTextView(R.drawable.btn_buy, "关闭");
		btn_open.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				updateStatus();
			}
		});
		btn_open.setVisibility(View.INVISIBLE);
		// Injection has to follow setAbContentView so the annotated ids exist in the layout. It
		// also has to precede init and initData, which use those fields.
		FinalActivity.initInjectedView(this);
		setLogo(R.drawable.button_selector_back);
		mApplication.addActivity(this);
		init();
		initData();
	}

	private void init() {
		btn_look.setOnClickListener(this);
		btn_baoming.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removeActivity(ChallengeDetailActivity.this);
	}

	private void initData() {
		type = getIntent().getIntExtra("type", 0);
		// The "info" extra must be present, since every following line reads from it.
		deatailInfo = (ActiveListItem) getIntent().getSerializableExtra("info");

		ImageLoaderUtil.displayImage("http://www.fitness-app.example/picture/"
				+ deatailInfo.image, image);
		// With no member on the challenge, the judge field is shown as the person instead.
		if (deatailInfo.getMember() != null) {
			tv_man.setText(deatailInfo.getMember().getName());
		} else {
			tv_man.setText(deatailInfo.judge);
		}

		switch (type) {
		case 0: // 我要报名
			setTitleText("我要报名");
			btn_look.setVisibility(View.GONE);
			btn_open.setVisibility(View.INVISIBLE);
			btn_baoming.setVisibility(View.VISIBLE);
			break;
		case 1: // 我参加的挑战
			setTitleText("我参加的挑战");
			// A status of "0" or empty replaces the look button's listener, so this button starts
			// deposit payment instead of opening the chart in onClick. A null status keeps the
			// chart behaviour.
			if ("0".equals(deatailInfo.getStatus())
					|| "".equals(deatailInfo.getStatus())) {
				btn_look.setText("支付保证金");
				btn_look.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Product porduct = new Product();
						porduct.setName(deatailInfo.getName());
						// The deposit amount is parsed from the penalty money string, so a
						// non-numeric value throws NumberFormatException. The product number is
						// the pay number turned into a string.
						porduct.setCost(Double.parseDouble(deatailInfo
								.getAmerceMoney()));
						porduct.setNo(deatailInfo.payNo + "");
						Intent intent = new Intent(ChallengeDetailActivity.this,
								SubmitOrderActivity.class);
						intent.putExtra("isFromChallenge", true);
						intent.putExtra("data", porduct);
						intent.putExtra("productType", "2");
						startActivity(intent);
						// This detail screen closes once the order screen has been started.
						defaultFinish();

					}
				});
			}
			break;
		case 2: // 我发起的挑战
			setTitleText("我发起的挑战");
			btn_open.setVisibility(View.VISIBLE);
			// Status "A" puts the challenge in the openable state. Any other status offers closing
			// it.
			if ("A".equals(deatailInfo.getStatus())) {
				isOpen = true;
				btn_open.setText("开启");
			} else {
				btn_open.setText("关闭");
				isOpen = false;
			}
			break;
		default:
			break;
		}

		tv_name.setText(deatailInfo.getName());
		tv_days.setText(deatailInfo.getDays() + "天");
		tv_goal.setText(dealCategory(deatailInfo.getCategory(),
				deatailInfo.getValue(), deatailInfo.getAction()));
		tv_award.setText(deatailInfo.getAward());
		// The penalty line reads "donate <amount> yuan to <institution>". It needs a non-null
		// institution.
		tv_chengfa.setText("向" + deatailInfo.getInstitution().getName() + "捐款"
				+ deatailInfo.getAmerceMoney() + "元");
		if ("A".equals(deatailInfo.getMode())) {
			tv_mode.setText("个人挑战");
			isTeamAction = false;
		} else {
			tv_mode.setText("团体挑战");
			isTeamAction = true;
		}

		// Judge mode "A" means the registrant names the judge. Any other value means the challenge
		// initiator judges.
		if ("A".equals(deatailInfo.getJudgeMode())) {
			tv_caipan.setText("报名者指定");
		} else {
			tv_caipan.setText("活动发起人");
		}
	}

	/**
	 * Matches the ranking screen's mapping except for category E, which shows the raw value as
	 * hours without the divide-by-60 conversion. An unknown letter gives an empty string.
	 */
	private String dealCategory(String category, String value, String action) {
		String result = "";
		if ("A".equals(category)) {
			result = "体重增加" + value + "公斤";
		} else if ("B".equals(category)) {
			result = "体重减少" + value + "公斤";
		} else if ("C".equals(category)) {
			result = "体重保持" + value + "%范围";
		} else if ("D".equals(category)) {
			result = "运动" + value + "次";
		} else if ("E".equals(category)) {
			result = "运动" + value + "小时";
		} else if ("F".equals(category)) {
			result = "每周运动" + value + "次";
		} else if ("G".equals(category)) {
			result = action + value + "千米";
		} else if ("H".equals(category)) {
			result = "负荷" + value + "公斤";
		}
		return result;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_challengeDetail_look:
			Intent intent = null;
			// Type 0 hides the look button, so its case does nothing here.
			switch (type) {
			case 1: // 显示图表
				intent = new Intent(this, ChartActivity.class);
				// The challenge id is stored as a string and parsed to int here, so a non-numeric
				// id throws.
				intent.putExtra("id", Integer.parseInt(deatailInfo.getId()));
				intent.putExtra("type", deatailInfo.getMode());
				intent.putExtra("target", deatailInfo.getTarget());
				intent.putExtra("category", deatailInfo.getCategory());
				intent.putExtra("name", deatailInfo.getName());
				startActivity(intent);
				break;
			case 2: // 排行榜
				intent = new Intent(this, ChallengRankActivity.class);
				intent.putExtra("id", Integer.parseInt(deatailInfo.getId()));
				startActivity(intent);
				break;
			case 0: // 我要报名
				break;
			default:
				break;
			}
			break;
		case R.id.btn_challengeDetail_baoming: // 我要报名
			intent = new Intent();
			intent.putExtra("id", Integer.parseInt(deatailInfo.getId()));
			intent.putExtra("name", deatailInfo.getName());
			// Unlike the label in initData, this reads the member with no null fallback, so
			// signing up relies on the challenge having a member.
			intent.putExtra("member", deatailInfo.getMember().getName());
			intent.putExtra("money", deatailInfo.getAmerceMoney());
			intent.putExtra("date", deatailInfo.getStartDate());
			intent.putExtra("nickname", deatailInfo.getMember().nick);
			intent.putExtra("JudgeMode", deatailInfo.getJudgeMode());
			// Team challenges go to BaoMing1Activity, and individual ones go to BaoMing2Activity,
			// with the same extras.
			if (isTeamAction)
				intent.setClass(this, BaoMing1Activity.class);
			else
				intent.setClass(this, BaoMing2Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void updateStatus() {

		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", deatailInfo.getId());
		// This local variable hides the screen-type field of the same name. It holds only the
		// toggle direction: 1 to open, 0 to close.
		int type;
		if (isOpen)
			type = 1;
		else
			type = 0;
		params.put("type", type);
		UIDataProcess.reqData(UpdateStatus.class, params, null,
				new IResponseListener() {

					public void onSuccess(Object result) {
						UpdateStatus fm = (UpdateStatus) result;
						if (fm != null) {
							if (fm.getSuccess()) {
								// The flag and label flip only on a successful response. A failed
								// or missing response shows a toast and leaves the state as it
								// was.
								if (isOpen) {
									showToast("成功开启活动");
									btn_open.setText("关闭");
									isOpen = false;
								} else {
									showToast("成功关闭活动");
									btn_open.setText("开启");
									isOpen = true;
								}
							} else {
								showToast(fm.getMessage());
							}
						} else {
							showToast("获取数据失败");
						}
					}

					public void onRuning(Object progress) {
					}

					// The progress dialog opens when the request starts and is removed in
					// onFinish.
					public void onReqStart() {
						showProgressDialog();
					}

					public void onFinish() {
						removeProgressDialog();
					}

					public void onFailure(Object error) {
						showToast("请检查网络");
					}
				});
	}
}
