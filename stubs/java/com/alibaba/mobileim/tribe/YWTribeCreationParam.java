// Stand-in for the Alibaba OpenIM SDK (not served): what a new IM group (tribe) is to be.
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.gingko.model.tribe.YWTribeType;

import java.util.List;

public class YWTribeCreationParam {
    private String tribeName;
    private String notice;
    private List<String> users;
    private YWTribeType tribeType;

    public void setTribeName(String tribeName) {
        this.tribeName = tribeName;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    /** The user ids to put in the group. */
    public void setUsers(List<String> users) {
        this.users = users;
    }

    public void setTribeType(YWTribeType tribeType) {
        this.tribeType = tribeType;
    }

    public String getTribeName() {
        return tribeName;
    }
}
