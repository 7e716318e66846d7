// Stand-in for the Alibaba OpenIM SDK (not served): loads a conversation's messages.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageLoader {
    void addMessageListener(IYWMessageListener listener);

    void removeMessageListener(IYWMessageListener listener);

    /** Loads up to count earlier messages; result[0] is the List<YWMessage>. */
    void loadMessage(int count, IWxCallback callback);
}
