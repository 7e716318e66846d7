// Stand-in for the Alibaba OpenIM SDK (not served): a conversation (lib.presenter.conversation.Conversation is the concrete one).
package com.alibaba.mobileim.conversation;

public abstract class YWConversation {
    public abstract YWConversationType getConversationType();

    public abstract YWConversationBody getConversationBody();

    /** Whether the conversation is pinned to the top of the list. */
    public abstract boolean isTop();

    public int getUnreadCount() {
        return 0;
    }

    /** Marks the message msgId of conversation as read. */
    public abstract void updateMessageReadStatus(YWConversation conversation, long msgId);

    public abstract IYWMessageLoader getMessageLoader();

    public abstract IYWMessageSender getMessageSender();
}
