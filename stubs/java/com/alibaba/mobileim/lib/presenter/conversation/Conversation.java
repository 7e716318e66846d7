// Stand-in for the Alibaba OpenIM SDK (not served): a group (tribe) conversation kept locally; no message ever reaches the server.
package com.alibaba.mobileim.lib.presenter.conversation;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.IYWMessageListener;
import com.alibaba.mobileim.conversation.IYWMessageLoader;
import com.alibaba.mobileim.conversation.IYWMessageSender;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationBody;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation the IM service creates. Without the IM service it holds no messages: loading
 * answers an empty list and sending fails, both on the main thread.
 */
public class Conversation extends YWConversation {
    /** Error code of a request the absent IM service would have had to answer. */
    private static final int ERROR_NOT_AVAILABLE = -1;

    private final long tribeId;
    private final YWConversationBody body = new YWConversationBody() {
    };
    private final List<IYWMessageListener> messageListeners = new ArrayList<IYWMessageListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final IYWMessageLoader loader = new IYWMessageLoader() {
        @Override
        public void addMessageListener(IYWMessageListener listener) {
            if (listener != null && !messageListeners.contains(listener)) {
                messageListeners.add(listener);
            }
        }

        @Override
        public void removeMessageListener(IYWMessageListener listener) {
            messageListeners.remove(listener);
        }

        @Override
        public void loadMessage(int count, final IWxCallback callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(new ArrayList<YWMessage>());
                }
            });
        }
    };

    private final IYWMessageSender sender = new IYWMessageSender() {
        @Override
        public void sendMessage(YWMessage message, long timeoutSeconds, final IWxCallback callback) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(ERROR_NOT_AVAILABLE, "IM not available");
                }
            });
        }
    };

    /** The conversation of group tribeId. */
    public Conversation(long tribeId) {
        this.tribeId = tribeId;
    }

    @Override
    public YWConversationType getConversationType() {
        return YWConversationType.Tribe;
    }

    @Override
    public YWConversationBody getConversationBody() {
        return body;
    }

    @Override
    public boolean isTop() {
        return false;
    }

    /** There are no received messages to mark. */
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

    /** The title of the conversation: the group's name comes from the IM server, so the group id stands in. */
    public String getConversationName() {
        return String.valueOf(tribeId);
    }
}
