/*
 * Fragment for a live-room chat backed by an IM tribe (group). onViewCreated reads the tribe id,
 * user name and notice from its arguments, fetches the IM services and builds the views, then
 * either loads the tribe from the server or creates one. QunCallBack's success then records the
 * tribe id, resolves the tribe conversation on the main looper, registers message and tribe
 * listeners that only log, and requests the member list. QunUserCallBack then joins the tribe if
 * the logged-in user is not a member. Chat rows come in through the handle* methods, which build
 * TCChatEntity values and append them via notifyMsg; onDestroy unregisters the listeners.
 */
package com.ixvovan.ecartoon.live.push;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMCore;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWMessageChannel;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;
import com.ixvovan.ecartoon.BaseFragment;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.R;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.ixvovan.ecartoon.bean.Member;
import com.ixvovan.ecartoon.live.TCChatEntity;
import com.ixvovan.ecartoon.live.TCChatMsgAdapter;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

public class LiveChatFMNew extends BaseFragment {

    private EditText messageTextView;
    private TextView confirmBtn;
    private TCChatMsgAdapter mChatMsgListAdapter;
    private LinearLayout mBarrageArea;
    private ListView mListViewMsg;

    private LoginBean userData;
    /**
     * Backing list handed to TCChatMsgAdapter in initView; it is changed only inside notifyMsg's
     * posted runnable, which then refreshes the adapter.
     */
    private ArrayList<TCChatEntity> mArrayListChatEntity = new ArrayList<>();
    /**
     * Tied to the looper of the thread that constructs the fragment, whereas handler below is
     * pinned to the main looper and is the one QunCallBack uses for the conversation setup.
     */
    protected Handler mHandler = new Handler();
    private Handler handler = new Handler(Looper.getMainLooper());

    private YWIMCore imCore;
    private IYWTribeService tribeService;
    /**
     * Starts from the argument id, if any, and is overwritten in QunCallBack with the id the
     * server returns, which for a newly created tribe is the only source of the id.
     */
    private long currentTribeId;
    private IYWConversationService conversationService;
    /**
     * Null until QunCallBack's main-thread runnable sets it; while null, sendMsg returns without
     * sending.
     */
    private YWConversation conversation;
    private IYWMessageListener messageListener;
    private IYWTribeChangeListener tribeListener;

    private String mTribeId;
    private String mUserName;
    private String mGongGao;

    private static final String TRIBE_tribeId = "TRIBE_tribeId";
    private static final String TRIBE_userName = "TRIBE_userName";
    private static final String TRIBE_gongGao = "TRIBE_gongGao";

    /**
     * The three values travel in the arguments bundle under the keys above and are read back in
     * onViewCreated.
     */
    public static LiveChatFMNew newInstance(String tribeId, String userName, String gongGao) {
        LiveChatFMNew fragment = new LiveChatFMNew();
        Bundle args = new Bundle();
        args.putString(TRIBE_tribeId, tribeId);
        args.putString(TRIBE_userName, userName);
        args.putString(TRIBE_gongGao, gongGao);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root parameters are not resolved against
        // container.
        mView = mInflater.inflate(R.layout.fragment_chat, null);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mTribeId = getArguments().getString(TRIBE_tribeId);
            mUserName = getArguments().getString(TRIBE_userName);
            mGongGao = getArguments().getString(TRIBE_gongGao);
        }
        // 没有群id时由initData建群
        if (!TextUtils.isEmpty(mTribeId)) {
            // A non-numeric id makes Long.parseLong throw here, before any view is set up.
            currentTribeId = Long.parseLong(mTribeId);
        }
        imCore = MyApp.getInstance().getmIMKit().getIMCore();
        tribeService = imCore.getTribeService();
        conversationService = imCore.getConversationService();
        userData = MyApp.getInstance().getUserInfo();

        // initView runs first so the input field and adapter exist before initData starts the IM
        // requests whose callbacks lead to sending and listing.
        initView(view);
        initData();
    }

    private void initData() {
        if (!TextUtils.isEmpty(mTribeId)) {
            // A load passes isByLoad true so that a failed lookup falls back to creating a tribe;
            // a creation passes false so its failure is not retried.
            tribeService.getTribeFromServer(new QunCallBack(true), Long.parseLong(mTribeId));
        } else {
            createGroup(new QunCallBack(false));
        }
    }

    private void createGroup(QunCallBack qunCreateCallBack) {
        YWTribeCreationParam tribeCreationParam = new YWTribeCreationParam();
        // The name is mUserName followed by 的直播间, and the notice comes from the gongGao argument.
        tribeCreationParam.setTribeName(mUserName + "的直播间");
        tribeCreationParam.setNotice(mGongGao);
        List<String> strings = new ArrayList<>();
        strings.add(userData.id);
        strings.add(userData.id);
        tribeCreationParam.setUsers(strings);
        tribeCreationParam.setTribeType(YWTribeType.CHATTING_GROUP);
        tribeService.createTribe(qunCreateCallBack, tribeCreationParam);
    }

    protected void initView(View rootView) {

        messageTextView = (EditText) rootView.findViewById(R.id.et_input_message);
        messageTextView.setInputType(InputType.TYPE_CLASS_TEXT);
        // PorterDuff CLEAR ignores the colour and clears every pixel, hiding the EditText's
        // background drawable.
        messageTextView.getBackground().setColorFilter(getResources().getColor(R.color.transparent), PorterDuff.Mode.CLEAR);
        confirmBtn = (TextView) rootView.findViewById(R.id.confrim_btn);
        confirmBtn.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows the toast
                // instead of sending.
                String tvMsg = messageTextView.getText().toString().trim();
                if (!TextUtils.isEmpty(tvMsg)) {
                    hideSoftInput();
                    sendMsg(tvMsg);
                } else {
                    showToast("请输入要发送的文本");
                }
            }
        });
        mListViewMsg = (ListView) rootView.findViewById(R.id.im_msg_listview);
        mListViewMsg.setVisibility(View.VISIBLE);
        mChatMsgListAdapter = new TCChatMsgAdapter(getActivity(), mArrayListChatEntity);
        mListViewMsg.setAdapter(mChatMsgListAdapter);
    }

    /**
     * Callable from any thread; the list and adapter are touched only inside the runnable posted
     * to mHandler. Past 1000 rows the oldest are dropped until 900 remain: at 1001 rows, 101 are
     * removed, then the new row makes 901, so the list never exceeds 1001.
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
                mChatMsgListAdapter.notifyDataSetChanged();
            }
        });
    }

    public void handleMemberJoinMsg(Member userInfo) {
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        // Only an empty nick falls back to the id; e.g. nick "" and id 42 give "42加入直播".
        if (userInfo.getNick().equals("")) {
            entity.setContext(userInfo.getId() + "加入直播");
        }  else {
            entity.setContext(userInfo.getNick() + "加入直播");
        }
        // Join rows use type 1 and quit rows type 2; both carry the literal sender 通知.
        entity.setType(1);
        notifyMsg(entity);
    }

    public void handleMemberQuitMsg(Member userInfo){
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName("通知");
        if (userInfo.getNick().equals("")) {
            entity.setContext(userInfo.getId() + "退出直播");
        }  else {
            entity.setContext(userInfo.getNick() + "退出直播");
        }
        entity.setType(2);
        notifyMsg(entity);
    }

    /**
     * Here the given name is the sender and the row text is fixed, so the adapter shows it as a
     * type-1 notification.
     */
    public void handlePraiseMsg(String name){
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(name);
        entity.setContext("点了个赞");
        entity.setType(1);
        notifyMsg(entity);
    }

    /**
     * Ordinary chat line, marked type 0.
     */
    public void handleTextMsg(String nick, String msg){
        TCChatEntity entity = new TCChatEntity();
        entity.setSenderName(nick);
        entity.setContext(msg);
        entity.setType(0);
        notifyMsg(entity);
    }

    /**
     * 退出群
     */
    public void quitRoom() {
        // Checks only the argument id, so a tribe created by createGroup, which only sets
        // currentTribeId, is not left by this method.
        if (!TextUtils.isEmpty(mTribeId)) {
            IWxCallback callback = new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                    KLog.w(result[0].toString());
                }

                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onError(int code, String info) {
                    KLog.w(info);
                }
            };
            // The exit request and the refresh of all tribes are issued back to back; the refresh
            // does not wait for the exit, and its result is ignored.
            imCore.getTribeService().exitFromTribe(callback, Long.parseLong(mTribeId));
            imCore.getTribeService().getAllTribesFromServer(new IWxCallback() {
                @Override
                public void onSuccess(Object... result) {
                }

                @Override
                public void onError(int code, String info) {
                }

                @Override
                public void onProgress(int progress) {
                }

            });
        }
    }

    @Override
    public void onDestroy() {
        // Both listeners are assigned only after QunCallBack succeeds, so either may still be null
        // if the fragment is destroyed before the tribe loads.
        if (conversation != null && messageListener != null) {
            conversation.getMessageLoader().removeMessageListener(messageListener);
        }
        if (tribeService != null && tribeListener != null) {
            tribeService.removeTribeListener(tribeListener);
        }
        super.onDestroy();
    }

    /**
     * 发送消息
     */
    public void sendMsg(String msg) {
        if (conversation == null) {
            return;
        }
        YWMessage message = YWMessageChannel.createTextMessage(msg);
        // Sends only once QunCallBack has set conversation. The input is left untouched before
        // that and on error, so the user can resend.
        conversation.getMessageSender().sendMessage(message, 10L, new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {
                messageTextView.setText("");
            }

            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    public void hideSoftInput() {
        try {
            // When nothing has focus a new, unattached View stands in for the token source. Any
            // exception, such as getActivity() returning null after detach, is caught and printed.
            View view = this.getActivity().getCurrentFocus();
            if (view == null) {
                view = new View(getContext());
            }
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the load and create paths; isByLoad records which one started it, so that onError
     * can decide whether to fall back.
     */
    class QunCallBack implements IWxCallback {

        private final boolean isByLoad;

        public QunCallBack(boolean byLoad) {
            isByLoad = byLoad;
        }

        @Override
        public void onSuccess(Object... result) {
            // Takes the first result as the tribe; for both load and create its id replaces
            // currentTribeId.
            YWTribe tribe = (YWTribe) result[0];
            currentTribeId = tribe.getTribeId();
            // Only the conversation setup is posted to the main looper; the tribe listener and
            // member request below run straight away on the callback's thread, possibly before
            // conversation is set.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 获取群会话，不存在则创建
                    conversation = conversationService.getTribeConversation(currentTribeId);
                    // Reuses the stored tribe conversation when one exists and creates it
                    // otherwise, so conversation is non-null before the listener is added.
                    if (conversation == null) {
                        conversation = conversationService.getConversationCreater().createTribeConversation(currentTribeId);
                    }
                    // The listener only logs; incoming messages are not turned into chat rows
                    // here.
                    messageListener = new IYWMessageListener() {
                        @Override
                        public void onItemUpdated() {
                            KLog.e("onItemUpdated");
                        }

                        @Override
                        public void onItemComing() {
                            KLog.e("onItemComing");
                        }

                        @Override
                        public void onInputStatus(byte input) {
                            KLog.e("onInputStatus" + input);
                        }
                    };
                    conversation.getMessageLoader().addMessageListener(messageListener);

                }
            });
            // 监听群变化
            tribeListener = new IYWTribeChangeListener() {
                @Override
                public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onInvite" + ywTribeMember);
                }

                @Override
                public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onUserJoin" + ywTribeMember);
                }

                @Override
                public void onUserQuit(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onUserQuit" + ywTribeMember);
                }

                @Override
                public void onUserRemoved(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onUserRemoved" + ywTribeMember);
                }

                @Override
                public void onTribeDestroyed(YWTribe ywTribe) {
                    KLog.e("onTribeDestroyed" + ywTribe);
                }

                @Override
                public void onTribeInfoUpdated(YWTribe ywTribe) {
                    KLog.e("onTribeInfoUpdated" + ywTribe);
                }

                @Override
                public void onTribeManagerChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onTribeManagerChanged" + ywTribeMember);
                }

                @Override
                public void onTribeRoleChanged(YWTribe ywTribe, YWTribeMember ywTribeMember) {
                    KLog.e("onTribeRoleChanged" + ywTribeMember);
                }
            };
            tribeService.addTribeListener(tribeListener);
            // Uses the id just returned by the server, so a newly created tribe is queried rather
            // than the argument id.
            tribeService.getMembersFromServer(new QunUserCallBack(), currentTribeId);
        }

        @Override
        public void onProgress(int i) {
        }

        @Override
        public void onError(int i, String s) {
            // Only a load failure falls back to creation; a failed creation ends here, leaving
            // conversation null so sendMsg stays a no-op.
            if (isByLoad) {
                createGroup(new QunCallBack(false));
            }
        }
    }

    class QunUserCallBack implements IWxCallback {
        @Override
        public void onSuccess(Object... result) {
            // An empty result or a first element that is not a List is ignored, so no join is
            // attempted.
            if (result.length > 0) {
                Object object = result[0];
                if (object != null && object instanceof List) {
                    List<YWTribeMember> tribeMembers = (List<YWTribeMember>) object;
                    boolean isExit = false;
                    // Linear scan matching member user ids against the logged-in id with the
                    // null-tolerant TextUtils.equals, stopping at the first match.
                    for (YWTribeMember tribeMember : tribeMembers) {
                        String userId = tribeMember.getUserId();
                        String showName = tribeMember.getShowName();
                        String tribeNick = tribeMember.getTribeNick();
                        KLog.e("userId  " + userId + " showName " + showName + "   tribeNick " + tribeNick);
                        if (TextUtils.equals(userId, userData.id)) {
                            isExit = true;
                            break;
                        }
                    }
                    // E.g. members with ids a and b and a logged-in id c leave isExit false, so
                    // joinTribe is requested; its outcome is only logged on success.
                    if (!isExit) {
                        tribeService.joinTribe(new IWxCallback() {// 当前用户不在群内时加入
                            @Override
                            public void onSuccess(Object... objects) {
                                KLog.e("joinTribe  onSuccess" + objects);
                            }

                            @Override
                            public void onError(int i, String s) {
                            }

                            @Override
                            public void onProgress(int i) {
                            }
                        }, currentTribeId);
                    }
                }
            }
        }

        @Override
        public void onError(int i, String s) {
        }

        @Override
        public void onProgress(int i) {
        }
    }
}
