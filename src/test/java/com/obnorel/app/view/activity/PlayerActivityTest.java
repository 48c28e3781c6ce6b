package com.obnorel.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.player.IPlayer;
import com.obnorel.app.bean.Play;
import com.obnorel.app.bean.Player;
import com.obnorel.server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The player pages: details from the main service, playing an episode, a local file, and the share gate. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.shared();
        com.obnorel.app.net.ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> screen(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return texts(root, new ArrayList<>());
    }

    private static ActivityController<PlayerActivity> launch(String host, String url) {
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerActivity.launch(from, host, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static RelationAssist player(Object activity, String field) throws Exception {
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (RelationAssist) f.get(activity);
    }

    private static boolean started(Object activity, String field) {
        try {
            return player(activity, field).getState() == IPlayer.STATE_STARTED;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void mainServiceVideoShowsItsTitleAndEpisodesAndAPickedEpisodePlays() throws Exception {
        PlayerActivity activity = launch("http://m.meijuxia.com", "202").get();
        waitFor(() -> screen(activity).contains("第3集"));
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.contains("海岸线"));
        assertTrue(shown.toString(), shown.containsAll(List.of("第1集", "第2集", "第3集")));

        String url = server.base() + "/media/202-1.mp4";
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url, null), new ShadowMediaPlayer.MediaInfo(60000, 0));
        Play play = new Play().setTitle("MP4");
        play.players.add(new Player().setTitle("第1集").setUrl(url).setHost("http://m.meijuxia.com").setSnifferType(1));
        activity.episodeListener.onPlayerSelected(play, 0);
        waitFor(() -> started(activity, "player"));
        assertEquals(IPlayer.STATE_STARTED, player(activity, "player").getState());
        assertEquals(60000, player(activity, "player").getDuration());
    }

    @Test
    public void downloadedFilePlaysInTheDownloadPlayer() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ep1.mp4");
        new FileOutputStream(file).close();
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath(), null), new ShadowMediaPlayer.MediaInfo(30000, 0));
        android.app.Activity downloads = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        DownloadPlayerActivity.playVideo(downloads, "vod-ep-1", "海岸线-第1集", file.getPath());
        Intent intent = shadowOf(downloads).getNextStartedActivity();
        DownloadPlayerActivity activity = Robolectric.buildActivity(DownloadPlayerActivity.class, intent).setup().get();
        waitFor(() -> started(activity, "videoPlayer"));
        assertEquals(IPlayer.STATE_STARTED, player(activity, "videoPlayer").getState());
    }

    @Test
    public void vodServiceIsRefusedWithoutASharedDay() throws Exception {
        PlayerActivity activity = launch("https://android.xiaoxiaoapps.com", "202").get();
        waitFor(() -> screen(activity).contains("分享一次，免费观看一个月"));
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.contains("分享一次，免费观看一个月"));
        assertFalse(shown.toString(), shown.contains("海岸线"));
    }
}
