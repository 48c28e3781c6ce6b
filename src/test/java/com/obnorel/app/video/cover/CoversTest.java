package com.obnorel.app.video.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.OnAssistPlayEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.obnorel.app.R;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.activity.PlayerActivityTest;
import com.obnorel.app.video.taurus.IjkPlayer;
import com.obnorel.server.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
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

    // The controls as PlayerActivity joins them: a video opened by PlayerActivity.launch, its first episode playing.
    private PlayerActivity activity;
    private RelationAssist playing;
    private View controls;

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private ReceiverGroup open() throws Exception {
        String base = LocalServer.shared().base();
        ApiClient.INSTANCE.init(context);
        for (int n = 1; n <= 3; n++) {
            ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(base + "/media/202-" + n + ".mp4", null),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerActivity.launch(from, "http://m.meijuxia.com", "202");
        activity = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView rows = activity.findViewById(R.id.vod_player_recycler);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        PlayerActivityTest.tapEpisode(activity, "MP4", "第1集");
        playing = (RelationAssist) field(activity, PlayerActivity.class, "player");
        waitFor(() -> playing.getState() == IPlayer.STATE_STARTED);
        ReceiverGroup covers = (ReceiverGroup) field(activity, PlayerActivity.class, "controller");
        controls = ((BaseCover) covers.getReceiver("controller_cover")).getView();
        return covers;
    }

    private void click(int id) {
        controls.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        playing.getSuperContainer().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void controllerButtonsPauseSeekSpeedAndAspect() throws Exception {
        open();
        View bottom = controls.findViewById(R.id.cover_player_controller_bottom_container);
        int shown = bottom.getVisibility();
        tap(100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(shown == View.VISIBLE ? View.GONE : View.VISIBLE, bottom.getVisibility());
        tap(100, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(shown, bottom.getVisibility());

        click(R.id.cover_player_controller_image_view_state_icon);
        assertEquals(IPlayer.STATE_PAUSED, playing.getState());
        click(R.id.cover_player_controller_image_view_state_icon);
        assertEquals(IPlayer.STATE_STARTED, playing.getState());

        android.widget.SeekBar seek = controls.findViewById(R.id.cover_player_controller_seek_bar);
        seek.setProgress(40000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(String.valueOf(playing.getCurrentPosition()), playing.getCurrentPosition() >= 40000);

        click(R.id.text_view_speed_150);
        assertEquals(1.5f, ((AVPlayer) field(playing, RelationAssist.class, "mPlayer")).getSpeed(), 0);
        click(R.id.text_view_4_3);
        View render = ((ViewGroup) playing.getSuperContainer().getChildAt(0)).getChildAt(0);
        render.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        assertEquals(600, render.getMeasuredHeight());
    }
}
