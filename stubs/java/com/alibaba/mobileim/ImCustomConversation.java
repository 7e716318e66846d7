// Stand-in for the Alibaba OpenIM SDK (not served): an app-defined (custom) conversation, kept on the device.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWCustomConversationBody;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;

/**
 * A custom conversation holds the app's last notice and its unread count; it has no messages of
 * its own: loading answers an empty list, sending fails (nothing reaches the IM server).
 */
class ImCustomConversation extends YWConversation {
    private final YWCustomConversationBody body;
    private String content = "";
    private int unreadCount;

    private final IYWMessageLoader loader = new IYWMessageLoader() {
        // Listener calls are ignored in this stub, which never delivers messages; the SDK keeps
        // them.
        @Override
        public void addMessageListener(IYWMessageListener listener) {
        }

        @Override
        public void removeMessageListener(IYWMessageListener listener) {
        }

        @Override
        public void loadMessage(int count, IWxCallback callback) {
            ImCallbacks.succeed(callback, new ArrayList<YWMessage>());
        }
    };

    private final IYWMessageSender sender = new IYWMessageSender() {
        @Override
        public void sendMessage(YWMessage message, long timeoutSeconds, IWxCallback callback) {
            ImCallbacks.notAvailable(callback);
        }
    };

    ImCustomConversation(final String identity) {
        body = new YWCustomConversationBody() {
            @Override
            public String getIdentity() {
                return identity;
            }
        };
    }

    void update(String content, int unreadCount) {
        this.content = content == null ? "" : content;
        this.unreadCount = unreadCount;
    }

    /** The last notice. */
    String getContent() {
        return content;
    }

    @Override
    public YWConversationType getConversationType() {
        return YWConversationType.Custom;
    }

    @Override
    public YWConversationBody getConversationBody() {
        return body;
    }

    /**
     * Always false in this stub; in the SDK it tells whether the conversation is pinned.
     */
    @Override
    public boolean isTop() {
        return false;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    /**
     * Empty in this stub, unlike the SDK, which marks message msgId as read.
     */
    @Override
    public void updateMessageReadStatus(YWConversation conversation, long msgId) {
    }

    @Override
    public IYWMessageLoader getMessageLoader() {
        return loader;
    }

    @Override
    public IYWMessageSender getMessageSender() {
        return sender;
    }
}
