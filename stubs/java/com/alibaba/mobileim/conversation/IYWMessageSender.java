// Stand-in for the Alibaba OpenIM SDK (not served): sends messages in a conversation.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWMessageSender {
    void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback);
}
