// Stand-in for the Alibaba OpenIM SDK (not served): IM sign-in always fails, there is no IM service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;

class ImLoginService implements IYWLoginService {
    @Override
    public void login(YWLoginParam param, IWxCallback callback) {
        ImCallbacks.notAvailable(callback);
    }

    /** Nobody is signed in, so signing out is done at once. */
    @Override
    public void logout(IWxCallback callback) {
        ImCallbacks.succeed(callback);
    }
}
