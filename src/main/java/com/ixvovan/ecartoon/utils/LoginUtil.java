/*
 * Signs the user in against the app server, then into the IM kit, and moves on to the next screen.
 * autoLogin reads the stored loginFlag from preferences. A value of 0 opens the login screen, 1
 * replays the stored username and MD5-hashed password, and any other value replays the stored
 * third-party account fields; every non-zero path ends in login. login sends the request on the IO
 * thread and handles the reply on the main thread. On success it saves user info and credentials;
 * on failure it reopens the login screen unless page is 2. After IM login succeeds, it registers
 * static push, conversation and tribe listeners, removing earlier registrations first so repeated
 * logins do not stack them.
 */
package com.ixvovan.ecartoon.utils;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.mobileim.IYWLoginService;
import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomMessageBody;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.ixvovan.ecartoon.BaseActivity;
import com.ixvovan.ecartoon.DataRetrofit;
import com.ixvovan.ecartoon.MyApp;
import com.ixvovan.ecartoon.activity.CompleteActivity;
import com.ixvovan.ecartoon.activity.LoginActivity;
import com.ixvovan.ecartoon.activity.MainActivity;
import com.ixvovan.ecartoon.alibabacustom.CustomConversationHelper;
import com.ixvovan.ecartoon.bean.LoginBean;
import com.jmvc.util.Md5;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LoginUtil {
    private BaseActivity activity;
    private Map<String, Object> params;
    /**
     * Caller's screen code. 1 suppresses the progress dialog, 2 keeps the current screen after a
     * failed login, and 3 suppresses navigation after a successful login.
     */
    private int page;
    /**
     * Shared by all instances, so the remove-then-add in addTribeListener finds the same object
     * and leaves exactly one registration.
     */
    private static final TribeChangeListener sTribeListener = new TribeChangeListener();
    /**
     * Replaced on each addPushMessageListener call after the previous listener is unregistered.
     */
    private static IYWConversationListener sConversationListener;

    public LoginUtil(BaseActivity activity, int page) {
        this.activity = activity;
        params = new LinkedHashMap<>();
        this.page = page;
    }

    public void autoLogin() {
        int loginFlag = MyApp.getInstance().getPou().getInt("loginFlag", 0);
        // No saved login type means there is nothing to replay, so the user goes straight to the
        // login screen and this screen closes.
        if(loginFlag == 0) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }else{
            Map<String,String> params = new HashMap<>();
            if(loginFlag == 1) {
                params.put("username",MyApp.getInstance().getPou().getString("username",""));
                // The stored password is plain text. It is hashed here for the request, but the
                // unhashed value is passed to login so it can be stored again unchanged.
                params.put("password",Md5.MD5(MyApp.getInstance().getPou().getString("password","")));
            }else{
                params.put("thirdType",MyApp.getInstance().getPou().getString("thirdType",""));
                params.put("thirdId",MyApp.getInstance().getPou().getString("thirdId",""));
                params.put("unionid",MyApp.getInstance().getPou().getString("unionid",""));
                params.put("url",MyApp.getInstance().getPou().getString("url",""));
                params.put("nick",MyApp.getInstance().getPou().getString("nick",""));
            }

            login(params,loginFlag,MyApp.getInstance().getPou().getString("password",""));
        }
    }

    /**
     * params is sent as the request body. loginFlag selects which fields are persisted on success:
     * 1 stores username and password, and any other value stores the third-party fields. password
     * is the plain value stored for flag 1.
     */
    public void login(final Map<String, String> params, final int loginFlag, final String password) {
        DataRetrofit.getService()
                .login(params)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Placed after subscribeOn, so this runs on the thread that calls login
                        // rather than the IO thread, which lets it show a dialog.
                        if(page!=1) {
                            activity.showProgressDialog();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LoginBean>() {
                    @Override
                    public void onCompleted() {
                        // The dialog is also removed in onError, because onCompleted is not
                        // delivered after an error.
                        activity.removeProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        activity.removeProgressDialog();
                        activity.handleError(e);
                        // With page 2 the user stays on the current screen. Any other value
                        // replaces it with the login screen, and SINGLE_TOP reuses a login screen
                        // already on top.
                        if(page!=2) {
                            Intent aIntent = new Intent(activity, LoginActivity.class);
                            aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            activity.startActivity(aIntent);
                            activity.finish();
                        }
                    }

                    @Override
                    public void onNext(LoginBean bean) {
                        // A reply with success false is routed to handleErrorStatus with the
                        // server's code and message, then follows the same redirect rule as
                        // onError.
                        if (bean.success) {
                            MyApp.getInstance().setUserInfo(bean);
                            // loginFlag 3 skips IM login and location start but still saves the
                            // third-party fields and navigates like the other flags.
                            if(loginFlag != 3) {
                                // The IM kit is keyed by the server-supplied taobaoid and stored
                                // in MyApp, where the listener helpers and the push handler read
                                // it back.
                                YWIMKit mIMKit = (YWIMKit) YWAPI.getIMKitInstance(bean.taobaoid, "YOUR_APP_KEY");
                                MyApp.getInstance().setmIMKit(mIMKit);
                                MyApp.getInstance().startLocation();
                                String userid = bean.taobaoid;
                                String password = bean.taobaopwd;
                                final IYWLoginService loginService = mIMKit.getLoginService();
                                // IM credentials come from the login reply, not from the user's
                                // own username and password.
                                final YWLoginParam loginParam = YWLoginParam.createLoginParam(userid, password);
                                // 开始登录
                                loginService.login(loginParam, new IWxCallback() {

                                    // Listeners are attached only after IM login succeeds. IM
                                    // progress and errors are ignored and do not change the
                                    // outcome of the app login.
                                    @Override
                                    public void onSuccess(Object... result) {
                                        // 添加接收消息回调
                                        addPushMessageListener();
                                        addTribeListener();
                                    }

                                    @Override
                                    public void onProgress(int progress) {
                                    }

                                    @Override
                                    public void onError(int errCode, String description) {
                                    }
                                });
                            }
                            // Saved only after the server accepts the login, so a rejected attempt
                            // does not overwrite credentials stored by an earlier success.
                            MyApp.getInstance().getPou().setInt("loginFlag", loginFlag);
                            if (loginFlag == 1) {
                                MyApp.getInstance().getPou().setString("username", params.get("username"));
                                MyApp.getInstance().getPou().setString("password", password);
                            } else {
                                MyApp.getInstance().getPou().setString("thirdType", params.get("thirdType"));
                                MyApp.getInstance().getPou().setString("thirdId", params.get("thirdId"));
                                MyApp.getInstance().getPou().setString("unionid", params.get("unionid"));
                                MyApp.getInstance().getPou().setString("url", params.get("url"));
                                MyApp.getInstance().getPou().setString("nick", params.get("nick"));
                            }
                            // Page 3 stays where it is. Otherwise, an empty sex field opens
                            // CompleteActivity and leaves the current screen open, passing the
                            // third-party nick when this is not a password login. A filled profile
                            // opens MainActivity with CLEAR_TOP and closes this screen.
                            if(page != 3) {
                                if (TextUtils.isEmpty(bean.sex)) {
                                    Intent intent = new Intent(activity, CompleteActivity.class);
                                    if (loginFlag != 1)
                                        intent.putExtra("NickName", params.get("nick"));
                                    activity.startActivity(intent);
                                } else {
                                    Intent aIntent = new Intent(activity, MainActivity.class);
                                    aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    activity.startActivity(aIntent);
                                    activity.finish();
                                }
                            }
                        } else {
                            activity.handleErrorStatus(bean.code, bean.message);
                            if(page!=2) {
                                Intent aIntent = new Intent(activity, LoginActivity.class);
                                aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                activity.startActivity(aIntent);
                                activity.finish();
                            }
                        }
                    }
                });
    }

    /**
     * Returns quietly when no IM kit has been set, for example when the last successful login used
     * loginFlag 3.
     */
    private void addTribeListener() {
        if(MyApp.getInstance().getmIMKit()==null) return;
        final IYWTribeService tribeService = MyApp.getInstance().getmIMKit().getTribeService();

        // ---------群成员变化监听器---------
        tribeService.removeTribeListener(sTribeListener);
        tribeService.addTribeListener(sTribeListener);
        //获取群组列表
        tribeService.getAllTribesFromServer(new IWxCallback() {
            @Override
            public void onSuccess(Object... objects) {

                // The first callback argument is cast to the tribe list, and a null or empty
                // argument array is skipped.
                if (objects != null && objects.length > 0) {
                    List<YWTribe> list = (List<YWTribe>) objects[0];
                    for(YWTribe ywTribe:list) {
                        ywTribe.getTribeId();
                    }
                }
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onError(int errCode, String description) {
            }
        });

    }

    /**
     * Receives tribe membership, role and info events through empty callbacks. Only the single
     * static instance is ever registered.
     */
    private static class TribeChangeListener implements IYWTribeChangeListener {

        @Override
        public void onInvite(YWTribe ywTribe, YWTribeMember ywTribeMember) {

        }

        @Override
        public void onUserJoin(YWTribe ywTribe, YWTribeMember ywTribeMember) {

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
    }

    /**
     * Static, so the remove-then-add in addPushMessageListener always refers to the same listener.
     * Only pushed messages with sub type 66, a custom message body and transparent flag 1 are
     * handled; every other message is skipped.
     */
    private static IYWP2PPushListener mP2PListener = new IYWP2PPushListener() {

        @Override
        public void onPushMessage(IYWContact acount, List<YWMessage> messages) {
            for (int i=0;i<messages.size();i++) {
                YWMessage message_ = messages.get(i);
                // 66: custom message sub type
                if (message_.getSubType() != 66) {
                    continue;
                }
                if (message_.getMessageBody() == null || !(message_.getMessageBody() instanceof YWCustomMessageBody)) {
                    continue;
                }

                YWCustomMessageBody messageBody_ = (YWCustomMessageBody)message_.getMessageBody();
                // Content equal to apply, challenge or sysTribe adds a custom conversation of that
                // name, carrying the message summary.
                if (messageBody_.getTransparentFlag() == 1) {
                    String msgJson = messageBody_.getContent();
                    if(msgJson.equals("apply")){//收到好友请求
                        CustomConversationHelper.addCustomConversation("apply", messageBody_.getSummary());
                    }else if(msgJson.equals("challenge")) {//收到挑战
                        CustomConversationHelper.addCustomConversation("challenge", messageBody_.getSummary());
                    }else if(msgJson.equals("sysTribe")) {//收到系统群
                        CustomConversationHelper.addCustomConversation("sysTribe", messageBody_.getSummary());
                    }
                    // The same content is also parsed as JSON. Plain keywords such as apply are
                    // not valid JSON, so the exception is caught and ignored after the
                    // conversation has been added.
                    try {
                        JSONObject msgJsonObj = new JSONObject(msgJson);
                        if (msgJsonObj.has("text")) {
                            msgJsonObj.getString("text");
                        } else if (msgJsonObj.has("customizeMessageType")) {
                            String messageType = msgJsonObj.getString("customizeMessageType");
                            // A PrivateImageRecvRead notice marks the message whose id is in
                            // PrivateImageRecvReadMessageId as read in the conversation the push
                            // arrived on.
                            if (!TextUtils.isEmpty(messageType) && messageType.equals("PrivateImageRecvRead")) {
                                // 设置已读
                                YWConversation conversation = MyApp.getInstance().getmIMKit().getConversationService().getConversationByConversationId(message_.getConversationId());
                                long recvMessageId = Long.parseLong(msgJsonObj.getString("PrivateImageRecvReadMessageId"));
                                conversation.updateMessageReadStatus(conversation, recvMessageId);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }
    };

    /**
     * 消息监听器
     */
    private void addPushMessageListener() {
        // Does nothing until an IM kit has been stored in MyApp.
        if(MyApp.getInstance().getmIMKit()==null) return;
        final IYWConversationService conversationService = MyApp.getInstance().getmIMKit().getConversationService();
        // Removing before adding keeps the static push listener registered once across repeated
        // logins.
        conversationService.removeP2PPushListener(mP2PListener);
        conversationService.addP2PPushListener(mP2PListener);
        if (sConversationListener != null) {
            conversationService.removeConversationListener(sConversationListener);
        }
        // The new listener captures this call's conversationService. The old listener was removed
        // above, so only the latest one stays attached.
        sConversationListener = new IYWConversationListener() {
            @Override
            public void onItemUpdated() {
                // On every conversation list update, if a conversation with user 9405 exists and
                // is not pinned to the top, addKefuConversation is called.
                YWConversation conversation = conversationService.getConversationByUserId("9405");
                if ( conversation != null && !conversation.isTop()) {
                    CustomConversationHelper.addKefuConversation();
                }
            }
        };
        conversationService.addConversationListener(sConversationListener);
    }
}
