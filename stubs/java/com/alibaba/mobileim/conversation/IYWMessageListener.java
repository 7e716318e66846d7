// Stand-in for the Alibaba OpenIM SDK (not served): told about a conversation's messages.
package com.alibaba.mobileim.conversation;

public interface IYWMessageListener {
    void onItemUpdated();

    void onItemComing();

    void onInputStatus(byte status);
}
