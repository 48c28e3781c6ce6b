// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReceiverGroup implements IReceiverGroup {
    private final Map<String, BaseReceiver> mReceivers = new LinkedHashMap<>();
    private final List<OnReceiverGroupChangeListener> mChangeListeners = new CopyOnWriteArrayList<>();
    private final GroupValue mGroupValue;

    public ReceiverGroup() {
        this(null);
    }

    public ReceiverGroup(GroupValue groupValue) {
        mGroupValue = groupValue == null ? new GroupValue() : groupValue;
    }

    @Override
    public void addReceiver(String key, BaseReceiver receiver) {
        removeReceiver(key);
        receiver.bindGroup(this);
        receiver.setKey(key);
        mReceivers.put(key, receiver);
        receiver.onReceiverBind();
        for (OnReceiverGroupChangeListener l : mChangeListeners) l.onReceiverAdd(key, receiver);
    }

    @Override
    public void removeReceiver(String key) {
        BaseReceiver receiver = mReceivers.remove(key);
        if (receiver == null) return;
        for (OnReceiverGroupChangeListener l : mChangeListeners) l.onReceiverRemove(key, receiver);
        receiver.onReceiverUnBind();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends BaseReceiver> T getReceiver(String key) {
        return (T) mReceivers.get(key);
    }

    @Override
    public GroupValue getGroupValue() {
        return mGroupValue;
    }

    @Override
    public void forEach(OnLoopListener onLoopListener) {
        for (BaseReceiver receiver : new ArrayList<>(mReceivers.values())) onLoopListener.onEach(receiver);
    }

    @Override
    public void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        if (!mChangeListeners.contains(listener)) mChangeListeners.add(listener);
    }

    @Override
    public void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener) {
        mChangeListeners.remove(listener);
    }

    public void clearReceivers() {
        for (String key : new ArrayList<>(mReceivers.keySet())) removeReceiver(key);
    }
}
