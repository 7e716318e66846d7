// Stand-in for the Alibaba OpenIM SDK (not served): creates local conversations.
package com.alibaba.mobileim.conversation;

public abstract class YWConversationCreater {
    /** The conversation of group tribeId, created locally (and kept by the conversation service). */
    public abstract YWConversation createTribeConversation(long tribeId);

    public abstract YWConversation createConversationIfNotExist(String userId);
}
