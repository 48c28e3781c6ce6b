// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.kk.taurus.playerbase.assist.InterEvent;

/** A receiver with a view, laid over the video by its level. */
public abstract class BaseCover extends BaseReceiver implements View.OnAttachStateChangeListener {
    private final View mCoverView;

    public BaseCover(Context context) {
        super(context);
        mCoverView = onCreateCoverView(context);
        mCoverView.addOnAttachStateChangeListener(this);
    }

    protected abstract View onCreateCoverView(Context context);

    public final View getView() {
        return mCoverView;
    }

    public final void setCoverVisibility(int visibility) {
        mCoverView.setVisibility(visibility);
    }

    /** Covers of a higher level lie above; see levelLow/levelMedium/levelHigh. */
    public int getCoverLevel() {
        return levelLow(0);
    }

    protected final int levelLow(int priority) {
        return Math.max(0, Math.min(31, priority));
    }

    protected final int levelMedium(int priority) {
        return 32 + levelLow(priority);
    }

    protected final int levelHigh(int priority) {
        return 64 + levelLow(priority);
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        onCoverAttachedToWindow();
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        onCoverDetachedToWindow();
    }

    protected void onCoverAttachedToWindow() {
    }

    protected void onCoverDetachedToWindow() {
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RESUME, bundle);
    }

    /** bundle's int_data is the position in ms. */
    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_SEEK, bundle);
    }

    protected final void requestStop(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_STOP, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_REPLAY, bundle);
    }

    protected final void requestNotifyTimer() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_NOTIFY_TIMER, null);
    }

    protected final void requestStopTimer() {
        notifyReceiverEvent(InterEvent.CODE_REQUEST_STOP_TIMER, null);
    }

}
