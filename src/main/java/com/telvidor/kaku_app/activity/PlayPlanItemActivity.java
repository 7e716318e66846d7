/*
 * Plays the exercise video for one entry of a plan list passed in the launching Intent, with
 * optional background music on a second MediaPlayer, a seconds counter and a table of the entry's
 * action groups. initData loads an entry's texts and preview, then findGroupByAction asks the
 * server for the groups and for the video and music paths that the play overlay later uses.
 * Tapping the overlay sets the video URI and runs myAsync, whose onPreExecute installs the
 * prepared callback that starts the video, the music and the counter thread. Previous and next
 * controls move position within the list and reload it, and groups are added, edited or deleted
 * through AddActionGroupActivity or a delete request, each followed by a fresh group request.
 */
package com.telvidor.kaku_app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.telvidor.kaku_app.BaseActivity;
import com.telvidor.kaku_app.R;
import com.telvidor.kaku_app.ResponseListener;
import com.telvidor.kaku_app.UIDataProcess;
import com.telvidor.kaku_app.bean.DeleteGroup;
import com.telvidor.kaku_app.bean.FindGroupByAction;
import com.telvidor.kaku_app.bean.FindGroupByActionItem;
import com.telvidor.kaku_app.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.telvidor.kaku_app.util.ImageLoaderUtil;
import com.ixvovan.ecartoon.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlayPlanItemActivity extends BaseActivity implements
		OnClickListener {

	/*
	 * 视频播放控件
	 */
	VideoView mVideoView;
	/*
	 * 播放视频需要的链接
	 */
	private String VideoURL = "action/video/yalinjianshencao02.mp4";
	/*
	 * 进度条
	 */
	ProgressBar mProgressBar2;
	@ViewInject(id = R.id.iv_check1)
	private ImageView iv_check1;
	@ViewInject(id = R.id.iv_check2)
	private ImageView iv_check2;
	@ViewInject(id = R.id.layout_content)
	private LinearLayout layout_content;
	@ViewInject(id = R.id.layout_bottom)
	private LinearLayout layout_bottom;
	@ViewInject(id = R.id.layout_full_bottom)
	private LinearLayout layout_full_bottom;
	@ViewInject(id = R.id.scrollView2)
	private ScrollView scrollView2;
	@ViewInject(id = R.id.videoC)
	private RelativeLayout videoC;
	@ViewInject(id = R.id.layout_1)
	private LinearLayout layout_1;
	@ViewInject(id = R.id.tv_check1)
	private TextView tv_check1;
	@ViewInject(id = R.id.img_sound)
	private ImageView img_sound;
	@ViewInject(id = R.id.tv_time)
	private TextView tv_time;

	@ViewInject(id = R.id.tv_full_back)
	private TextView tv_full_back;
	@ViewInject(id = R.id.tv_check2)
	private TextView tv_check2;
	@ViewInject(id = R.id.tv_info_content)
	private TextView tv_info_content;
	@ViewInject(id = R.id.tv_info_notify)
	private TextView tv_info_notify;
	private ImageView img, img2;
	private TextView addgroup;
	private TextView shang, xia, shang2, xia2;
	private TableLayout table;
	/**
	 * Entries received under the Intent extra "data1"; position indexes into it.
	 */
	private List<FindPlanByCourseItem> list;// 列表

	/**
	 * Kept within 0..size-1 by the previous and next handlers, which undo the step and show a
	 * toast when it would leave that range.
	 */
	private int position;// 位置
	private int size;// 长度

	private ImageView soundView;
	/**
	 * True while music is wanted; setSound flips it, and both playOrPause and the music prepared
	 * callback read it before touching mediaPlayer.
	 */
	private boolean sound = true;
	/**
	 * Drives the counter: the counting thread loops while it is true and the handler only updates
	 * tv_time while it is true.
	 */
	private boolean isPlaying = false;
	/**
	 * Plays the music track next to the video; created in initView, reset on every initData and
	 * released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Empty until the first successful group request. After that it holds the host prefix, or is
	 * empty when the returned music value is null.
	 */
	private String musicUrl = "";

	public boolean cannel;
	/**
	 * The task from the latest play tap, kept so onDestroy can cancel it.
	 */
	private myAsync myAsync_2;
	// 全屏相关
	private boolean isFullScreen;
	private int mVideoBarDefaultWidth;
	private int mVideoBarDefaultHeight;

	private String mode;

	protected List<FindGroupByActionItem> groupslist;
	private FindPlanByCourseItem findPlanByCourseItem;
	FindGroupByActionItem actionItem = null;
	/**
	 * Seconds counted since the last initData, which resets it to 0; the counting thread
	 * increments it.
	 */
	int totalDuration = 0;
	/**
	 * Holds the newest counting thread; a thread that finds it no longer stored here stops, so
	 * only one keeps ticking.
	 */
	private volatile Thread countThread;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initActionBar();
		setAbContentView(R.layout.plan_videoview_play);
		setLogo(R.drawable.button_selector_back);
		// The zoom button in the title bar switches to full screen.
		addRightButtonViewNeedMargin(R.drawable.zoom).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						toFullScreen();
					}
				});
		// The sound button keeps its view so setSound can swap its icon.
		soundView = addRightButtonViewNeedMargin(R.drawable.sound_on);
		soundView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setSound();
			}
		});
		
		// Must come before initView, which uses the injected views such as tv_full_back and
		// tv_check1.
		FinalActivity.initInjectedView(this);
		initView();

	}

	/**
	 * Tests the old value of sound, updates both sound icons to match, then flips it. mediaPlayer
	 * is only paused or started when musicUrl is non-empty.
	 */
	private void setSound() {
		if (sound) {
			if (!TextUtils.isEmpty(musicUrl)) {
				mediaPlayer.pause();
			}
			soundView.setImageResource(R.drawable.sound_off);
			img_sound.setImageResource(R.drawable.sound_off);
		} else {
			if (!TextUtils.isEmpty(musicUrl)) {
				mediaPlayer.start();
			}
			soundView.setImageResource(R.drawable.sound_on);
			img_sound.setImageResource(R.drawable.sound_on);
		}
		loadDefaultStyle();
		sound = !sound;
	}

	private void initView() {
		tv_full_back.setOnClickListener(this);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progressBar1);
		img = (ImageView) findViewById(R.id.img);
		img2 = (ImageView) findViewById(R.id.img2);
		/*
		 * 视频播放控件
		 */
		mVideoView = (VideoView) findViewById(R.id.VideoView);
		/*
		 * 动作组项目显示表格
		 */
		table = (TableLayout) findViewById(R.id.table);
		addgroup = (TextView) findViewById(R.id.addgroup);

		shang = (TextView) findViewById(R.id.shang);
		xia = (TextView) findViewById(R.id.xia);

		shang2 = (TextView) findViewById(R.id.shang2);
		xia2 = (TextView) findViewById(R.id.xia2);
		tv_check1.setOnClickListener(this);
		tv_check2.setOnClickListener(this);

		// initData runs here before mediaPlayer is created further down, which is why initData
		// null-checks mediaPlayer.
		Intent it = getIntent();
		if (it != null) {
			list = (List<FindPlanByCourseItem>) it.getSerializableExtra("data1");
			position = it.getIntExtra("data2", 0);
			size = list.size();
			initData(position);
		}
		addgroup.setOnClickListener(new OnClickListener() {
			/*
			 * 添加动作组
			 */
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PlayPlanItemActivity.this,
						AddActionGroupActivity.class);
				intent.putExtra("id", findPlanByCourseItem.id);
				startActivityForResult(intent, 1);
			}
		});

		// Fixes the video container and the VideoView to diaplayWidth wide and 200 dp high in the
		// normal layout.
		videoC.setLayoutParams(new LinearLayout.LayoutParams(diaplayWidth, Utils
				.dip2px(this, 200)));
		mVideoView.setLayoutParams(new LinearLayout.LayoutParams(diaplayWidth,
				Utils.dip2px(this, 200)));

		shang.setOnClickListener(this);
		xia.setOnClickListener(this);

		mediaPlayer = new MediaPlayer();
		// Toggles the video from its current playing state and, when that leaves it playing,
		// starts a new counting thread; returning false leaves the event unconsumed.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				playOrPause(!mVideoView.isPlaying());//如果视频正在播着，这pause；否则就start，单俩事件的切换
				if (isPlaying) {
					startCount();
				}
				return false;
			}
		});

		// Acts on ACTION_UP only and consumes every event. From position 0 the step gives -1,
		// which is reset to 0 with a toast and no reload.
		shang2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					position--;

					if (position < 0) {
						position = 0;
						showToastInThread("已经是第一个了");
					} else {
						initData(position);
					}
				}
				return true;
			}
		});
		// With size 5 at position 4 the step gives 5, which is put back to 4 with a toast;
		// otherwise the next entry is loaded.
		xia2.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					position++;

					if (position >= size) {
						position = size - 1;
						showToastInThread("已经是最后一个了");
					} else {
						initData(position);
					}
				}
				return true;
			}
		});
		img_sound.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setSound();
				}
				return true;
			}
		});
		// Restarting on completion makes the video loop; the music player is not restarted here.
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				mVideoView.start();//循环播放
			}
		});

		// Play overlay: toggles playback, rewinds, hides the preview and overlay, then loads
		// VideoURL as it stands, that is the value from initData or from the latest successful
		// group request.
		img2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				PlayPlanItemActivity.this.playOrPause(!PlayPlanItemActivity.this.mVideoView
						.isPlaying());
				PlayPlanItemActivity.this.mVideoView.seekTo(0);
				PlayPlanItemActivity.this.img.setVisibility(View.GONE);
				PlayPlanItemActivity.this.img2.setVisibility(View.GONE);
				PlayPlanItemActivity.this.mVideoView
						.setVideoURI(Uri.parse(VideoURL));
				System.out.println("uri===" + VideoURL);

				// execute calls onPreExecute on this thread before returning, so the prepared
				// listener is in place when the video finishes preparing.
				PlayPlanItemActivity.this.myAsync_2 = new myAsync();
				PlayPlanItemActivity.this.cannel = true;
				PlayPlanItemActivity.this.myAsync_2
						.execute(new Void[0]);
			}
		});

	}

	/**
	 * Reads list.get(position); callers pass position itself. Stops both players and clears the
	 * counter before showing the new entry, so nothing from the previous entry keeps playing.
	 */
	private void initData(int pos) {
		isPlaying = false;
		totalDuration = 0;
		tv_time.setText("" + totalDuration);
		mVideoView.stopPlayback();
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
		img.setVisibility(View.VISIBLE);
		img2.setVisibility(View.VISIBLE);
		findPlanByCourseItem = list.get(position);
		mode = findPlanByCourseItem.mode;
		if (findPlanByCourseItem != null) {
			// Server paths are relative, so the host prefix is prepended to the image and video
			// paths alike.
			ImageLoaderUtil.displayImage("http://www.fitness.example/" +
					findPlanByCourseItem.action.image, img);
			setTitleText(findPlanByCourseItem.action.name);
			// Provisional value. A successful findGroupByAction replaces it with the video it
			// returns, under the same prefix.
			VideoURL = "http://www.fitness.example/" + findPlanByCourseItem.action.video;
			tv_info_content.setText(findPlanByCourseItem.action.descr);
			tv_info_notify.setText(findPlanByCourseItem.action.regard);
			tv_full_back.setText(findPlanByCourseItem.action.name);
		}
		// Runs asynchronously; on success it replaces VideoURL and musicUrl and redraws the group
		// table.
		findGroupByAction();
	}

	/**
	 * cancel(false) does not interrupt a running task; the music player is released here and
	 * cannot be used afterwards.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (myAsync_2 != null)
			myAsync_2.cancel(false);
		mediaPlayer.release();
		mVideoView.stopPlayback();
		cannel = false;
	}

	// 全屏
	private void toFullScreen() {

		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		layout_content.setVisibility(View.GONE);
		titleLayout.setVisibility(View.GONE);
		layout_bottom.setVisibility(View.GONE);
		tv_full_back.setVisibility(View.VISIBLE);
		layout_full_bottom.setVisibility(View.VISIBLE);
		getWindow().setFeatureInt(-1, -1);
		mVideoBarDefaultWidth = mVideoView.getWidth();
		mVideoBarDefaultHeight = mVideoView.getHeight();
		videoC.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		mVideoView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		img.setVisibility(View.GONE);
		isFullScreen = true;
	}

	// 取消全屏
	private void toDefaultScreen() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WindowManager.LayoutParams attrs = this.getWindow().getAttributes();
		attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		this.getWindow().setAttributes(attrs);
		layout_content.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		layout_bottom.setVisibility(View.VISIBLE);
		img.setLayoutParams(new RelativeLayout.LayoutParams(diaplayWidth, Utils
				.dip2px(this, 200)));
		tv_full_back.setVisibility(View.GONE);
		layout_full_bottom.setVisibility(View.GONE);
		videoC.setLayoutParams(new LinearLayout.LayoutParams(diaplayWidth, Utils
				.dip2px(this, 200)));
		isFullScreen = false;
	}

	/**
	 * doInBackground does nothing, so the task's effect comes from onPreExecute, which shows the
	 * spinner and installs the video prepared callback.
	 */
	private class myAsync extends AsyncTask<Void, Integer, Void> {
		int current = 0;
		int oldcurrent = -1;
		int maxSum = 0;

		/**
		 * Counts calls where current has not changed and shows the spinner once that count passes
		 * 100; any change hides it and sets the count to -1, so after a change it takes 102
		 * unchanged calls to show it again.
		 */
		private void showProgressbar() {
			if (oldcurrent == current) {
				maxSum++;
				if (maxSum > 100)
					mProgressBar2.setVisibility(View.VISIBLE);
			} else {
				mProgressBar2.setVisibility(View.GONE);
				maxSum = -1;
			}
			oldcurrent = current;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar2.setVisibility(View.VISIBLE);

			// Once the video is ready it hides the spinner, starts the video and, when musicUrl is
			// set, reloads the music asynchronously. A failure while loading it is only printed,
			// and the video keeps playing without music.
			mVideoView.setOnPreparedListener(new OnPreparedListener() {

				/*
				 * 播放视频准备工作
				 */
				@Override
				public void onPrepared(MediaPlayer mp) {
					tv_time.setText("0");
					mProgressBar2.setVisibility(View.GONE);
					mVideoView.start();
					if (!TextUtils.isEmpty(musicUrl)) {
						Uri uri = Uri.parse(musicUrl);
						try {
							mediaPlayer.reset();
							mediaPlayer.setDataSource(
									PlayPlanItemActivity.this, uri);
							mediaPlayer.setOnPreparedListener(new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									// sound is checked when the music is ready, so turning sound
									// off during preparation keeps the music silent.
									if (sound) {
										mp.start();
									}
								}
							});
							mediaPlayer.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					isPlaying = true;

					startCount();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... paramArrayOfVoid) {

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			showProgressbar();

		}

	}

	/**
	 * The music is only touched when sound is on and musicUrl is non-empty; isPlaying is updated
	 * either way, so pausing also stops the counting thread at its next tick.
	 */
	private void playOrPause(boolean play) {
		if (play) {
			if (sound && !TextUtils.isEmpty(musicUrl))
				mediaPlayer.start();
			mVideoView.start();
			isPlaying = true;
		} else {
			if (sound && !TextUtils.isEmpty(musicUrl))
				mediaPlayer.pause();
			mVideoView.pause();
			isPlaying = false;
		}
	}

	/*
	 * 动作组表格
	 */
	private void initTable() {
		table.removeAllViews();

		if (groupslist != null) {// 表格list数据
			for (FindGroupByActionItem action : groupslist) {
				actionItem = action;
				View v = mInflater.inflate(R.layout.plan_videoview_play_item,
						null);
				TextView tx1 = (TextView) v.findViewById(R.id.tx1);
				TextView tx2 = (TextView) v.findViewById(R.id.tx2);
				TextView tx3 = (TextView) v.findViewById(R.id.tx3);
				TextView tx4 = (TextView) v.findViewById(R.id.tx4);
				TextView tx5 = (TextView) v.findViewById(R.id.tx5);
				ImageView imageView1 = (ImageView) v
						.findViewById(R.id.imageView1);

				tx1.setText(actionItem.planWeight);
				tx2.setText(actionItem.planDistance);
				tx3.setText(actionItem.planTimes);
				tx4.setText(actionItem.planDuration);
				tx5.setText(actionItem.planIntervalSeconds);
				// The row's tag carries the whole group so its click opens the editor with it; the
				// delete icon's tag carries just the id.
				v.setTag(actionItem);
				v.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						FindGroupByActionItem item = (FindGroupByActionItem) paramView
								.getTag();

						Intent intent = new Intent(PlayPlanItemActivity.this,
								AddActionGroupActivity.class);
						intent.putExtra("item", item);
						intent.putExtra("id", findPlanByCourseItem.id);
						// Request code 1 is handled in onActivityResult, which re-fetches the
						// groups when the result says isUpdate.
						PlayPlanItemActivity.this.startActivityForResult(
								intent, 1);
					}
				});
				imageView1.setTag(actionItem.id);
				imageView1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogOpen("提示", "确定删除组项？",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface paramDialogInterface,
											int paramInt) {
										// v is the delete icon itself, so its tag is the group id,
										// turned into a String here.
										delGroupAction("" + v.getTag());

									}
								});

					}
				});
				table.addView(v);

				View view = new View(this);
				// Full width (-1) and one pixel high, used as a divider line between rows.
				view.setLayoutParams(new TableLayout.LayoutParams(-1, 1));
				view.setBackgroundResource(R.color.dim_gray);
				table.addView(view);
			}
		}
	}


	/*
	 * 请求当前动作的动作组
	 */
	private void findGroupByAction() {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", findPlanByCourseItem.id);
		UIDataProcess.reqData(FindGroupByAction.class, params, null, new ResponseListener(this) {

			@Override
			public void onSuccess(Object arg0) {
				FindGroupByAction data = (FindGroupByAction) arg0;
				if (data != null) {
					if (data.getSuccess()) {
						groupslist = data.action.groups;
						VideoURL = "http://www.fitness.example/" + data.action.video;
						// A null music value gives an empty musicUrl, which turns off every music
						// call in playOrPause, setSound and the prepared callback.
						musicUrl = data.action.music == null ? "" : "http://www.fitness.example/" +
								data.action.music;
						initTable();
					} else {
						showToast("请求操作失败");
					}
				}
			}
		});
	}

	/**
	 * After a successful delete the groups are requested again so the table shows the server's
	 * current list.
	 */
	private void delGroupAction(String id) {
		LoginBean userdata = getMyApplication().getUserData();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("uuid", userdata.getMessage());
		params.put("id", id);
		UIDataProcess.reqData(DeleteGroup.class, params, null, new ResponseListener(this) {

			@Override
			public void onSuccess(Object arg0) {
				DeleteGroup data = (DeleteGroup) arg0;
				if (data != null) {
					if (data.getSuccess()) {
						showToast("删除成功");
						findGroupByAction();
					} else {
						showToast("请求操作失败");
					}
				}
			}
		});
	}

	/**
	 * Ticks once per second on a background thread until isPlaying goes false or a newer call
	 * replaces it. Each call starts a new thread.
	 */
	private void startCount() {

		countThread = new Thread() {
			@Override
			public void run() {
				try {
					// isPlaying is re-checked after each one-second sleep, so a pause can take up
					// to a second to stop the loop.
					while (isPlaying) {
						sleep(1000);
						if (countThread != this) {
							break;
						}
						// The message is sent before the increment, so the handler shows whatever
						// totalDuration holds when it runs on the main thread.
						countHandler.sendEmptyMessage(1);
						totalDuration++;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		countThread.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * handleMessage runs there and may update tv_time.
	 */
	Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (isPlaying) {
				if (msg.what == 1 && totalDuration > -1) {
					tv_time.setText(totalDuration + "");
				}
			}
		}
	};

	public void backClick(View v) {
		this.finish();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_check1:
			iv_check1.setBackgroundResource(R.drawable.bottom_line);
			iv_check2.setBackgroundResource(R.color.transparent);
			layout_1.setVisibility(View.VISIBLE);
			scrollView2.setVisibility(View.GONE);
			break;
		case R.id.tv_check2:
			iv_check2.setBackgroundResource(R.drawable.bottom_line);
			iv_check1.setBackgroundResource(R.color.transparent);
			scrollView2.setVisibility(View.VISIBLE);
			layout_1.setVisibility(View.GONE);
			break;
		case R.id.tv_full_back:
			toBack();
			break;
		case R.id.shang:
		case R.id.shang2:
			position--;

			if (position < 0) {
				position = 0;
				showToastInThread("已经是第一个了");
			} else {
				initData(position);

			}
			break;
		case R.id.xia:
		case R.id.xia2:
			position++;

			if (position >= size) {
				position = size - 1;
				showToastInThread("已经是最后一个了");
			} else {
				initData(position);
			}
			break;
		}
	}

	/**
	 * In full screen the first back only restores the normal layout; otherwise the activity
	 * finishes.
	 */
	private void toBack() {
		if (isFullScreen)
			toDefaultScreen();
		else
			finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed here so it goes through toBack instead of the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			toBack();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 成功
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				boolean isUpdate = data.getBooleanExtra("isUpdate", false);
				if (isUpdate) {
					findGroupByAction();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Pausing sets isPlaying to false, which also stops the counting thread.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		playOrPause(false);
	}


}
