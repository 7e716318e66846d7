// Stand-in for the Umeng update SDK (not served): answer to an update check.
package com.umeng.update;

public interface UmengUpdateListener {
    /** status 0 = an update is available (info describes it), 1 = no update. */
    void onUpdateReturned(int status, UpdateResponse info);
}
