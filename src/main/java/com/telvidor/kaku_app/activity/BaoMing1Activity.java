/*
 * Drives the first of four sign-up steps: the user either creates a new team or picks an existing
 * one, then continues to BaoMing2Activity with the team's id. Two tabs switch between the create
 * form and a pull-to-refresh list of teams. The team list comes from a FindTeam request, and a
 * generation counter drops replies from superseded refreshes. Creating a team sends a SaveTeam
 * request with a hand-built JSON-like string, and the returned key becomes the team id. The
 * selected row index is shared by the list click, the row radio buttons and the continue button,
 * and a refresh resets it to -1.
 */
package com.telvidor.kaku_app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telvidor.kaku_app.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.FindTeam;
import com.telvidor.kaku_app.bean.FindTeamItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.bean.SaveTeam;
import com.jmvc.util.StrUtil;
import com.telvidor.kaku_app.view.XListView;
import com.jmvc.util.IResponseListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BaoMing1Activity extends BaseActivity implements XListView.IXListViewListener,
		View.OnClickListener {

	@ViewInject(id = R.id.rb_baoming1_createTeam)
	private TextView tv_top1;
	@ViewInject(id = R.id.iv_baoming1_1)
	private ImageView iv_1;
	@ViewInject(id = R.id.rb_baoming1_joinTeam)
	private TextView tv_top2;
	@ViewInject(id = R.id.iv_baoming1_2)
	private ImageView iv_2;
	@ViewInject(id = R.id.lv_baoming1)
	private XListView listView;
	@ViewInject(id = R.id.btn_baoming1_goon)
	private Button btn_goon;

	@ViewInject(id = R.id.sv_baoming1_create)
	private ScrollView sv_create;
	@ViewInject(id = R.id.ll_baoming1_join)
	private LinearLayout sv_join;

	@ViewInject(id = R.id.et_baoming1_member)
	private EditText et_member;

	@ViewInject(id = R.id.et_baoming1_search)
	private EditText fiterkey;
	@ViewInject(id = R.id.iv_search_baoming1)
	private ImageView search;
	@ViewInject(id = R.id.et_baoming1_name)
	private EditText et_name;

	/**
	 * Upper bound used by loadData: a request is sent only while the adapter holds fewer items
	 * than this. A successful load sets it to 1 and a failed one to 0, so after either only a
	 * refresh fetches again.
	 */
	private int totalDataCount = 1;
	private LvAdapter adapter;

	// 当前是创建团队还是加入团队（1代表创建，2代表加入）
	private int type_top = 1;

	private int clickPosition = -1; // 当前选中的团队在列表中的位置
	/**
	 * Incremented on every refresh; each request captures the value at send time so a late reply
	 * from an earlier refresh is ignored.
	 */
	private int reqGen;

	/**
	 * Sign-up id passed in by the caller, -1 when absent; sent with the team query and forwarded
	 * to the next step.
	 */
	private int id;
	private String name;
	private String member;
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication.addActivity(this);
		initActionBar();
		setAbContentView(R.layout.activity_baoming1);
		FinalActivity.initInjectedView(this);
		setTitleText("创建团队");
		setLogo(R.drawable.button_selector_back);
		addRightTextView("1/4");

		// These extras are only carried through to BaoMing2Activity on both paths; nothing here
		// reads them otherwise.
		id = getIntent().getIntExtra("id", -1);
		name = getIntent().getStringExtra("name");
		member = getIntent().getStringExtra("member");
		date = getIntent().getStringExtra("date");
		nickname = getIntent().getStringExtra("nickname");
		JudgeMode = getIntent().getStringExtra("JudgeMode");

		init();
	}
	private String JudgeMode;
	private String nickname;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate so the application's activity registry does not keep
		// a destroyed instance.
		mApplication.removeActivity(this);
	}

	private void init() {
		tv_top1.setOnClickListener(this);
		tv_top2.setOnClickListener(this);
		btn_goon.setOnClickListener(this);

		adapter = new LvAdapter();
		listView.setAdapter(adapter); 
		// Only pull-to-refresh is enabled, which is why onLoadMore does nothing.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The position counts one row ahead of the adapter's items, so subtracting one
				// gives the index into adapter.list; redrawing then checks the matching radio
				// button.
				clickPosition=position-1;
				adapter.notifyDataSetChanged();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fiterUser();
			}
		});
		fiterkey.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps key in step with the search box; fiterUser and onRefresh also reread the
				// box directly before querying.
				key = s.toString();
			}
		});

		et_member.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				key = s.toString();
			}
		});
		et_member.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isEnter = false;
				// A null event arrives for soft-keyboard actions, which are left to default
				// handling.
				if (event == null) {
					return false;
				}
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_ENTER:
					isEnter = true;
					break;

				case KeyEvent.KEYCODE_DPAD_CENTER:
					isEnter = true;
					break;
				}
				// Consuming Enter and D-pad center keeps those keys from acting on the member
				// field; every other key returns false.
				return isEnter;
			}
		});
	}

	/**
	 * An empty search box triggers nothing; otherwise the pull refresh reaches onRefresh, which
	 * reloads with the current text.
	 */
	private void fiterUser() {
		key = fiterkey.getText().toString();
		if (!"".equals(key)) {
			listView.startPullRefresh();
		}
	}

	/**
	 * Resets both tabs to gray so the click handler only has to highlight the chosen one.
	 */
	private void cleanTextColor() {
		iv_1.setBackgroundResource(R.drawable.bottom_line_gray);
		iv_2.setBackgroundResource(R.drawable.bottom_line_gray);
		tv_top1.setTextColor(getResources().getColor(R.color.gray));
		tv_top2.setTextColor(getResources().getColor(R.color.gray));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_baoming1_createTeam:
			cleanTextColor();
			type_top = 1;
			tv_top1.setTextColor(getResources().getColor(R.color.orange));
			iv_1.setBackgroundResource(R.drawable.bottom_line);
			setTitleText("创建团队");
			sv_create.setVisibility(View.VISIBLE);
			sv_join.setVisibility(View.GONE);
			break;

		case R.id.rb_baoming1_joinTeam:
			cleanTextColor();
			type_top = 2;
			tv_top2.setTextColor(getResources().getColor(R.color.orange));
			iv_2.setBackgroundResource(R.drawable.bottom_line);
			setTitleText("加入团队");
			sv_create.setVisibility(View.GONE);
			sv_join.setVisibility(View.VISIBLE);
			// The list is fetched only the first time the join tab shows an empty list, so
			// switching tabs back and forth keeps loaded teams and the current selection.
			if(adapter.getCount()==0){
				listView.startPullRefresh();
			}
			break;

		case R.id.btn_baoming1_goon:
			if (type_top == 1) {
				
				// Only the team name is required; an empty member field still produces one member
				// with an empty name in saveTeam.
				if (StrUtil.isEmpty(et_name.getText().toString())) {
				    showToast("请输入团队名称");
					return;
				}
				saveTeam();
				
			} else {
				// -1 means nothing is selected, either initially or right after a refresh.
				if (clickPosition == -1) {
					showToast("请选择团队");
					return;
				}
				Intent intent = new Intent(this, BaoMing2Activity.class);
				intent.putExtra("isFromTeam", true);//报名标志
				intent.putExtra("id", id);
				intent.putExtra("name", name);
				intent.putExtra("member", member);
				// clickPosition must be a valid index into adapter.list here; a refresh clears the
				// list and resets it to -1.
				intent.putExtra("teamId", adapter.list.get(clickPosition)
						.getId());
				intent.putExtra("date", date);
				intent.putExtra("iscreate", true);
				intent.putExtra("nickname", nickname);
				intent.putExtra("JudgeMode",JudgeMode);
				intent.putExtra("orderStartTime", adapter.list.get(clickPosition).orderStartTime);
				intent.putExtra("money", getIntent().getStringExtra("money"));
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Reads the search text at refresh time, so a pull gesture also applies whatever filter is
		// typed.
		key = fiterkey.getText().toString();
		loadData(true,null);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * With isrefresh true it clears the list and selection and bumps reqGen before querying;
	 * called without a refresh it only updates the footer once the list has items or the last load
	 * failed. The keyword argument is not read; the filter comes from the key field.
	 */
	private void loadData(final boolean isrefresh, String keyword) {
		if (isrefresh) {
			totalDataCount = 1;
			clickPosition = -1;
			reqGen++;
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
		// Example: after a refresh the count is 0 and totalDataCount is 1, so a request goes out;
		// after a successful load with 5 items, 5 >= 1 stops further requests.
		if (adapter.getCount() >= totalDataCount) {
			listView.notifyFootViewTextChange();
		} else {
			// 登录后数据
			LoginBean userdata = MyApp.getInstance().getUserData();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("uuid", userdata.getMessage());
			params.put("id", id);
			
			// The keyword is URL-encoded as UTF-8, a charset every Java runtime supports, so the
			// catch path is not expected to drop it.
			if (!StrUtil.isEmpty(key)) {
				try {
					params.put("keyword", URLEncoder.encode(key, "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

			}

			final int gen = reqGen;
			UIDataProcess.reqData(FindTeam.class, params, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object result) {
							// A refresh started after this request was sent has already cleared
							// the list, so adding these items would mix two result sets.
							if (gen != reqGen) {
								return;
							}
							FindTeam fm = (FindTeam) result;
							if (fm != null) {
								if (fm.getSuccess()) {

									// All matching teams come back in one reply, so the bound is
									// pinned to 1 to block further loads rather than to reflect
									// the real count.
									totalDataCount=1;
									listView.setTotalDataCount(totalDataCount);
									List<FindTeamItem> data = fm.getItems();
									int size = data.size();
									for (int i = 0; i < size; i++) {
										adapter.add(data.get(i));
									}
									adapter.notifyDataSetChanged();
									listView.notifyFootViewTextChange();
								} else {
									// With the bound at 0 an empty list already satisfies it, so
									// nothing reloads until the next refresh.
									totalDataCount=0;
									listView.notifyFootViewTextChange();
								}
							} else {
								totalDataCount=0;
								listView.notifyFootViewTextChange();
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
							removeProgressDialog();
						}

						@Override
						public void onFailure(Object error) {

							listView.notifyFootViewTextChange();
						}
					});
		}
	}

	private String key;
	
	/**
	 * Holds the teams of the current query and draws each as a row with a radio button, checked
	 * only for the row at clickPosition.
	 */
	private class LvAdapter extends BaseAdapter {

		private List<FindTeamItem> list = new ArrayList<FindTeamItem>();

		public void add(FindTeamItem o) {
			list.add(o);
		}

		public void clear() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are recycled through ViewHolder, so every bind resets the text, the tag, the click
		 * listener and the checked state instead of relying on the reused view.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_member, null,
						false);
				holder.tv_other = (TextView) convertView
						.findViewById(R.id.tv_memberitem_physique);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_memberitem_name);
				holder.rb = (RadioButton) convertView
						.findViewById(R.id.rb_item_member);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.rb.setVisibility(View.VISIBLE);

			holder.tv_other.setText("团队名额3个，已有2个");
			holder.tv_name.setText(list.get(position).getName());
			// The tag carries this row's position so the shared click handler knows which team was
			// tapped.
			holder.rb.setTag(position);
			holder.rb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					RadioButton rb = (RadioButton) v;
					// A tap that leaves the button checked records the new selection; redrawing
					// unchecks every other row, so only one stays checked.
					if (rb.isChecked()) {
						clickPosition = (Integer) v.getTag();
						notifyDataSetChanged();
					}
				}
			});
			// Set explicitly on every bind because a recycled view would otherwise keep the
			// checked state of the row it last showed.
			if (clickPosition == position) {
				holder.rb.setChecked(true);
			} else {
				holder.rb.setChecked(false);
			}

			return convertView;
		}

		private class ViewHolder {
			TextView tv_name, tv_other;
			RadioButton rb;
			ImageView iv;
		}
	}

	/* 去除字符串中的空白字符 */
	 public static String replaceBlank(String input) {
			String dest = "";
			if (input != null) {
			      // Each run of whitespace is removed from the whole string, including spaces
			      // inside team and member names, so "my team" is sent as "myteam".
			      Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			      Matcher m = p.matcher(input);
			      dest = m.replaceAll("");
			    }
			 return dest;
		}
	 /**
	  * Escapes backslashes before quotes so the backslash added in front of a quote is not doubled
	  * again; a'b becomes a\'b.
	  */
	 private static String escapeQuote(String s) {
		 return s.replace("\\", "\\\\").replace("'", "\\'");
	 }
	 /**
	  * Set only after the server accepts the new team; teamid then holds the key it returned.
	  */
	 protected boolean teamSuccess=false;
	 protected int teamid;
	/**
	 * Builds the team as a JSON-like string, URL-encodes it into the jsons parameter, and on
	 * success opens BaoMing2Activity with the new team's id.
	 */
	private void saveTeam() {
		// 登录后数据
		LoginBean userdata = MyApp.getInstance().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		String name = et_name.getText().toString();
		// 成员以逗号分隔，拼接成团队及成员的 JSON 串
		String[] memeber=et_member.getText().toString().split("[,]");
		// Split on commas only; trailing empty pieces are dropped by String.split, so "a,b," gives
		// two members and "a,,b" gives three.
		StringBuffer sb_member=new StringBuffer(); 
		sb_member.append("["); 
		for(String item:memeber){
			sb_member.append("{name: '"+escapeQuote(item)+"'},");
		}
		 // Drops the last comma; the array is closed by the "]" in the next line. For "a,b" this
		 // yields [{name: 'a'},{name: 'b'}.
		 String member=sb_member.substring(0, sb_member.length()-1).toString();
		 
		// For team T with members a and b this produces [{name: 'T', members:[{name: 'a'},{name:
		// 'b'}]}] before whitespace removal.
		String json = "[{name: '"+escapeQuote(name)+"', members:"+member+"]}]";
		json=replaceBlank(json);
		try {
			params.put("jsons", URLEncoder.encode(json, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		UIDataProcess.reqData(SaveTeam.class, params, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object result) {
						SaveTeam fm = (SaveTeam) result;
						if (fm != null) {
							if (fm.getSuccess()) {

								teamSuccess=true;
								// The server's key becomes the team id handed to the next step.
								teamid=fm.key;
								
								
								Intent intent = new Intent(BaoMing1Activity.this, BaoMing2Activity.class);
								intent.putExtra("isFromTeam", true);//报名标志
								intent.putExtra("id", id);
								// The local variables name and member hold the typed team data, so
								// the outer instance is named to forward the values received from
								// the caller.
								intent.putExtra("name", BaoMing1Activity.this.name);
								intent.putExtra("member", BaoMing1Activity.this.member);
								intent.putExtra("teamId", teamid);
								intent.putExtra("nickname", nickname);
								intent.putExtra("JudgeMode",JudgeMode);
								intent.putExtra("money", getIntent().getStringExtra("money"));
								startActivity(intent);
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
						// The dialog covers the request from start until onFinish removes it,
						// whether the request succeeds or fails.
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object error) {

						showToast("请检查网络");
					}
				});
	}
}
