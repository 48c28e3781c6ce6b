// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseReceiver {
    private final Context mContext;
    private IReceiverGroup mReceiverGroup;
    private OnReceiverEventListener mOnReceiverEventListener;
    private PlayerStateGetter mStateGetter;
    private String mKey;

    public BaseReceiver(Context context) {
        mContext = context;
    }

    public final void bindGroup(IReceiverGroup receiverGroup) {
        mReceiverGroup = receiverGroup;
    }

    public final void bindReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public final void bindStateGetter(PlayerStateGetter stateGetter) {
        mStateGetter = stateGetter;
    }

    final void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final GroupValue getGroupValue() {
        return mReceiverGroup.getGroupValue();
    }

    protected final PlayerStateGetter getPlayerStateGetter() {
        return mStateGetter;
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);

    /** An event sent by another receiver to this one by key. */
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }

    /** Sends an event to the player's holder and to every receiver of the group. */
    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mOnReceiverEventListener != null) mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    /** Sends an event to the receiver of the given key only, returning its answer. */
    protected final Bundle notifyReceiverPrivateEvent(String key, int eventCode, Bundle bundle) {
        if (mReceiverGroup == null || key == null) return null;
        BaseReceiver receiver = mReceiverGroup.getReceiver(key);
        return receiver == null ? null : receiver.onPrivateEvent(eventCode, bundle);
    }
}
