// Stand-in for the Alibaba OpenIM SDK (not served): groups are handed out as local objects; the IM server is not reached.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups live on the IM server, which this build does not have. The code gets the group objects
 * it asks for (a group by its id, a new group), kept here; what needs the IM server fails: the
 * user is in no group and no group has members, and joining, leaving or changing a group fails.
 * All answers come on the main thread. Change listeners are kept but never called, as no group
 * changes.
 */
class ImTribeService implements IYWTribeService {
    /** Ids of the groups made here, out of the range of the IM server's ids. */
    private static long nextTribeId = 900000001L;

    private final List<IYWTribeChangeListener> listeners = new ArrayList<IYWTribeChangeListener>();
    private final Map<Long, YWTribe> tribes = new LinkedHashMap<Long, YWTribe>();

    @Override
    public void addTribeListener(IYWTribeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeTribeListener(IYWTribeChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void joinTribe(IWxCallback callback, long tribeId) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void exitFromTribe(IWxCallback callback, long tribeId) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        ImCallbacks.succeed(callback, new ArrayList<YWTribe>());
    }

    @Override
    public void getTribeFromServer(IWxCallback callback, long tribeId) {
        YWTribe tribe = tribes.get(tribeId);
        ImCallbacks.succeed(callback, tribe != null ? tribe : new Tribe(tribeId, String.valueOf(tribeId)));
    }

    @Override
    public void getMembersFromServer(IWxCallback callback, long tribeId) {
        ImCallbacks.succeed(callback, new ArrayList<YWTribeMember>());
    }

    @Override
    public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void modifyTribeUserNick(long tribeId, YWTribeMember member, String nick, IWxCallback callback) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
        Tribe tribe = new Tribe(nextTribeId++, param.getTribeName());
        tribes.put(tribe.getTribeId(), tribe);
        ImCallbacks.succeed(callback, tribe);
    }

    private static class Tribe implements YWTribe {
        private final long tribeId;
        private final String tribeName;

        Tribe(long tribeId, String tribeName) {
            this.tribeId = tribeId;
            this.tribeName = tribeName;
        }

        @Override
        public long getTribeId() {
            return tribeId;
        }

        @Override
        public String getTribeName() {
            return tribeName;
        }
    }
}
