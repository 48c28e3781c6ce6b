// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

public interface IReceiverGroup {
    void addReceiver(String key, BaseReceiver receiver);
    void removeReceiver(String key);
    <T extends BaseReceiver> T getReceiver(String key);
    GroupValue getGroupValue();
    void forEach(OnLoopListener onLoopListener);
    void addOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);
    void removeOnReceiverGroupChangeListener(OnReceiverGroupChangeListener listener);

    interface OnGroupValueUpdateListener {
        String[] filterKeys();
        void onValueUpdate(String key, Object value);
    }

    interface OnReceiverGroupChangeListener {
        void onReceiverAdd(String key, BaseReceiver receiver);
        void onReceiverRemove(String key, BaseReceiver receiver);
    }

    interface OnLoopListener {
        void onEach(BaseReceiver receiver);
    }
}
