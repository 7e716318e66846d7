// Stand-in for the Alibaba OpenIM SDK (not served): answer to an IM request.
package com.alibaba.mobileim.channel.event;

public interface IWxCallback {
    /** result[0] is what was asked for (a list, a tribe...), if anything. */
    void onSuccess(Object... result);

    void onError(int code, String info);

    void onProgress(int progress);
}
