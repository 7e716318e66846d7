package com.ixvovan.ecartoon.alibabacustom;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWCustomConversationUpdateModel;
import com.ixvovan.ecartoon.MyApp;

/**
 * The app's own entries in the IM conversation list. Custom conversations ("apply", "challenge",
 * "sysTribe", "system") are shown and opened by ConversationListOperationCustomSample; pushed
 * notices add to them here, and opening one clears its unread count. The customer-service chat
 * (user 9405) is kept pinned at the top of the list. Nothing happens before the IM kit exists
 * (i.e. before login).
 */
public class CustomConversationHelper {

    /** IM user of the customer service. */
    private static final String KEFU_USER_ID = "9405";

    /**
     * Adds a notice to the custom conversation identity (creating it if needed): its last
     * message becomes summary and its unread count goes up by one.
     */
    public static void addCustomConversation(String identity, String summary) {
        IYWConversationService service = getConversationService();
        if (service == null || identity == null) {
            return;
        }
        YWConversation existing = service.getCustomConversationByConversationId(identity);
        int unread = existing == null ? 0 : existing.getUnreadCount();

        YWCustomConversationUpdateModel model = new YWCustomConversationUpdateModel();
        model.setIdentity(identity);
        model.setContent(summary == null ? "" : summary);
        model.setLastestTime(System.currentTimeMillis());
        model.setUnreadCount(unread + 1);
        service.updateOrCreateCustomConversation(model);
    }

    /** Marks the custom conversation identity as read. */
    public static void clearCustomConversationRead(String identity) {
        IYWConversationService service = getConversationService();
        if (service == null || identity == null) {
            return;
        }
        YWConversation conversation = service.getCustomConversationByConversationId(identity);
        if (conversation != null) {
            service.markReaded(conversation);
        }
    }

    /** Puts the customer-service chat into the list (if missing) and pins it at the top. */
    public static void addKefuConversation() {
        IYWConversationService service = getConversationService();
        if (service == null) {
            return;
        }
        YWConversation conversation = service.getConversationByUserId(KEFU_USER_ID);
        if (conversation == null) {
            conversation = service.getConversationCreater().createConversationIfNotExist(KEFU_USER_ID);
        }
        if (conversation != null && !conversation.isTop()) {
            service.setTopConversation(conversation);
        }
    }

    private static IYWConversationService getConversationService() {
        YWIMKit kit = MyApp.getInstance().getmIMKit();
        return kit == null ? null : kit.getConversationService();
    }
}
