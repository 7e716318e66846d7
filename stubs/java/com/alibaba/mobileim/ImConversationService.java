// Stand-in for the Alibaba OpenIM SDK (not served): conversations kept in memory; no message is ever pushed.
package com.alibaba.mobileim;

import com.alibaba.mobileim.conversation.IYWConversationListener;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationCreater;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Only conversations created here exist: group conversations (keyed "tribe" + group id, as the IM
 * service names them) and the app's custom conversations (keyed by their identity), which the IM
 * kit keeps on the device; one-to-one conversations come from the IM server, so there are none. Push listeners are
 * kept but never called, as nothing is pushed. Conversation listeners hear each change of the list.
 */
class ImConversationService implements IYWConversationService {
    private final List<IYWP2PPushListener> p2pPushListeners = new ArrayList<IYWP2PPushListener>();
    private final List<IYWTribePushListener> tribePushListeners = new ArrayList<IYWTribePushListener>();
    private final List<IYWConversationListener> conversationListeners = new ArrayList<IYWConversationListener>();
    private final Map<String, YWConversation> conversations = new LinkedHashMap<String, YWConversation>();

    private final YWConversationCreater creater = new YWConversationCreater() {
        @Override
        public YWConversation createTribeConversation(long tribeId) {
            YWConversation conversation = getTribeConversation(tribeId);
            if (conversation == null) {
                conversation = new Conversation(tribeId);
                conversations.put(tribeConversationId(tribeId), conversation);
                notifyListChanged();
            }
            return conversation;
        }

        @Override
        public YWConversation createConversationIfNotExist(String userId) {
            // In this stub this always gives null, because getConversationByUserId always does,
            // unlike the OpenIM SDK, which creates the one-to-one conversation when none exists.
            return getConversationByUserId(userId);
        }
    };

    private static String tribeConversationId(long tribeId) {
        return "tribe" + tribeId;
    }

    @Override
    public void addP2PPushListener(IYWP2PPushListener listener) {
        if (listener != null && !p2pPushListeners.contains(listener)) {
            p2pPushListeners.add(listener);
        }
    }

    @Override
    public void removeP2PPushListener(IYWP2PPushListener listener) {
        p2pPushListeners.remove(listener);
    }

    @Override
    public void addTribePushListener(IYWTribePushListener listener) {
        if (listener != null && !tribePushListeners.contains(listener)) {
            tribePushListeners.add(listener);
        }
    }

    @Override
    public void removeTribePushListener(IYWTribePushListener listener) {
        tribePushListeners.remove(listener);
    }

    @Override
    public void addConversationListener(IYWConversationListener listener) {
        if (listener != null && !conversationListeners.contains(listener)) {
            conversationListeners.add(listener);
        }
    }

    @Override
    public void removeConversationListener(IYWConversationListener listener) {
        conversationListeners.remove(listener);
    }

    @Override
    public YWConversation getConversationByUserId(String userId) {
        return null;
    }

    @Override
    public YWConversation getConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    @Override
    public YWConversation getCustomConversationByConversationId(String conversationId) {
        return conversations.get(conversationId);
    }

    /** Makes the custom conversation of the model's identity, or gives it the model's content and unread count. */
    @Override
    public void updateOrCreateCustomConversation(YWCustomConversationUpdateModel model) {
        if (model.getIdentity() == null) {
            return;
        }
        YWConversation conversation = conversations.get(model.getIdentity());
        if (!(conversation instanceof ImCustomConversation)) {
            conversation = new ImCustomConversation(model.getIdentity());
            conversations.put(model.getIdentity(), conversation);
        }
        ((ImCustomConversation) conversation).update(model.getContent(), model.getUnreadCount());
        notifyListChanged();
    }

    @Override
    public void markReaded(YWConversation conversation) {
        if (conversation instanceof ImCustomConversation) {
            ((ImCustomConversation) conversation).update(((ImCustomConversation) conversation).getContent(), 0);
            notifyListChanged();
        }
    }

    /**
     * The body is empty in this stub, unlike the OpenIM SDK, which pins the conversation to the
     * top of the list; here the list keeps the order in which conversations were first added.
     */
    @Override
    public void setTopConversation(YWConversation conversation) {
    }

    @Override
    public YWConversation getTribeConversation(long tribeId) {
        return conversations.get(tribeConversationId(tribeId));
    }

    @Override
    public YWConversationCreater getConversationCreater() {
        return creater;
    }

    @Override
    public void deleteConversation(YWConversation conversation) {
        if (conversations.values().remove(conversation)) {
            notifyListChanged();
        }
    }

    private void notifyListChanged() {
        final List<IYWConversationListener> listeners = new ArrayList<IYWConversationListener>(conversationListeners);
        ImCallbacks.post(new Runnable() {
            @Override
            public void run() {
                for (IYWConversationListener listener : listeners) {
                    listener.onItemUpdated();
                }
            }
        });
    }
}
