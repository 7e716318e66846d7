/*
 * Runs the live-room chat on a tribe (group) of the Alibaba mobile IM SDK. onCreate reads the
 * tribe id and joins the tribe. When the join call returns, whether it succeeded or failed,
 * initTribeConversation opens the conversation, loads recent history and fetches the member list.
 * Tribe pushes for this tribe, together with the join, quit, praise and text handlers, all build
 * TCChatEntity rows and pass them through notifyMsg, which appends on mHandler's thread and trims
 * the list. Listeners registered in initView, joinRoom and initTribeConversation are removed in
 * onDestroyView and onDestroy, and onDestroy also leaves the tribe.
 */
package com.ixvovan.ecartoon.live;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IYWTribePushListener;
import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天界面
 */
public class LiveChatFM extends BaseFragment {
    /**
     * Arguments key for the tribe id, read back in initData.
     */
    private static final String TRIBE_ID = "tribe_id";
    private TextView confirmBtn;
    private EditText messageTextView;
    /**
     * Mirrors the checked state of the barrage switch.
     */
    private boolean mDanmuOpen = false;

    /**
     * Backing list shared with TCChatMsgAdapter; in this class it is changed only inside the
     * runnable that notifyMsg posts.
     */
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<TCChatEntity>();
    /**
     * Bound to the looper of the thread that constructs the fragment; SDK callbacks post through
     * it before touching the list or initTribeConversation.
     */
    protected Handler mHandler = new Handler();
    private LinearLayout mBarrageArea;
    private TCChatMsgAdapter mChatMsgListAdapter;
    private ListView mListViewMsg;
    private YWIMCore imCore;
    /**
     * Tribe id kept as a decimal string and passed through Long.parseLong for every SDK call, so a
     * non-numeric id throws NumberFormatException.
     */
    private String mTribeId;
    private LoginBean userData;
    private YWConversation conversation;
    private InputMethodManager imm;
    /**
     * Null until getMembersFromServer succeeds; until then getNickNameByID returns raw user ids.
     */
    private List<YWTribeMember> members;
    /**
     * The three listener fields are kept only so they can be unregistered in onDestroyView and
     * onDestroy.
     */
    private IYWTribePushListener mTribePushListener;
    private IYWTribeChangeListener mTribeChangeListener;
    private IYWMessageListener mMessageListener;

    /**
     * Only the tribe id goes into the arguments.
     */
    public static LiveChatFM newInstance(String tribeId, String name, String gongGao) {
        LiveChatFM fragment = new LiveChatFM();
        Bundle args = new Bundle();
        args.putString(TRIBE_ID, tribeId);
        fragment.setArguments(args);
        return fragment;
    }

    private void initData() {
        if (getArguments() != null) {
            mTribeId = getArguments().getString(TRIBE_ID);
        }
        // imCore must be set here before joinRoom uses it.
        imCore = MyApp.getInstance().getmIMKit().getIMCore();
        userData = MyApp.getInstance().getUserInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        // The join starts before any view exists; incoming tribe pushes are only handled after
        // initView registers the push listener.
        joinRoom();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = mInflater.inflate(R.layout.fragment_chat, null);
        initView(mView);
        return mView;
    }

    protected void initView(View rootView) {
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        messageTextView = (EditText) rootView.findViewById(R.id.et_input_message);
        messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        messageTextView.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);//去掉编辑框背景的下划线
        confirmBtn = (TextView) rootView.findViewById(R.id.confrim_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming makes whitespace-only input count as empty, which shows the prompt
                // toast instead of sending.
                String msg = messageTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(msg)) {
                    // The keyboard is dismissed from the input's window before sendMsg adds the
                    // local echo.
                    imm.showSoftInput(messageTextView, InputMethodManager.SHOW_FORCED);
                    imm.hideSoftInputFromWindow(messageTextView.getWindowToken(), 0);
                    sendMsg(msg);
                } else
                    showToast("请输入要发送的文本");
            }
        });

        final CheckBox barrageBtn = (CheckBox) rootView.findViewById(R.id.barrage_btn);
        barrageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch background follows its checked state on every click.
                mDanmuOpen = barrageBtn.isChecked();
                if (barrageBtn.isChecked()) {
                    barrageBtn.setBackgroundResource(R.drawable.barrage_slider_on);
                } else {
                    barrageBtn.setBackgroundResource(R.drawable.barrage_slider_off);
                }
            }
        });
        mListViewMsg = (ListView) rootView.findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mChatMsgListAdapter = new TCChatMsgAdapter(getActivity(), mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
        //注册监听
        IYWConversationService conversationService = imCore.getConversationService();
        // Registered again each time the view is created and removed in onDestroyView, so view
        // recreation does not stack listeners.
        conversationService.addTribePushListener(mTribePushListener = new IYWTribePushListener() {
            @Override
            public void onPushMessage(YWTribe ywTribe, List<YWMessage> msgList) {
                KLog.w(msgList);
                // The listener sits on the conversation service, not on one tribe, so pushes are
                // filtered by comparing the tribe's numeric id, as a string, with mTribeId.
                if (TextUtils.equals(mTribeId, String.valueOf(ywTribe.getTribeId()))) {
                    for (int i = 0; i < msgList.size(); i++) {
                        YWMessage msg = msgList.get(i);
                        // The author is shown by tribe display name once members is loaded,
                        // otherwise by raw user id.
                        handleTextMsg(getNickNameByID(msg.getAuthorUserId()), msg.getMessageBody().getContent());
                    }
                }
            }
        });
    }

    /**
     * Can be called from SDK callback threads, because the append runs on mHandler's thread. Once
     * the list holds more than 1000 rows, the oldest are removed down to 900 first. For example,
     * at 1001 rows, 101 are dropped and the new row makes 901.
     */
    public void notifyMsg(final TCChatEntity entity) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mArrayListChatEntity.size() > 1000) {
                    while (mArrayListChatEntity.size() > 900) {
                        mArrayListChatEntity.remove(0);
                    }
                }
                mArrayListChatEntity.add(entity);
                // The adapter is notified on the same thread that changed its list.
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void handleMemberJoinMsg(Member userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        // An empty-string nick falls back to the member id in the notice text.
        if (userInfo.getNick().equals(""))
            entity.setContext(userInfo.getId() + "加入直播");
        else
            entity.setContext(userInfo.getNick() + "加入直播");
        // Row types used here: 0 for chat text, 1 for join and praise notices, 2 for quit notices.
        entity.setType(1);
        notifyMsg(entity);
    }

    public void handleMemberQuitMsg(Member userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if (userInfo.getNick().equals(""))
            entity.setContext(userInfo.getId() + "退出直播");
        else
            entity.setContext(userInfo.getNick() + "退出直播");
        // The same nick fallback as the join notice, but with type 2.
        entity.setType(2);
        notifyMsg(entity);
    }

    /**
     * Praise shows the given name as sender with a type 1 notice row.
     */
    public void handlePraiseMsg(String name) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(name);
        entity.setContext("点了个赞");
        entity.setType(1);
        notifyMsg(entity);
    }

    /**
     * Plain chat rows are type 0, with the sender name as given.
     */
    public void handleTextMsg(String name, String text) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(name);
        entity.setContext(text);
        entity.setType(0);
        notifyMsg(entity);
    }

    /**
     * Does nothing when mTribeId is empty, so no tribe listener is added and no conversation is
     * opened.
     */
    public void joinRoom() {
        if (!TextUtils.isEmpty(mTribeId)) {
            // Of these callbacks only onUserJoin acts; the listener stays registered until
            // onDestroy.
            imCore.getTribeService().addTribeListener(mTribeChangeListener = new IYWTribeChangeListener() {
                @Override
                public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {

                }

                @Override
                public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    Log.e("LIVE", "YWTribeMember" + "    " + ywTribeMember.getTribeNick());
                    Log.e("LIVE", "ywTribe" + "    " + ywTribe.getTribeName());

                    // Joins that arrive before the member list is fetched are dropped, since
                    // members is still null; later joiners are appended so that getNickNameByID
                    // can resolve them.
                    if (members != null && ywTribeMember != null) {
                        members.add(ywTribeMember);
                    }

                }

                @Override
                public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {

                }

                @Override
                public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {

                }

                @Override
                public void onTribeDestroyed(YWTribe ywTribe) {

                }

                @Override
                public void onTribeInfoUpdated(YWTribe ywTribe) {

                }

                @Override
                public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

                }

                @Override
                public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {

                }
            });
            // Both success and error post initTribeConversation to mHandler, so a failed join
            // still opens the conversation.
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initTribeConversation();
                        }
                    });
                }

                @Override
                public void onError(int i, String s) {
                    KLog.w(s);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            initTribeConversation();
                        }
                    });
                }

                @Override
                public void onProgress(int i) {

                }
            };
            imCore.getTribeService().joinTribe(callback, Long.parseLong(mTribeId));

        }
    }


    /**
     * Leaves the tribe asynchronously with results only logged, then requests the tribe list from
     * the server with a callback that does nothing.
     */
    public void quitRoom() {

        if (!TextUtils.isEmpty(mTribeId)) {

            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    KLog.w(objects[0].toString());
                }

                @Override
                public void onError(int i, String s) {
                    KLog.w(s);
                }

                @Override
                public void onProgress(int i) {

                }
            };
            imCore.getTribeService().exitFromTribe(callback, Long.parseLong(mTribeId));
            imCore.getTribeService().getAllTribesFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {

                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i) {

                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The push listener goes away with the view, matching its registration in initView.
        if (mTribePushListener != null) {
            imCore.getConversationService().removeTribePushListener(mTribePushListener);
            mTribePushListener = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tribe and message listeners last until onDestroy, because they were added from
        // onCreate's join flow rather than from the view.
        if (mTribeChangeListener != null) {
            imCore.getTribeService().removeTribeListener(mTribeChangeListener);
            mTribeChangeListener = null;
        }
        if (mMessageListener != null) {
            // mMessageListener is only set after a non-null conversation check, so conversation is
            // set whenever this branch runs.
            conversation.getMessageLoader().removeMessageListener(mMessageListener);
            mMessageListener = null;
        }
        quitRoom();
    }

    /**
     * Reuses the tribe's existing conversation or creates one. It then fetches the tribe and sets
     * it to receive messages without alerts, adds a logging message listener, loads recent history
     * and finally fetches the members.
     */
    private void initTribeConversation() {
        conversation = imCore.getConversationService()
                .getTribeConversation(Long.parseLong(mTribeId));
        if (conversation == null) {
            conversation = imCore.getConversationService()
                    .getConversationCreater()
                    .createTribeConversation(Long.parseLong(mTribeId));
        }
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                // Only the first returned object is treated as the tribe; an empty result skips
                // the alert setting.
                if (objects.length > 0) {
                    YWTribe tribe = (YWTribe) objects[0];
                    imCore.getTribeService().receiveNotAlertTribeMsg(tribe, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {

                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                }
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i) {

            }
        };

        imCore.getTribeService().getTribeFromServer(callback, Long.parseLong(mTribeId));
        if (conversation != null) {
            conversation.getMessageLoader().addMessageListener(mMessageListener = new IYWMessageListener() {
                @Override
                public void onItemUpdated() {
                    KLog.w("onItemUpdated");
                }

                @Override
                public void onItemComing() {
                    KLog.w("onItemComing");
                }

                @Override
                public void onInputStatus(byte statusCode) {

                }
            });
        }

        // Requests up to 20 recent messages; the result is only logged and is not added to the
        // chat list.
        conversation.getMessageLoader().loadMessage(20, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                KLog.w(objects[0]);
            }

            @Override
            public void onError(int i, String s) {
                KLog.w(s);
            }

            @Override
            public void onProgress(int i) {

            }
        });

        // Members are fetched last, so pushes that arrive earlier show raw user ids.
        getAllMember();
    }

    /**
     * The text is echoed into the local list at once, whatever the send outcome. With no
     * conversation it is shown but never sent, and the input box is cleared only when the send
     * succeeds.
     */
    public void sendMsg(String msg) {
        YWMessage message = YWMessageChannel.createTextMessage(msg);
        handleTextMsg(userData.name, message.getMessageBody().getContent());

        if (conversation != null) {
            conversation.getMessageSender().sendMessage(message, 10L, new IWxCallback() {
                @Override
                public void onSuccess(Object... objects) {
                    messageTextView.setText("");
                }

                @Override
                public void onProgress(int i) {

                }

                @Override
                public void onError(int i, String s) {
                    KLog.w(s);
                }
            });
        }
    }


    /**
     * Linear search that returns the show name of the first member whose userId equals id, or id
     * itself when there is no match or no list yet.
     */
    private String getNickNameByID(String id) {
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUserId().equals(id))
                    return members.get(i).getTribeMemberShowName(true);
            }
        }
        return id;
    }

    /**
     * On success members is replaced by the server list, which discards any joiners that
     * onUserJoin appended earlier.
     */
    private void getAllMember() {
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                members = (List<YWTribeMember>) objects[0];
                KLog.w(members.size());
            }

            @Override
            public void onProgress(int i) {

            }

            @Override
            public void onError(int i, String s) {

            }

        };
        imCore.getTribeService().getMembersFromServer(callback, Long.parseLong(mTribeId));
    }

    /**
     * For each loaded member whose userId matches the logged-in user, sets that tribe nick to
     * userData.name; does nothing while members is null.
     */
    private void modifyNickName() {
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                if (members.get(i).getUserId().equals(userData.getId())) {
                    imCore.getTribeService().modifyTribeUserNick(Long.parseLong(mTribeId), members.get(i), userData.name, new IWxCallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            showToast("修改昵称成功");
                        }

                        @Override
                        public void onError(int i, String s) {

                        }

                        @Override
                        public void onProgress(int i) {

                        }
                    });
                }
            }
        }
    }
}
