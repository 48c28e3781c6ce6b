// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.BaseReceiver;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

/** The render view with the group's covers over it (ordered by level); hands events and touches to the receivers. */
public class SuperContainer extends FrameLayout implements IReceiverGroup.OnReceiverGroupChangeListener {
    private final FrameLayout mRenderContainer;
    private final FrameLayout mCoverContainer;
    private final GestureDetector mGestureDetector;
    private IReceiverGroup mReceiverGroup;
    private PlayerStateGetter mStateGetter;
    private OnReceiverEventListener mOnReceiverEventListener;

    private final OnReceiverEventListener mInternalReceiverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            if (mOnReceiverEventListener != null) mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
            forEach(receiver -> receiver.onReceiverEvent(eventCode, bundle));
        }
    };

    public SuperContainer(Context context) {
        super(context);
        mRenderContainer = new FrameLayout(context);
        mCoverContainer = new FrameLayout(context);
        addView(mRenderContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mCoverContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                forEachGesture(l -> l.onDown(e));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                forEachGesture(l -> l.onSingleTapUp(e));
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                forEachGesture(l -> l.onDoubleTap(e));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                forEachGesture(l -> l.onScroll(e1, e2, distanceX, distanceY));
                return true;
            }
        });
    }

    public void setStateGetter(PlayerStateGetter stateGetter) {
        mStateGetter = stateGetter;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener listener) {
        mOnReceiverEventListener = listener;
    }

    public void setRenderView(View view) {
        mRenderContainer.removeAllViews();
        if (view != null) mRenderContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        if (receiverGroup == mReceiverGroup) return;
        removeReceiverGroup();
        mReceiverGroup = receiverGroup;
        if (receiverGroup == null) return;
        receiverGroup.forEach(receiver -> onReceiverAdd(receiver.getKey(), receiver));
        receiverGroup.addOnReceiverGroupChangeListener(this);
    }

    public void removeReceiverGroup() {
        if (mReceiverGroup == null) return;
        mReceiverGroup.removeOnReceiverGroupChangeListener(this);
        mReceiverGroup.forEach(receiver -> onReceiverRemove(receiver.getKey(), receiver));
        mReceiverGroup = null;
    }

    @Override
    public void onReceiverAdd(String key, BaseReceiver receiver) {
        receiver.bindReceiverEventListener(mInternalReceiverEventListener);
        receiver.bindStateGetter(mStateGetter);
        if (receiver instanceof BaseCover) {
            BaseCover cover = (BaseCover) receiver;
            int index = 0;
            while (index < mCoverContainer.getChildCount()
                    && levelOf(mCoverContainer.getChildAt(index)) <= cover.getCoverLevel()) index++;
            cover.getView().setTag(cover);
            ViewGroup parent = (ViewGroup) cover.getView().getParent();
            if (parent != null) parent.removeView(cover.getView());
            mCoverContainer.addView(cover.getView(), index,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private static int levelOf(View view) {
        return view.getTag() instanceof BaseCover ? ((BaseCover) view.getTag()).getCoverLevel() : 0;
    }

    @Override
    public void onReceiverRemove(String key, BaseReceiver receiver) {
        if (receiver instanceof BaseCover) mCoverContainer.removeView(((BaseCover) receiver).getView());
        receiver.bindReceiverEventListener(null);
        receiver.bindStateGetter(null);
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE) {
            forEach(receiver -> {
                if (receiver instanceof OnTimerUpdateListener) ((OnTimerUpdateListener) receiver).onTimerUpdate(
                        bundle.getInt(EventKey.INT_ARG1), bundle.getInt(EventKey.INT_ARG2), bundle.getInt(EventKey.INT_ARG3));
            });
        } else {
            forEach(receiver -> receiver.onPlayerEvent(eventCode, bundle));
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        forEach(receiver -> receiver.onErrorEvent(eventCode, bundle));
    }

    private void forEach(IReceiverGroup.OnLoopListener loop) {
        if (mReceiverGroup != null) mReceiverGroup.forEach(loop);
    }

    private interface GestureCall {
        void call(OnTouchGestureListener listener);
    }

    private void forEachGesture(GestureCall call) {
        forEach(receiver -> {
            if (receiver instanceof OnTouchGestureListener) call.call((OnTouchGestureListener) receiver);
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            forEachGesture(OnTouchGestureListener::onEndGesture);
        }
        return handled || super.onTouchEvent(event);
    }
}
