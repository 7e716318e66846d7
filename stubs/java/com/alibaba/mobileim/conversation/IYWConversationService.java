// Stand-in for the Alibaba OpenIM SDK (not served): the signed-in user's conversations and message pushes.
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.IYWP2PPushListener;
import com.alibaba.mobileim.IYWTribePushListener;

public interface IYWConversationService {
    void addP2PPushListener(IYWP2PPushListener listener);

    void removeP2PPushListener(IYWP2PPushListener listener);

    void addTribePushListener(IYWTribePushListener listener);

    void removeTribePushListener(IYWTribePushListener listener);

    void addConversationListener(IYWConversationListener listener);

    void removeConversationListener(IYWConversationListener listener);

    /** The one-to-one conversation with userId, or null if there is none. */
    YWConversation getConversationByUserId(String userId);

    /** The conversation with this id, or null if there is none. */
    YWConversation getConversationByConversationId(String conversationId);

    /** The custom conversation with this id, or null if there is none. */
    YWConversation getCustomConversationByConversationId(String conversationId);

    void updateOrCreateCustomConversation(YWCustomConversationUpdateModel model);

    void markReaded(YWConversation conversation);

    void setTopConversation(YWConversation conversation);

    /** The conversation of group tribeId, or null if there is none. */
    YWConversation getTribeConversation(long tribeId);

    YWConversationCreater getConversationCreater();

    void deleteConversation(YWConversation conversation);
}
