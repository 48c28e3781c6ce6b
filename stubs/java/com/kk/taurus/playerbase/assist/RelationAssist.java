// Stand-in for playerbase (com.kk.taurus.playerbase), not served: only what the app calls.
package com.kk.taurus.playerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.SuperContainer;

/** A player that can be moved between containers, with a receiver group over it. */
public final class RelationAssist implements AssistPlay {
    public static final int RENDER_TYPE_TEXTURE_VIEW = 0;
    public static final int RENDER_TYPE_SURFACE_VIEW = 1;

    private final Context mContext;
    private final AVPlayer mPlayer = new AVPlayer();
    private final SuperContainer mSuperContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private DataSource mDataSource;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnReceiverEventListener mOnReceiverEventListener;
    private OnAssistPlayEventHandler mEventAssistHandler;
    private RenderView mRender;
    private int mRenderType = RENDER_TYPE_TEXTURE_VIEW;
    private AspectRatio mAspectRatio = AspectRatio.AspectRatio_FIT_PARENT;
    private boolean mBuffering;
    private boolean mTimerEnabled = true;

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            if (getState() != IPlayer.STATE_STARTED) return;
            if (mTimerEnabled) {
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
                bundle.putInt(EventKey.INT_ARG2, getDuration());
                bundle.putInt(EventKey.INT_ARG3, mPlayer.getBufferPercentage());
                onPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    public RelationAssist(Context context) {
        mContext = context;
        mSuperContainer = new SuperContainer(context);
        mSuperContainer.setStateGetter(new PlayerStateGetter() {
            @Override
            public int getState() {
                return mPlayer.getState();
            }

            @Override
            public int getCurrentPosition() {
                return mPlayer.getCurrentPosition();
            }

            @Override
            public int getDuration() {
                return mPlayer.getDuration();
            }

            @Override
            public boolean isBuffering() {
                return mBuffering;
            }
        });
        mSuperContainer.setOnReceiverEventListener(this::onReceiverEvent);
        mPlayer.setOnPlayerEventListener(this::onPlayerEvent);
        mPlayer.setOnErrorEventListener((eventCode, bundle) -> {
            mHandler.removeCallbacks(mTimer);
            if (mOnErrorEventListener != null) mOnErrorEventListener.onErrorEvent(eventCode, bundle);
            mSuperContainer.dispatchErrorEvent(eventCode, bundle);
        });
    }

    private void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE:
                if (mRender != null && bundle != null) {
                    mRender.setVideoSize(bundle.getInt(EventKey.INT_ARG1), bundle.getInt(EventKey.INT_ARG2));
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                mBuffering = true;
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
                mBuffering = false;
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
                mHandler.removeCallbacks(mTimer);
                mHandler.post(mTimer);
                break;
        }
        if (mOnPlayerEventListener != null) mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
        mSuperContainer.dispatchPlayerEvent(eventCode, bundle);
    }

    private void onReceiverEvent(int eventCode, Bundle bundle) {
        if (eventCode == InterEvent.CODE_REQUEST_NOTIFY_TIMER) mTimerEnabled = true;
        if (eventCode == InterEvent.CODE_REQUEST_STOP_TIMER) mTimerEnabled = false;
        if (mEventAssistHandler != null) mEventAssistHandler.onAssistHandle(this, eventCode, bundle);
        if (mOnReceiverEventListener != null) mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
    }

    public SuperContainer getSuperContainer() {
        return mSuperContainer;
    }

    public void setRenderType(int renderType) {
        if (mRenderType == renderType && mRender != null) return;
        mRenderType = renderType;
        updateRender();
    }

    /** Both render types draw on a SurfaceView here. */
    private void updateRender() {
        mRender = new RenderView(mContext);
        mRender.aspectRatio = mAspectRatio;
        mRender.setVideoSize(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        mSuperContainer.setRenderView(mRender);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        mAspectRatio = aspectRatio;
        if (mRender != null) {
            mRender.aspectRatio = aspectRatio;
            mRender.requestLayout();
        }
    }

    public void setVolume(float left, float right) {
        mPlayer.setVolume(left, right);
    }

    public void setSpeed(float speed) {
        mPlayer.setSpeed(speed);
    }

    public void setReceiverGroup(IReceiverGroup receiverGroup) {
        mSuperContainer.setReceiverGroup(receiverGroup);
    }

    public void attachContainer(ViewGroup userContainer) {
        if (mRender == null) updateRender();
        ViewGroup parent = (ViewGroup) mSuperContainer.getParent();
        if (parent != null) parent.removeView(mSuperContainer);
        if (userContainer != null) {
            userContainer.addView(mSuperContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) { mOnPlayerEventListener = listener; }
    public void setOnErrorEventListener(OnErrorEventListener listener) { mOnErrorEventListener = listener; }
    public void setOnReceiverEventListener(OnReceiverEventListener listener) { mOnReceiverEventListener = listener; }
    public void setEventAssistHandler(OnAssistPlayEventHandler handler) { mEventAssistHandler = handler; }

    public boolean switchDecoder(int decoderPlanId) {
        return mPlayer.switchDecoder(decoderPlanId);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        mDataSource = dataSource;
    }

    @Override
    public void play() {
        if (mDataSource != null) rePlay(mDataSource.getStartPos());
    }

    @Override
    public void rePlay(int msc) {
        if (mDataSource == null) return;
        if (mRender == null) updateRender();
        mPlayer.setDataSource(mDataSource);
        mPlayer.start(msc);
    }

    @Override public boolean isInPlaybackState() { return mPlayer.isInPlaybackState(); }
    public boolean isPlaying() { return mPlayer.isPlaying(); }
    @Override public int getCurrentPosition() { return mPlayer.getCurrentPosition(); }
    @Override public int getDuration() { return mPlayer.getDuration(); }
    @Override public int getState() { return mPlayer.getState(); }
    public int getBufferPercentage() { return mPlayer.getBufferPercentage(); }
    @Override public void pause() { mPlayer.pause(); }
    @Override public void resume() { mPlayer.resume(); }
    @Override public void seekTo(int msc) { mPlayer.seekTo(msc); }

    @Override
    public void stop() {
        mHandler.removeCallbacks(mTimer);
        mPlayer.stop();
    }

    @Override
    public void reset() {
        mHandler.removeCallbacks(mTimer);
        mPlayer.reset();
    }

    public void destroy() {
        mHandler.removeCallbacks(mTimer);
        mPlayer.destroy();
        mSuperContainer.removeReceiverGroup();
        attachContainer(null);
    }

    /** The surface the decoder draws on, sized to the video by the aspect ratio. */
    private final class RenderView extends SurfaceView implements SurfaceHolder.Callback {
        AspectRatio aspectRatio;
        private int videoWidth;
        private int videoHeight;

        RenderView(Context context) {
            super(context);
            getHolder().addCallback(this);
        }

        void setVideoSize(int width, int height) {
            videoWidth = width;
            videoHeight = height;
            requestLayout();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            float ratio;
            switch (aspectRatio) {
                case AspectRatio_16_9: ratio = 16f / 9; break;
                case AspectRatio_4_3: ratio = 4f / 3; break;
                case AspectRatio_MATCH_PARENT: setMeasuredDimension(width, height); return;
                default: ratio = videoWidth > 0 && videoHeight > 0 ? (float) videoWidth / videoHeight : 0;
            }
            if (ratio <= 0 || width == 0 || height == 0) {
                setMeasuredDimension(width, height);
                return;
            }
            if (aspectRatio == AspectRatio.AspectRatio_ORIGIN && videoWidth <= width && videoHeight <= height) {
                setMeasuredDimension(videoWidth, videoHeight);
            } else if ((aspectRatio == AspectRatio.AspectRatio_FILL_PARENT) == (width / (float) height < ratio)) {
                setMeasuredDimension((int) (height * ratio), height);
            } else {
                setMeasuredDimension(width, (int) (width / ratio));
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            mPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            mPlayer.setDisplay(null);
        }
    }
}
