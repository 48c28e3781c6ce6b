/*
 * Checks that a player registered as the default decoder plan moves through start, pause, resume,
 * completion, a seek on start and an open failure, as seen through RelationAssist. Each test
 * drives the player, then idles Robolectric's main looper so that the posted callbacks run, and
 * asserts on the state and on the event codes the listeners gathered. ShadowMediaPlayer is given
 * media info for the source first, and the tests rely on it for the duration and the timing.
 */
package com.obnorel.app.video.taurus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.IPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IjkPlayerTest {

    private static final String URL = "http://127.0.0.1/video.mp4";
    /**
     * Both listeners append here, so player and error codes are mixed in arrival order; the
     * asserts check membership only, never order.
     */
    private final List<Integer> events = new ArrayList<>();
    private RelationAssist player;

    @Before
    public void setUp() {
        PlayerLibrary.init(RuntimeEnvironment.getApplication());
        // The plan is added and made the default before the RelationAssist is built, so the assist
        // picks up plan 100 when it makes its player.
        PlayerConfig.addDecoderPlan(new DecoderPlan(100, IjkPlayer.class.getName(), "IjkPlayer"));
        PlayerConfig.setDefaultPlanId(100);
        // A 10000 ms duration with no preparation delay; this gives getDuration 10000, and
        // playback ends well inside the 11 s idled later.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(URL, null),
                new ShadowMediaPlayer.MediaInfo(10000, 0));
        player = new RelationAssist(RuntimeEnvironment.getApplication());
        player.setOnPlayerEventListener((code, bundle) -> events.add(code));
        player.setOnErrorEventListener((code, bundle) -> events.add(code));
    }

    private void idle() {
        // Runs every task pending on the main looper without moving the fake clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsASourceThroughStartPauseResumeToCompletion() {
        player.setDataSource(new DataSource(URL));
        player.play();
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(10000, player.getDuration());
        assertTrue(events.containsAll(List.of(-99001, -99018, -99004)));

        player.pause();
        assertEquals(IPlayer.STATE_PAUSED, player.getState());
        player.resume();
        assertEquals(IPlayer.STATE_STARTED, player.getState());

        // Moves fake time 11 s, past the 10000 ms duration, so that completion is reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(IPlayer.STATE_PLAYBACK_COMPLETE, player.getState());
        assertTrue(events.containsAll(List.of(-99005, -99006, -99016)));
    }

    @Test
    public void startsAtTheAskedPositionOncePrepared() {
        player.setDataSource(new DataSource(URL));
        // Starts from 4000 ms, so once prepared, getCurrentPosition reports that position rather
        // than 0.
        player.rePlay(4000);
        idle();
        assertEquals(IPlayer.STATE_STARTED, player.getState());
        assertEquals(4000, player.getCurrentPosition());
    }

    @Test
    public void aSourceThatCannotBeOpenedReportsAnError() {
        String bad = "http://127.0.0.1/missing.mp4";
        // Setting this data source makes the shadow throw the IOException, which the test expects
        // to end in the error state.
        ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(bad, null),
                new IOException("not found"));
        player.setDataSource(new DataSource(bad));
        player.play();
        idle();
        assertEquals(IPlayer.STATE_ERROR, player.getState());
        assertTrue(events.contains(-88015));
    }
}
