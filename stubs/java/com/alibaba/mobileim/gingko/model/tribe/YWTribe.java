// Stand-in for the Alibaba OpenIM SDK (not served): an IM group (tribe), as the IM server describes it.
package com.alibaba.mobileim.gingko.model.tribe;

public interface YWTribe {
    long getTribeId();

    String getTribeName();
}
