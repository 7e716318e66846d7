// Stand-in for the Alibaba OpenIM SDK (not served): told when the conversation list changes.
package com.alibaba.mobileim.conversation;

public interface IYWConversationListener {
    void onItemUpdated();
}
