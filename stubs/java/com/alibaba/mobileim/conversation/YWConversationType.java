// Stand-in for the Alibaba OpenIM SDK (not served): the kinds of conversation.
package com.alibaba.mobileim.conversation;

public enum YWConversationType {
    /** one-to-one chat */
    P2P,
    /** group (tribe) chat */
    Tribe,
    /** a conversation the app defines (system notices...) */
    Custom
}
