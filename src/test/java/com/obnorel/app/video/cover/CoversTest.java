package com.obnorel.app.video.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.obnorel.app.R;
import com.obnorel.app.video.taurus.IjkPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoversTest {

    private static final String URL = "http://127.0.0.1/cover.mp4";
    private final Context context = RuntimeEnvironment.getApplication();
    private final ReceiverGroup group = new ReceiverGroup();
    private RelationAssist player;

    @Before
    public void setUp() {
        PlayerLibrary.init(context);
        PlayerConfig.addDecoderPlan(new DecoderPlan(100, IjkPlayer.class.getName(), "IjkPlayer"));
        PlayerConfig.setDefaultPlanId(100);
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL, null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        player = new RelationAssist(context);
        player.setEventAssistHandler(new OnAssistPlayEventHandler());
        player.setReceiverGroup(group);
    }

    private void play(String url) {
        player.setDataSource(new DataSource(url));
        player.play();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void completeCoverShowsAtTheEndAndReplayPlaysFromTheStart() {
        CompleteCover complete = new CompleteCover(context);
        group.addReceiver("complete_cover", complete);
        play(URL);
        assertEquals(View.GONE, complete.getView().getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(IPlayer.STATE_PLAYBACK_COMPLETE, player.getState());
        assertEquals(View.VISIBLE, complete.getView().getVisibility());
        assertTrue(group.getGroupValue().getBoolean("complete_show"));

        complete.getView().findViewById(R.id.replay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(View.GONE, complete.getView().getVisibility());
        assertFalse(group.getGroupValue().getBoolean("complete_show"));
    }

    @Test
    public void loadingCoverShowsForANewSourceAndHidesOnStop() {
        LoadingCover loading = new LoadingCover(context);
        group.addReceiver("loading_cover", loading);
        play(URL);
        assertEquals(View.VISIBLE, loading.getView().getVisibility());
        player.stop();
        assertEquals(View.GONE, loading.getView().getVisibility());
    }

    @Test
    public void errorCoverShowsOnAFailedSourceAndRetryPlaysAgain() {
        String bad = "http://127.0.0.1/broken.mp4";
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(bad, null),
                new IOException("broken"));
        ErrorCover error = new ErrorCover(context);
        group.addReceiver("error_cover", error);
        play(bad);
        assertEquals(View.VISIBLE, error.getView().getVisibility());

        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(bad, null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));
        error.getView().findViewById(R.id.tv_error_retry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(View.GONE, error.getView().getVisibility());
    }
}
