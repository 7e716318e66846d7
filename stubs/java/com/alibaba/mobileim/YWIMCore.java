// Stand-in for the Alibaba OpenIM SDK (not served): the IM core of one user's kit (conversations and groups).
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.tribe.IYWTribeService;

public class YWIMCore {
    private final IYWConversationService conversationService = new ImConversationService();
    private final IYWTribeService tribeService = new ImTribeService();

    YWIMCore() {
    }

    public IYWConversationService getConversationService() {
        return conversationService;
    }

    public IYWTribeService getTribeService() {
        return tribeService;
    }
}
