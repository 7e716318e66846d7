// Stand-in for the Alibaba OpenIM SDK (not served): one user's IM kit; the IM service itself is not available.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.contact.IYWContactService;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.ui.WxChattingActvity;

public class YWIMKit {
    private final String userId;
    private final String appKey;
    private final YWIMCore imCore = new YWIMCore();
    private final IYWLoginService loginService = new ImLoginService();
    private final IYWContactService contactService = new ImContactService();

    YWIMKit(String userId, String appKey) {
        this.userId = userId;
        this.appKey = appKey;
    }

    public IYWLoginService getLoginService() {
        return loginService;
    }

    public YWIMCore getIMCore() {
        return imCore;
    }

    public IYWConversationService getConversationService() {
        return imCore.getConversationService();
    }

    public IYWTribeService getTribeService() {
        return imCore.getTribeService();
    }

    public IYWContactService getContactService() {
        return contactService;
    }

    /**
     * Opens the kit's chat screen with userId. The screen needs the application given to
     * YWAPI.init (as the real SDK does); it only says that the IM service is not available.
     */
    public Intent getChattingActivityIntent(String userId, String appKey) {
        Context context = YWChannel.getApplication();
        Intent intent = context != null ? new Intent(context, WxChattingActvity.class) : new Intent();
        intent.putExtra(WxChattingActvity.EXTRA_USER_ID, userId);
        intent.putExtra(WxChattingActvity.EXTRA_APP_KEY, appKey);
        return intent;
    }
}
