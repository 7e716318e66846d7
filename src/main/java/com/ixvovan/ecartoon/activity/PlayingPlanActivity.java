/*
 * Runs a training course screen: each item in the intent's plan list has its groups fetched from
 * the server, and each group plays as an optional rest countdown, a start cue, the video timed by
 * the group's duration, then an end cue, with the whole list repeated count times. Control passes
 * start → playMusicStart → palyOn → playMusicEnd → next. next then rests and starts the following
 * group, fetches the next action through findGroupByAction, or ends the course and offers to save.
 * The fields position, groupPosition, nowCount and state carry progress across these asynchronous
 * callbacks, so each step must leave them consistent for the next one. When a Bluetooth band is
 * connected, heart readings that arrive during play are stored and shown with a zone color, and
 * save hands them with the elapsed time to MainFragment3.
 */
package com.ixvovan.ecartoon.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.UIDataProcess;
import com.ixvovan.ecartoon.bean.FindGroupByAction;
import com.ixvovan.ecartoon.bean.FindGroupByActionItem;
import com.ixvovan.ecartoon.bean.FindPlanByCourseItem;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.RecordBean;
import com.ixvovan.ecartoon.bean.SaveHeartRate;
import com.ixvovan.ecartoon.bluetooth.BleListener;
import com.ixvovan.ecartoon.fragment.MainFragment3;
import com.ixvovan.ecartoon.utils.AbDateUtil;
import com.ixvovan.ecartoon.utils.Ble.BleUtil;
import com.ixvovan.ecartoon.utils.DownTimer;
import com.ixvovan.ecartoon.utils.Utils;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jmvc.util.DateUtil;
import com.jmvc.util.IResponseListener;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Portrait mode shows the player 200dp high above a scrolling info area and a bottom bar. Full
 * screen hides those and shows the ll_full controls. Each bottom-bar button has a full-screen twin
 * that runs the same code, so a change to one handler must be made to both.
 */
public class PlayingPlanActivity extends BaseActivity {

    @ViewInject(id = R.id.vp)
    private JCVideoPlayer vp;
    @ViewInject(id = R.id.tv_info)
    private TextView tv_info;
    @ViewInject(id = R.id.tv_info_content)
    private TextView tv_info_content;
    @ViewInject(id = R.id.tv_info_notify)
    private TextView tv_info_notify;
    @ViewInject(id = R.id.pb_h)
    private ProgressBar pb_h;
    @ViewInject(id = R.id.tv_left_name)
    private TextView tv_left_name;
    @ViewInject(id = R.id.tv_time)
    private TextView tv_time;
    @ViewInject(id = R.id.tv_xl)
    private TextView tv_xl;
    @ViewInject(id = R.id.rl_xl)
    private RelativeLayout rl_xl;
    @ViewInject(id = R.id.tv_count)
    private TextView tv_count;

    @ViewInject(id = R.id.rl)
    private RelativeLayout rl;

    @ViewInject(id = R.id.sv)
    private ScrollView sv;
    @ViewInject(id = R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(id = R.id.ib_back)
    private ImageButton ib_back;


    @ViewInject(id = R.id.iv_bottom1)
    private ImageView iv_bottom1;
    @ViewInject(id = R.id.iv_bottom2)
    private ImageView iv_bottom2;
    @ViewInject(id = R.id.iv_bottom3)
    private ImageView iv_bottom3;
    @ViewInject(id = R.id.iv_bottom4)
    private ImageView iv_bottom4;
    @ViewInject(id = R.id.iv_full1)
    private ImageView iv_full1;
    @ViewInject(id = R.id.iv_full2)
    private ImageView iv_full2;
    @ViewInject(id = R.id.iv_full3)
    private ImageView iv_full3;
    @ViewInject(id = R.id.iv_full4)
    private ImageView iv_full4;
    @ViewInject(id = R.id.tv_title_full)
    private TextView tv_title_full;
    @ViewInject(id = R.id.ll_full)
    private LinearLayout ll_full;

    @ViewInject(id = R.id.tv_time_full)
    private TextView tv_time_full;


    /**
     * Number of rounds through the whole list, from the count extra (1 if absent). nowCount is the
     * 1-based round in progress.
     */
    private int count;
    /**
     * Rest seconds before the first group when play starts from the play button, from the time
     * extra (10 if absent). The skip path and next instead pass the last group's interval.
     */
    private int time;
    private String courseName;
    private DownTimer downTimer;
    private boolean isFullScreen;
    private String imgUrl;
    private String musicUrl;
    private String videoURL;
    private List<FindGroupByActionItem> groupslist = new ArrayList<>();
    /**
     * Plan items from the data extra. position indexes this list and has to stay below
     * list.size(), because findGroupByAction reads list.get(position) without a bounds check.
     */
    private List<FindPlanByCourseItem> list;
    private int position;
    /**
     * Group count and current group index of the loaded action. Each successful fetch resets them
     * to the new size and 0.
     */
    private int groupSize;
    private int groupPosition;
    private int nowCount = 1;
    /**
     * True until the play button is first pressed. That press goes through playMusic to load the
     * action's background music, and later presses go straight to start. Set back to true when the
     * course finishes.
     */
    private boolean isFirstPlay = true;
    /**
     * Set by next, so the save buttons do nothing until at least one group has finished. Nothing
     * clears it afterwards.
     */
    private boolean canSave;
    /**
     * Also gates heart sample collection, and it decides whether the skip buttons auto-start the
     * next action.
     */
    private boolean isPlaying;//判断是不是已经在播放
    private MediaPlayer mediaPlayer;
    /**
     * Heart samples in arrival order. The Bluetooth callback appends to it and save copies it, and
     * both lock on this list.
     */
    private ArrayList<Integer> heartList = new ArrayList<>();
    /** Set once the heart listener is on the band's service; onDestroy takes it off again. */
    private boolean heartListening;
    /**
     * Taken at the first start and never reset, so the saved duration spans every round and action
     * played in this activity.
     */
    private String startTime;
    /**
     * Tracks the mute toggle shared by iv_bottom1 and iv_full3.
     */
    private boolean sound = true;
    private AudioManager audio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_plan);
        FinalActivity.initInjectedView(this);
        audio = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        init();

    }


    /**
     * Reads the intent extras, wires both control sets, loads the first action without starting
     * it, and subscribes to heart readings only if the band is already connected.
     */
    private void init() {
        mediaPlayer = new MediaPlayer();
        count = getIntent().getIntExtra("count", 1);
        time = getIntent().getIntExtra("time", 10);
        list = (List<FindPlanByCourseItem>) getIntent().getSerializableExtra("data");
        courseName = getIntent().getStringExtra("name");
        vp.setOnProgressListener(new JCVideoPlayer.OnProgressListener() {


            @Override
            public void onProgress(int percent, int progress, int total) {

            }

            // The group's length is set by palyOn's timer, not by the clip. When the clip ends,
            // only playOrPause(false) is called here.
            @Override
            public void onComplete() {
                vp.playOrPause(false);
            }

        });
        // Skips to the next action. The video, the countdown and any cue or background audio are
        // released first, so the old action's timer and sounds stop before the new groups load.
        iv_bottom2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < list.size() - 1) {
                    position++;
                    vp.release();
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    int time = 0;
                    // For example, a last group with planIntervalSeconds "15" gives the next
                    // action a 15 s rest before its first group. An empty value, or no groups,
                    // gives 0, and start then goes straight to the group.
                    if (!groupslist.isEmpty() && !TextUtils.isEmpty(groupslist.get(groupslist.size() - 1).planIntervalSeconds)) {
                        time = Integer.parseInt(groupslist.get(groupslist.size() - 1).planIntervalSeconds);
                    }
                    // Auto-start happens only if something was running. Otherwise the fetched
                    // action just loads and waits in state 0.
                    if (isPlaying) {
                        findGroupByAction(time, true);
                    } else {

                        findGroupByAction(time, false);
                    }

                } else {
                    showToast("已经最后一组了！");
                }
            }
        });
        // The same skip as the bottom bar's button, for the full-screen controls.
        iv_full2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (position < list.size() - 1) {
                    position++;
                    vp.release();
                    if (downTimer != null) {
                        downTimer.cancel();
                    }
                    if (mediaPlayer != null) {
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    int time = 0;
                    if (!groupslist.isEmpty() && !TextUtils.isEmpty(groupslist.get(groupslist.size() - 1).planIntervalSeconds)) {
                        time = Integer.parseInt(groupslist.get(groupslist.size() - 1).planIntervalSeconds);
                    }
                    if (isPlaying) {
                        findGroupByAction(time, true);
                    } else {

                        findGroupByAction(time, false);
                    }

                } else {
                    showToast("已经最后一组了！");
                }
            }
        });
        // The first press loads background music, and playMusic calls start once the music is
        // prepared or fails to load. Later presses call start directly, which begins the action in
        // state 0 and pauses or resumes in the other states.
        iv_bottom3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFirstPlay) {
                    isFirstPlay = false;
                    playMusic();

                } else {
                    start(time);
                }
            }
        });
        // Full-screen twin of the bottom-bar play button.
        iv_full1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFirstPlay) {
                    isFirstPlay = false;
                    playMusic();

                } else {
                    start(time);
                }
            }
        });
        // If running, this first calls start, which in states 1 to 3 pauses the timer (and the
        // video in state 2) before the record fragment replaces the screen. save itself then
        // clears isPlaying.
        iv_bottom4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSave) {
                    if (isPlaying) {
                        start(time);
                    }
                    save();
                }
            }
        });
        // Full-screen twin of the save button.
        iv_full4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (canSave) {
                    if (isPlaying) {
                        start(time);
                    }
                    save();
                }
            }
        });
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves full screen, the same as back does while in full screen.
                toDefaultScreen();
            }
        });
        // Mute sets the music stream volume to 0. Unmute sets it to 50 instead of the earlier
        // level. The icons of both control sets are switched together so they stay in step.
        iv_bottom1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound) {
                    sound = false;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    iv_bottom1.setImageResource(R.drawable.icon_play_sound);
                    iv_full3.setImageResource(R.drawable.icon_full_sound2);
                } else {
                    sound = true;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
                    iv_full3.setImageResource(R.drawable.icon_full_soundon2);
                    iv_bottom1.setImageResource(R.drawable.icon_play_soundon);
                }

            }
        });
        // Full-screen twin of the mute toggle.
        iv_full3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound) {
                    sound = false;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    iv_bottom1.setImageResource(R.drawable.icon_play_sound);
                    iv_full3.setImageResource(R.drawable.icon_full_sound2);
                } else {
                    sound = true;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, 50, 0);
                    iv_full3.setImageResource(R.drawable.icon_full_soundon2);
                    iv_bottom1.setImageResource(R.drawable.icon_play_soundon);
                }

            }
        });
        initData();


        // The connection is checked only once, here. If the band is not connected now, no listener
        // is set and no heart readings arrive for the life of this screen.
        if (BleUtil.getInstance().getBleService().isConnect()) {
            rl_xl.setBackgroundResource(R.drawable.bg_hr_1);
            BleUtil.getInstance().getBleService().setOnDataAvailableListener(new BleListener.OnDataAvailableListener() {
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    Log.d("ReadReadReadRead", Arrays.toString(characteristic.getValue()));
                    // 00002a37 is the standard Bluetooth Heart Rate Measurement characteristic.
                    // Any other characteristic is only logged.
                    if (characteristic.getUuid().toString().equals("00002a37-0000-1000-8000-00805f9b34fb")) {
                        //收到心率数值
                        Log.d("Read", System.currentTimeMillis() + "   " + characteristic.getUuid() + "=" + Arrays.toString(characteristic.getValue()));
                        // Samples are kept only while playback is running, so paused time and
                        // rests before the first start add nothing to the list.
                        if (isPlaying) {
                            // Byte 1 is read as unsigned 0–255 and capped at 220. For example,
                            // 0xC8 gives 200, and 0xF0 gives 240, which is stored as 220.
                            int heart = characteristic.getValue()[1] & 0xff;
                            if (heart > 220) {
                                heart = 220;
                            }
                            synchronized (heartList) {
                                // The lock matches the copy in save, so a sample added mid-copy
                                // cannot corrupt the list.
                                heartList.add(heart);
                            }
                            // The reading travels as msg.what, so xlHandler updates tv_xl on the
                            // thread that owns the views and not in this callback.
                            xlHandler.sendEmptyMessage(heart);
                        }
                    }
                }

                @Override
                public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {

                }
            });
            // Recorded so onDestroy removes the listener only if this activity set one.
            heartListening = true;
            // Sends a fixed command to the band, then reads the heart rate measurement under the
            // Heart Rate service 0000180d. onDestroy sends a different fixed command and reads
            // another characteristic.
            BleUtil.getInstance().write(BleUtil.getHexBytes("68060100017016"));
            BleUtil.getInstance().read("0000180d-0000-1000-8000-00805f9b34fb", "00002a37-0000-1000-8000-00805f9b34fb");
        } else {
            // No band: the heart area gets the other background and a click handler that does
            // nothing.
            rl_xl.setBackgroundResource(R.drawable.bg_hr_2);
            rl_xl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }


    }

    /**
     * Colors the reading by zone from the user's age, resting heart and two percentages. The
     * reserve is 220 − age − resting, and each bound is reserve × percent / 100 + resting, in
     * integer math. Example: age 30, resting 70, bmiLow 60, bmiHigh 80 give reserve 120, low 142
     * and high 166. A reading of 150 then gets hr_2, below 142 gets hr_1, and 166 or more gets
     * hr_3.
     */
    private void getHeartTip(int heart) {
        LoginBean userInfo = MyApp.getInstance().getUserData();
        int age = Integer.parseInt(userInfo.age);
        int uheart = Integer.parseInt(userInfo.heart);
        int bmiLow = Integer.parseInt(userInfo.bmiLow);
        int bmiHigh = Integer.parseInt(userInfo.bmiHigh);
        int lowvalue = (220 - age - uheart) * bmiLow/100+uheart;
        int highvalue = (220 - age - uheart) * bmiHigh/100+uheart;
        if (heart < lowvalue) {
            tv_xl.setTextColor(getResources().getColor(R.color.hr_1));
        } else if (heart >= lowvalue && heart < highvalue) {
            tv_xl.setTextColor(getResources().getColor(R.color.hr_2));
        } else {
            tv_xl.setTextColor(getResources().getColor(R.color.hr_3));
        }
    }

    /**
     * Builds the training record and the heart-rate record, then shows MainFragment3 over this
     * activity with both records and the raw samples as arguments.
     */
    private void save() {
        // Clearing isPlaying first stops the Bluetooth callback from adding samples after the
        // snapshot below.
        isPlaying = false;
        ArrayList<Integer> heartList;
        synchronized (this.heartList) {
            // The copy is taken under the same lock the callback uses, and everything after it
            // works on the copy.
            heartList = new ArrayList<>(this.heartList);
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Bundle b = new Bundle();
        RecordBean recordBean = new RecordBean();
        recordBean.action = courseName;
        recordBean.memberId = "" + MyApp.getInstance().getUserData().getId();
        recordBean.actionQuan = "1";
        recordBean.times = "1";
        recordBean.SportUnit = "节";
        // The record's heartRate is the peak sample, and it is left unset when no samples were
        // collected.
        if (heartList.size() > 0) {
            recordBean.heartRate = "" + Collections.max(heartList);
        }


        SaveHeartRate saveHeartRate = new SaveHeartRate();
        saveHeartRate.member = "" + MyApp.getInstance().getUserData().getId();
        saveHeartRate.traindate = DateUtil.getCurrentDate(DateUtil.dateFormatYMD);
        saveHeartRate.StartTime = startTime;
        saveHeartRate.EndTime = DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS);
        // TimeDiffer is whole seconds between startTime and now, taken from AbDateUtil with both
        // strings in the same date-time format.
        saveHeartRate.TimeDiffer = "" + AbDateUtil.getOffectSeconds(startTime, saveHeartRate.EndTime);
        // Minutes are rounded up by adding one after integer division. For example, 125 s gives
        // 125/60 + 1 = 3, and exactly 120 s also gives 3.
        recordBean.SportTime = "" + (AbDateUtil.getOffectSeconds(startTime, saveHeartRate.EndTime) / 60+1);
        b.putSerializable("data", recordBean);
        // Joins the samples with commas and drops the trailing one: [120, 130] builds "120,130,"
        // and becomes "120,130". With no samples, heartRates is left unset rather than empty.
        if (heartList.size() > 0) {
            String s = "";
            for (int i : heartList) {
                s += i + ",";
            }
            saveHeartRate.heartRates = s.substring(0, s.length() - 1);
        }
        b.putSerializable("saveHeartRate", saveHeartRate);
        b.putIntegerArrayList("list", heartList);
        Fragment f = Fragment.instantiate(PlayingPlanActivity.this,
                MainFragment3.class.getName());
        f.setArguments(b);
        ft.setCustomAnimations(R.anim.push_left_in,
                R.anim.anim_no, R.anim.anim_no,
                R.anim.push_right_out);
        // Replacing android.R.id.content puts the fragment over this activity's whole layout.
        // addToBackStack lets back return to the player.
        ft.replace(android.R.id.content,
                f);
        ft.addToBackStack(null);
        // commitAllowingStateLoss lets the commit go ahead even after the activity's state is
        // saved, where commit would throw. This applies here because save can run from a dialog
        // callback.
        ft.commitAllowingStateLoss();
    }

    /**
     * Stops every source of callbacks (timer, audio, video, heart listener) so nothing fires into
     * a destroyed activity, then sets the music volume to 60 and sends the band its closing
     * command.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downTimer != null) {
            downTimer.cancel();
        }
        // Sets the music stream to 60 rather than to the level it had before this screen, which
        // undoes a mute done here.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 60, 0);
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        vp.release();
        isPlaying = false;
        if (heartListening) {
            // Only the listener added in init is removed. If none was set, the service's listener
            // is left alone.
            BleUtil.getInstance().getBleService().removeDataAvailableListener();
        }
        // Sent only if the band is still connected when the screen closes.
        if (BleUtil.getInstance().getBleService().isConnect()) {
            BleUtil.getInstance().write(BleUtil.getHexBytes("68060100027116"));
            BleUtil.getInstance().read("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb");
        }
    }

    private void initLine() {
    }

    /**
     * Index of the last data set, or 0 when there are none. For example, 3 sets give 2, and 0 sets
     * also give 0.
     */
    private int getLastDataSetIndex(LineData lineData) {
        int datasets = lineData.getDataSetCount();
        return datasets > 0 ? datasets - 1 : 0;
    }

    /**
     * A white 1.5-width line on the left axis with no point circles or value labels, and a red
     * highlight.
     */
    private LineDataSet createLineDataSet() {

        LineDataSet dataSet = new LineDataSet(null, "DataSet 1");
        dataSet.setLineWidth(1.5f);
        dataSet.setColor(Color.WHITE);

        dataSet.setDrawCircles(false);
        dataSet.setHighLightColor(Color.RED);

        dataSet.setDrawValues(false);
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataSet.setValueTextSize(12f);
        return dataSet;
    }


    public void addEntry(int d) {
    }

    /**
     * Formats seconds as "HH:MM:SS" when there is at least one hour, otherwise as "MM:SS". For
     * example, 3725 gives h 1, m 2, s 5, so "01:02:05", and 125 gives "02:05".
     */
    private String toStringTime(long l) {
        long h = l / 3600;
        long m = (l / 60) % 60;
        long s = l % 60;
        String fs;
        if (h > 0) {
            fs = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            fs = String.format("%02d:%02d", m, s);
        }
        return fs;
    }

    /**
     * Labels "0" to size−1 as strings. A size of 0 gives an empty list.
     */
    private ArrayList<String> getXAxisShowLable(int size) {
        ArrayList<String> m = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            m.add(i + "");
        }
        return m;
    }

    /**
     * Maps a cue number 0–6 to raw sounds music1 to music7. Any other number falls back to music1.
     */
    private int getMusic(int p) {
        int i = R.raw.music1;
        switch (p) {
            case 0:
                i = R.raw.music1;
                break;
            case 1:
                i = R.raw.music2;
                break;
            case 2:
                i = R.raw.music3;
                break;
            case 3:
                i = R.raw.music4;
                break;
            case 4:
                i = R.raw.music5;
                break;
            case 5:
                i = R.raw.music6;
                break;
            case 6:
                i = R.raw.music7;
                break;
        }
        return i;
    }

    /**
     * Runs after a group's end cue. It starts the next group of this action, moves to the next
     * action or round, or finishes the course. Each branch that continues leaves isPlaying true or
     * calls findGroupByAction with auto-start.
     */
    private void next() {
        canSave = true;
        pb_h.setProgress(0);
        // groupPosition reaching groupSize means the action's last group has just finished.
        groupPosition++;
        if (groupPosition < groupSize) {
            tv_info.setText("重复：" + groupslist.get(groupPosition).planTimes + "次   重量：" + groupslist.get(groupPosition).planWeight + "KG   距离：" + groupslist.get(groupPosition).planDistance + "KM");
            int interval = 0;
            // The rest before this group uses the previous group's planIntervalSeconds, so a
            // group's interval is the pause after it.
            if (!TextUtils.isEmpty(groupslist.get(groupPosition - 1).planIntervalSeconds)) {
                interval = Integer.parseInt(groupslist.get(groupPosition - 1).planIntervalSeconds);
            }
            final int time = interval;
            // A rest enters state 3. start's pause toggle then applies to this countdown, and the
            // group begins only when it ends.
            if (time > 0) {

                isPlaying = true;
                state = 3;
                tv_time.setTextColor(getResources().getColor(R.color.red));
                tv_time_full.setTextColor(getResources().getColor(R.color.red));
                pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h_red));
                tv_left_name.setText("休息");

                // Seconds are converted to milliseconds for both the display and DownTimer.
                tv_time.setText(Utils.stringForTime(time * 1000));
                tv_time_full.setText(Utils.stringForTime(time * 1000));
                downTimer = new DownTimer();
                downTimer.setTotalTime(time * 1000);
                downTimer.setIntervalTime(1000);
                downTimer.setTimerLiener(new DownTimer.TimeListener() {
                    @Override
                    public void onFinish() {
                        pb_h.setProgress(100);
                        tv_time.setText(Utils.stringForTime(0));
                        tv_time_full.setText(Utils.stringForTime(0));
                        tv_time.setTextColor(getResources().getColor(R.color.top_green));
                        tv_time_full.setTextColor(getResources().getColor(R.color.top_green));
                        pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h));
                        // Group labels are 1-based, so index 1 shows as group 2.
                        tv_left_name.setText("第" + (groupPosition + 1) + "组");
                        state = 2;
                        iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                        iv_full1.setImageResource(R.drawable.icon_full_pause2);
                        playMusicStart();
                    }

                    @Override
                    public void onInterval(long remainTime) {
                        // remainTime is in milliseconds. For example, a 30 s rest with 12000 ms
                        // left gives (30 − 12) × 100 / 30 = 60 percent. time is above 0 in this
                        // branch, so there is no division by zero.
                        pb_h.setProgress((int) ((time - remainTime / 1000) * 100 / time));
                        tv_time.setText(Utils.stringForTime((int) remainTime));
                        tv_time_full.setText(Utils.stringForTime((int) remainTime));
                    }
                });
                downTimer.start();
            } else {
                isPlaying = true;
                state = 2;
                tv_time.setTextColor(getResources().getColor(R.color.top_green));
                tv_time_full.setTextColor(getResources().getColor(R.color.top_green));
                pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h));
                tv_left_name.setText("第" + (groupPosition + 1) + "组");
                iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                iv_full1.setImageResource(R.drawable.icon_full_pause2);
                playMusicStart();
            }


        } else {
            // The end cue player is released before the fetch, so nothing from the finished action
            // keeps playing.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Next action in the same round. It uses the last group's interval as rest and
            // auto-starts.
            if (position < list.size() - 1) {
                position++;


                int time = 0;
                if (!TextUtils.isEmpty(groupslist.get(groupPosition - 1).planIntervalSeconds)) {
                    time = Integer.parseInt(groupslist.get(groupPosition - 1).planIntervalSeconds);
                }
                findGroupByAction(time, true);
            } else if (nowCount < count) {
                nowCount++;
                // Shows rounds left after the current one. For example, with count 3 and nowCount
                // 2 it shows 1.
                tv_count.setText("" + (count - nowCount));
                position = 0;

                int time = 0;
                if (!TextUtils.isEmpty(groupslist.get(groupPosition - 1).planIntervalSeconds)) {
                    time = Integer.parseInt(groupslist.get(groupPosition - 1).planIntervalSeconds);
                }
                findGroupByAction(time, true);
            } else {


                // Course finished: the counters and flags go back to their first-run values, so
                // the next press of play starts again from round 1 and action 0 and reloads
                // background music.
                pb_h.setProgress(0);
                state = 0;
                iv_bottom3.setImageResource(R.drawable.icon_play_play3on);
                iv_full1.setImageResource(R.drawable.icon_full_play2);
                isPlaying = false;
                nowCount = 1;
                position = 0;
                isFirstPlay = true;
                tv_count.setText("" + count);
                tv_left_name.setText("第1组");
                tv_time.setText("00:00");

                // Reloads action 0 without starting it. Here time is the intent's rest value,
                // which matters only once play is pressed again.
                findGroupByAction(time, false);
                // Saving happens only if the dialog's button is pressed. Otherwise the reset
                // screen just waits.
                dialogOpen("提示", "本次课程已结束，将数据保存到训练日志。", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        save();
                    }
                });

            }
        }
    }

    /**
     * Times the running group for planDuration seconds while the video plays. When the timer ends,
     * the video is released and the end cue leads to next. Pausing in state 2 pauses this timer.
     */
    private void palyOn() {
        final int playTime = Integer.parseInt(groupslist.get(groupPosition).planDuration);
        downTimer = new DownTimer();
        downTimer.setTotalTime(playTime * 1000);
        downTimer.setIntervalTime(1000);
        downTimer.setTimerLiener(new DownTimer.TimeListener() {
            @Override
            public void onFinish() {
                // Releasing the video stops it at the group's end, however long the clip is.
                vp.release();
                playMusicEnd();
            }

            @Override
            public void onInterval(long remainTime) {

                // For example, a 40 s group with 10000 ms left gives (40 − 10) × 100 / 40 = 75
                // percent.
                pb_h.setProgress((int) ((playTime - remainTime / 1000) * 100 / playTime));
                tv_time.setText(Utils.stringForTime((int) remainTime));
                tv_time_full.setText(Utils.stringForTime((int) remainTime));
            }
        });
        downTimer.start();
    }

    private int state;

    /**
     * Called by the play buttons, the music callbacks and fetch completion. In state 0 it begins
     * the current action. In states 1 and 3 it toggles the rest countdown, and in state 2 it
     * toggles both the group timer and the video.
     */
    private void start(final int time) {
        if (state == 0) {
            // Only the first start sets the time, so the saved duration covers all actions and
            // rounds.
            if (startTime == null) {
                startTime = DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS);
            }
            // the current action has no groups: move on to the next action or round
            if (groupslist.size() == 0) {
                // Skips forward the same way next does, but without a rest interval from a
                // previous group, and reuses the incoming time.
                if (position < list.size() - 1) {
                    position++;
                    findGroupByAction(time, true);
                } else if (nowCount < count) {
                    nowCount++;
                    position = 0;
                    findGroupByAction(time, true);
                } else {
                    // The last action of the last round has no groups, so only the play icons are
                    // reset.
                    pb_h.setProgress(0);
                    state = 0;
                    iv_bottom3.setImageResource(R.drawable.icon_play_play3on);
                    iv_full1.setImageResource(R.drawable.icon_full_play2);
                }
                // isPlaying is cleared right after the fetch call. If the fetched action
                // auto-starts, its start sets isPlaying again.
                isPlaying = false;
            } else {

                tv_count.setText("" + (count - nowCount));
                // A positive time gives the pre-group rest in state 1. On finish it moves to state
                // 2 and plays the start cue, the same as the zero-rest branch does at once.
                if (time > 0) {

                    isPlaying = true;
                    pb_h.setProgress(0);
                    tv_time.setText(Utils.stringForTime(time * 1000));
                    tv_time_full.setText(Utils.stringForTime(time * 1000));
                    state = 1;
                    tv_time.setTextColor(getResources().getColor(R.color.red));
                    tv_time_full.setTextColor(getResources().getColor(R.color.red));
                    pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h_red));
                    tv_left_name.setText("休息");
                    iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                    iv_full1.setImageResource(R.drawable.icon_full_pause2);
                    downTimer = new DownTimer();
                    downTimer.setTotalTime(time * 1000);
                    downTimer.setIntervalTime(1000);
                    downTimer.setTimerLiener(new DownTimer.TimeListener() {
                        @Override
                        public void onFinish() {


                            pb_h.setProgress(100);
                            tv_time.setText(Utils.stringForTime(0));
                            tv_time_full.setText(Utils.stringForTime(0));
                            tv_time.setTextColor(getResources().getColor(R.color.top_green));
                            tv_time_full.setTextColor(getResources().getColor(R.color.top_green));
                            pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h));
                            tv_left_name.setText("第" + (groupPosition + 1) + "组");
                            iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                            iv_full1.setImageResource(R.drawable.icon_full_pause2);

                            state = 2;


                            playMusicStart();
                        }

                        @Override
                        public void onInterval(long remainTime) {
                            // Same percentage as next's rest bar: for example, 10 s with 4000 ms
                            // left gives (10 − 4) × 100 / 10 = 60.
                            pb_h.setProgress((int) ((time - remainTime / 1000) * 100 / time));
                            tv_time.setText(Utils.stringForTime((int) remainTime));
                            tv_time_full.setText(Utils.stringForTime((int) remainTime));
                        }
                    });
                    downTimer.start();
                } else {
                    isPlaying = true;
                    tv_time.setTextColor(getResources().getColor(R.color.top_green));
                    tv_time_full.setTextColor(getResources().getColor(R.color.top_green));
                    pb_h.setProgressDrawable(getResources().getDrawable(R.drawable.bg_pb_h));
                    iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                    iv_full1.setImageResource(R.drawable.icon_full_pause2);
                    tv_left_name.setText("第" + (groupPosition + 1) + "组");
                    state = 2;
                    playMusicStart();
                }
            }


        } else if (state == 1) {
            // The timer's own pause flag picks the direction, and isPlaying and the icons follow
            // it so the heart collection and the save button see the same state.
            if (downTimer.isPause()) {
                isPlaying = true;
                iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                iv_full1.setImageResource(R.drawable.icon_full_pause2);
                downTimer.resume();
            } else {
                isPlaying = false;
                iv_bottom3.setImageResource(R.drawable.icon_play_play3on);
                iv_full1.setImageResource(R.drawable.icon_full_play2);
                downTimer.pause();
            }
        } else if (state == 2) {
            // 2: video is playing
            if (vp.CURRENT_STATE == 2) {
                isPlaying = false;
                iv_bottom3.setImageResource(R.drawable.icon_play_play3on);
                iv_full1.setImageResource(R.drawable.icon_full_play2);
                downTimer.pause();
            } else {
                isPlaying = true;
                iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                iv_full1.setImageResource(R.drawable.icon_full_pause2);

                downTimer.resume();
            }
            vp.playOrPause();
        } else if (state == 3) {
            // Between-group rest from next behaves the same as the pre-group rest in state 1.
            if (downTimer.isPause()) {
                isPlaying = true;
                iv_bottom3.setImageResource(R.drawable.icon_play_pauseon);
                iv_full1.setImageResource(R.drawable.icon_full_pause2);
                downTimer.resume();
            } else {
                isPlaying = false;
                iv_bottom3.setImageResource(R.drawable.icon_play_play3on);
                iv_full1.setImageResource(R.drawable.icon_full_play2);
                downTimer.pause();
            }
        }
    }

    /**
     * Prepares the action's background music from musicUrl and calls start once it is ready. With
     * no URL, or if setting the source throws, it calls start at once without music. Any earlier
     * player is torn down first so only one exists.
     */
    private void playMusic() {
        if (!TextUtils.isEmpty(musicUrl)) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = new MediaPlayer();
            // Looping keeps the music going until a cue sound in playMusicStart or playMusicEnd
            // replaces this player.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.setDataSource(musicUrl);
            } catch (IOException e) {
                e.printStackTrace();
                mediaPlayer.release();
                mediaPlayer = null;
                start(time);
                return;
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // start is called only after prepareAsync reports ready, so the rest or group
                    // begins with the music already playing.
                    mediaPlayer.start();
                    start(time);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    start(time);
                }
            });
            // Preparation is asynchronous, and the prepared listener set above carries control on
            // to start.
            mediaPlayer.prepareAsync();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            start(time);
        }
    }

    /**
     * Plays the group's end cue (planGroupSpaceSound, a getMusic number) and calls next when it
     * completes. Without a cue it calls next at once. Any running player, background music
     * included, is released first.
     */
    private void playMusicEnd() {
        if (!TextUtils.isEmpty(groupslist.get(groupPosition).planGroupSpaceSound)) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // MediaPlayer.create uses a raw resource and returns an already prepared player, so
            // start can follow without prepareAsync.
            mediaPlayer = MediaPlayer.create(PlayingPlanActivity.this, getMusic(Integer.parseInt(groupslist.get(groupPosition).planGroupSpaceSound)));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    next();
                }
            });
            mediaPlayer.start();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            next();
        }
    }


    /**
     * Plays the group's start cue, then plays the video and starts the duration timer in palyOn.
     * Without a cue both begin at once. The cue player replaces the background music player.
     */
    private void playMusicStart() {
        /** 组播放前音乐*/
        if (!TextUtils.isEmpty(groupslist.get(groupPosition).planStartSound)) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mediaPlayer = MediaPlayer.create(PlayingPlanActivity.this, getMusic(Integer.parseInt(groupslist.get(groupPosition).planStartSound)));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // playOrPause runs only after the cue ends, so the video and the group's timer
                    // start together after the sound.
                    vp.playOrPause();
                    palyOn();
                }
            });
            mediaPlayer.start();
        } else {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            vp.playOrPause();
            palyOn();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vedio, menu);
        return true;
    }

    /**
     * action_1 switches to full screen, and all other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean b = true;
        switch (item.getItemId()) {

            case R.id.action_1:
                toFullScreen();
                break;
            default:
                b = super.onOptionsItemSelected(item);
        }
        return b;
    }

    /**
     * Shows the first action's title and texts, sets the round counter to count, and fetches its
     * groups without starting.
     */
    private void initData() {
        // A null item skips the texts but still fetches, and findGroupByAction then reads
        // list.get(position).action directly.
        if (list.get(position) != null) {
            setTitle(list.get(position).action.name);
            tv_title_full.setText(list.get(position).action.name);
            // Image and video paths from the plan item get the media host prefix. The fetch later
            // replaces videoURL with the server's value.
            imgUrl = "http://media.example/picture/" + list.get(position).action.image;
            videoURL = "http://media.example/" + list.get(position).action.video;
            tv_info_content.setText(list.get(position).action.descr);
            tv_info_notify.setText(list.get(position).action.regard);
        }
        tv_count.setText("" + count);
        findGroupByAction(time, false);
    }

    /**
     * Asks the server for the groups of list.get(position). On success it replaces groupslist, the
     * media URLs and the player source, resets groupPosition and state to 0, and calls start(time)
     * if ifStart is true. On failure it shows a toast and leaves the old groups and state in
     * place.
     */
    private void findGroupByAction(final int time, final boolean ifStart) {
        setTitle(list.get(position).action.name);
        tv_title_full.setText(list.get(position).action.name);
        LoginBean userdata = getMyApplication().getUserData();

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The request carries the user's getMessage value as uuid and the plan item's id.
        params.put("uuid", userdata.getMessage());
        params.put("id", "" + list.get(position).id);
        UIDataProcess.reqData(FindGroupByAction.class, params, null,
                new IResponseListener() {

                    @Override
                    public void onReqStart() {

                    }

                    @Override
                    public void onSuccess(Object data) {
                        FindGroupByAction f = (FindGroupByAction) data;
                        if (f != null) {
                            if (f.getSuccess()) {
                                // Cleared before adding, so a response with null groups leaves an
                                // empty list, and start then skips this action.
                                groupslist.clear();
                                if (f.action.groups != null) {
                                    groupslist.addAll(f.action.groups);
                                }
                                // position is read when the response arrives, so it reflects any
                                // change made while the request was pending.
                                imgUrl = "http://media.example/picture/" + list.get(position).action.image;
                                // The video URL from the response is used as is, unlike the
                                // prefixed image and music paths.
                                videoURL = f.action.video;


                                // An empty music value clears musicUrl, so playMusic then starts
                                // without background music.
                                if (!TextUtils.isEmpty(f.action.music)) {
                                    musicUrl = "http://media.example/" + f.action.music;
                                } else {
                                    musicUrl = "";
                                }
                                // Points the player at the new clip and cover image. It does not
                                // play until playMusicStart calls playOrPause.
                                vp.setUp(videoURL
                                        , imgUrl
                                        , ""
                                        , false);
                                // Resetting state to 0 makes the next start call begin this action
                                // instead of toggling a leftover pause.
                                groupSize = groupslist.size();
                                groupPosition = 0;
                                state = 0;
                                if (groupSize > 0) {
                                    // Shows the first group's repetitions, weight and distance.
                                    // Without groups the previous text stays.
                                    tv_info.setText("重复：" + groupslist.get(groupPosition).planTimes + "次   重量：" + groupslist.get(groupPosition).planWeight + "公斤   距离：" + groupslist.get(groupPosition).planDistance + "米");
                                }
                                // With ifStart, start receives the rest time passed in by the
                                // caller, such as the last group's interval from the skip buttons
                                // or next.
                                if (ifStart) {
                                    start(time);
                                }
                            } else {
                                showToast("请求操作失败");
                            }
                        }
                    }

                    @Override
                    public void onRuning(Object o) {
                    }

                    @Override
                    public void onFailure(Object o) {
                        showToast("请求操作失败");

                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }


    /**
     * Switches to landscape without the status bar, hides the scroll info, toolbar and bottom bar,
     * shows the full-screen controls and stretches the player to fill the parent.
     */
    private void toFullScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        }
        sv.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        ll_bottom.setVisibility(View.GONE);
        ll_full.setVisibility(View.VISIBLE);
        rl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        isFullScreen = true;

    }

    /**
     * Reverses toFullScreen, sizing the player to the display width and 200dp high. onBackPressed
     * relies on isFullScreen to tell these modes apart.
     */
    private void toDefaultScreen() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        sv.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        ll_bottom.setVisibility(View.VISIBLE);
        rl.setLayoutParams(new LinearLayout.LayoutParams(diaplayWidth, Utils.dip2px(this, 200)));
        ll_full.setVisibility(View.GONE);
        isFullScreen = false;
    }

    /**
     * In full screen, back only returns to the normal layout, and a second back leaves the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            toDefaultScreen();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Receives heart values from the Bluetooth callback as msg.what and runs on the thread that
     * created the activity, which owns tv_xl.
     */
    private Handler xlHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int heart = msg.what;
            tv_xl.setText("" + heart);
            // The zone color is recomputed for each reading from the current profile values.
            getHeartTip(heart);
        }
    };


}
