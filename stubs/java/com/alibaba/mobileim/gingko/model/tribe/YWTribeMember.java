// Stand-in for the Alibaba OpenIM SDK (not served): a member of an IM group (tribe).
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribeMember {
    String getUserId();

    /** The member's nickname within this group. */
    String getTribeNick();

    String getShowName();

    /** The name to show for the member: the group nickname if set (when preferTribeNick), else the show name. */
    String getTribeMemberShowName(boolean preferTribeNick);
}
