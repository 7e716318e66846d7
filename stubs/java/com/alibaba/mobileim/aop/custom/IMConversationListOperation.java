// Stand-in for the Alibaba OpenIM SDK (not served): customises the kit's conversation list; defaults keep the kit's behaviour.
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWConversation;

public abstract class IMConversationListOperation {
    private final Pointcut pointcut;

    public IMConversationListOperation(Pointcut pointcut) {
        this.pointcut = pointcut;
    }

    /** The drawable shown as the row's avatar, or 0 to let the kit choose. */
    public int getConversationDefaultHead(Fragment fragment, YWConversation conversation) {
        return 0;
    }

    /** The row's title, or null to let the kit choose. */
    public String getConversationName(Fragment fragment, YWConversation conversation) {
        return null;
    }

    /** Returns true when the click was handled here, false to let the kit open the chat. */
    public boolean onItemClick(Fragment fragment, YWConversation conversation) {
        return false;
    }

    /** Returns true when the long click was handled here, false to let the kit show its menu. */
    public boolean onConversationItemLongClick(Fragment fragment, YWConversation conversation) {
        return false;
    }
}
