/*
 * Robolectric tests that drive PlayerActivity and DownloadPlayerActivity against the shared
 * LocalServer. Each test opens a page through that page's own static launcher, then pumps the main
 * looper until text or a player state shows up. It then taps rows in the page's RecyclerViews and
 * checks the private RelationAssist fields by reflection. Before any tap that starts playback, a
 * duration is registered with ShadowMediaPlayer for the URL that is expected to play. ResolveInfo
 * entries are added so that share and external-player intents find a target. setUp must run before
 * a launch so that ApiClient is ready when the page loads its details.
 */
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
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.bean.Player;
import com.obnorel.app.view.dialog.ALLEpisodeDialog;
import com.obnorel.app.view.dialog.DownLoadEpisodeDialog;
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
    /**
     * The process-wide local server; its base() builds the media and page URLs the tests expect to
     * play or load.
     */
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.shared();
        // ApiClient is initialised with the application before any page is launched, because the
        // pages fetch their details through it.
        com.obnorel.app.net.ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Polls up to 200 times, idling the main looper and then sleeping 50 ms, so it gives up after
     * about 10 s. It does not fail on timeout: the assertion that follows reports it. The last
     * idle runs whatever the final check posted.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first walk that appends the text of each TextView to out and returns out. It checks
     * only the view's own visibility, so text inside a hidden parent is still collected.
     */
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
        // The decor view is measured and laid out at 1080 by 4000 so that RecyclerViews bind their
        // rows. Without a layout pass no view holders exist and their texts would be missing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return texts(root, new ArrayList<>());
    }


    /**
     * Returns the first TextView in depth-first order whose text equals the given string exactly
     * and which isShown(), a check that includes its ancestors. Returns null when none matches,
     * which makes tapRow fail with a NullPointerException.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the list row that shows the text, as a finger would. */
    private static void tapRow(android.app.Activity activity, String text) {
        // Lays the window out first so that the row exists before it is searched for.
        screen(activity);
        tapRow(activity.getWindow().getDecorView(), text);
    }

    private static void tapRow(View root, String text) {
        View view = find(root, text);
        // Climbs from the matching text up to the direct child of a RecyclerView, the item view
        // the adapter's click listener is on. The text must sit inside a RecyclerView row for this
        // loop to stop.
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // The idle runs the work the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an episode in the details' play group titled group, scrolling both lists to it. */
    public static void tapEpisode(PlayerActivity activity, String group, String episode) {
        // Finds the first outer row of item type 2 whose play title equals the group, then the
        // index of the episode in that play's player list. An absent group or episode runs either
        // loop past the end of the list and throws.
        androidx.recyclerview.widget.RecyclerView list = activity.findViewById(R.id.vod_player_recycler);
        List<com.obnorel.app.bean.VodPlayer> rows = ((com.obnorel.app.adapter.VodPlayerAdapter) list.getAdapter()).getData();
        int at = 0;
        while (rows.get(at).getItemType() != 2 || !group.equals(rows.get(at).getPlay().getTitle())) at++;
        list.scrollToPosition(at);
        screen(activity);
        // The holder exists only because screen() laid the list out after scrollToPosition;
        // calling it straight after the scroll would return null.
        View row = list.findViewHolderForAdapterPosition(at).itemView;
        int n = 0;
        while (!episode.equals(rows.get(at).getPlay().players.get(n).getTitle())) n++;
        ((androidx.recyclerview.widget.RecyclerView) row.findViewById(R.id.play_recycler_view)).scrollToPosition(n);
        screen(activity);
        tapRow(row, episode);
    }

    private static void media(String url, int duration) {
        // Registers a duration for the URL with no preparation delay, so the shadow MediaPlayer
        // can prepare that source and report the duration. Each test calls this before the tap
        // that should play the URL.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url, null), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * Returns the URL held in RelationAssist's private mDataSource, but only once the "player"
     * field is in STATE_STARTED; before that it returns null. Any reflection failure also returns
     * null, so waitFor keeps polling instead of throwing.
     */
    private static String playing(Object activity) {
        try {
            Field source = RelationAssist.class.getDeclaredField("mDataSource");
            source.setAccessible(true);
            return started(activity, "player") ? ((com.kk.taurus.playerbase.entity.DataSource) source.get(player(activity, "player"))).getData() : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static ActivityController<PlayerActivity> launch(String host, String url) {
        // A blank activity is started first so that the Intent built by PlayerActivity.launch can
        // be captured and replayed. The returned controller lets a test pause, stop and destroy
        // the page later.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerActivity.launch(from, host, url);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static RelationAssist player(Object activity, String field) throws Exception {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones.
        Field f = activity.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (RelationAssist) f.get(activity);
    }

    private static boolean started(Object activity, String field) {
        try {
            // Returns false rather than throwing when the field is missing or not yet set, so it
            // can sit inside waitFor.
            return player(activity, field).getState() == IPlayer.STATE_STARTED;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void mainServiceVideoShowsItsTitleAndEpisodesAndAPickedEpisodePlays() throws Exception {
        // Video "202" on the main service; the test waits for its third episode to show, which
        // means the episode list has loaded.
        PlayerActivity activity = launch("http://m.meijuxia.com", "202").get();
        waitFor(() -> screen(activity).contains("第3集"));
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.contains("海岸线"));
        assertTrue(shown.toString(), shown.containsAll(List.of("第1集", "第2集", "第3集")));

        String url = server.base() + "/media/202-1.mp4";
        // The same registration that media() does, with 60000 ms, so the duration check below can
        // expect exactly that value.
        ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url, null), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tapEpisode(activity, "MP4", "第1集");
        waitFor(() -> started(activity, "player"));
        assertEquals(IPlayer.STATE_STARTED, player(activity, "player").getState());
        assertEquals(60000, player(activity, "player").getDuration());
    }

    @Test
    public void downloadedFilePlaysResumesItsPositionAndGoesToAnotherPlayerByPreference() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ep1.mp4");
        // The file is left empty: the shadow player plays whatever duration was registered for its
        // path, not the file's content.
        new FileOutputStream(file).close();
        media(file.getPath(), 30000);
        // The record the player page keeps for a downloaded episode (savePlayerRecord).
        MyApplication.playerDao.save(new Player().setTitle("第1集").setUrl("vod-ep-1").setHost("http://m.meijuxia.com").setImgUrl("img").setCurrentPosition(0L).setDuration(-1L));
        android.app.Activity downloads = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Two openings of the same file. The first plays for 12.3 s and is torn down so that it
        // stores its position. The second checks that playback resumes at 12000 ms or later.
        for (int open = 0; open < 2; open++) {
            DownloadPlayerActivity.playVideo(downloads, "vod-ep-1", "海岸线-第1集", file.getPath());
            ActivityController<DownloadPlayerActivity> controller = Robolectric.buildActivity(DownloadPlayerActivity.class, shadowOf(downloads).getNextStartedActivity()).setup();
            waitFor(() -> started(controller.get(), "videoPlayer"));
            assertEquals(IPlayer.STATE_STARTED, player(controller.get(), "videoPlayer").getState());
            if (open == 0) {
                idleFor(12300); // 12 s past the saved-position start, 300 ms after opening
                // The full pause, stop and destroy sequence is the path on which the page stores
                // the position it reached.
                controller.pause().stop().destroy();
            } else {
                idleFor(300);
                assertTrue("resumes where it was left", player(controller.get(), "videoPlayer").getCurrentPosition() >= 12000);
            }
        }

        // With the other_Player preference set, playVideo hands the file to another app instead of
        // its own page. With no app installed for it, nothing starts and the player_not_found
        // toast shows.
        com.obnorel.app.tool.PreferenceUtils.put(downloads, "other_Player", true);
        DownloadPlayerActivity.playVideo(downloads, "vod-ep-1", "海岸线-第1集", file.getPath());
        assertEquals(null, shadowOf(downloads).getNextStartedActivity());
        assertEquals(downloads.getString(R.string.player_not_found), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        otherApp(new Intent(Intent.ACTION_VIEW).setDataAndType(android.net.Uri.parse(file.getPath()), "video/*"));
        DownloadPlayerActivity.playVideo(downloads, "vod-ep-1", "海岸线-第1集", file.getPath());
        Intent external = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(file.getPath(), external.getDataString());
        assertEquals("video/*", external.getType());
    }

    @Test
    public void doubanRowsShowCommentsTrailersAndInfoAndATrailerTapPlaysIt() throws Exception {
        PlayerActivity activity = launch("http://m.meijuxia.com", "201").get();
        // A one-element array, because the anonymous observer cannot assign to a local variable.
        int[] inserted = {0};
        ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.vod_player_recycler)).getAdapter().registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });
        // The wait covers both the list rows and the trailer title, so all the extra rows have
        // been inserted before the count is checked.
        waitFor(() -> screen(activity).containsAll(List.of("豆瓣短评", "演员都很自然。", "相关视频", "南城旧事 预告片")));
        assertTrue("the Douban rows are told to the list as inserted", inserted[0] > 0);
        List<String> shown = screen(activity);
        assertTrue(shown.toString(), shown.containsAll(List.of("豆瓣短评", "小满", "演员都很自然。", "相关视频", "南城旧事 预告片")));
        Field vod = PlayerActivity.class.getDeclaredField("vod");
        vod.setAccessible(true);
        // getQuietly is used because a BooleanSupplier lambda cannot throw IllegalAccessException.
        waitFor(() -> ((com.obnorel.app.bean.Vod) getQuietly(vod, activity)).getContent().contains("片名: 南城旧事"));
        assertTrue(((com.obnorel.app.bean.Vod) vod.get(activity)).getContent().contains("片名: 南城旧事"));

        String trailer = server.base() + "/media/trailer3500201.mp4";
        media(trailer, 90000);
        tapRow(activity, "南城旧事 预告片");
        waitFor(() -> trailer.equals(playing(activity)));
        assertEquals(trailer, playing(activity));
    }

    /**
     * Wraps an IllegalAccessException in an AssertionError so callers inside lambdas need no try
     * block.
     */
    private static Object getQuietly(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** Installs an app that takes ACTION_SEND (or another action and type), as a phone has. */
    private static void otherApp(Intent intent) {
        // The package and activity names are only placeholders; addResolveInfoForIntent makes
        // later queries for a matching intent return this entry.
        android.content.pm.ResolveInfo app = new android.content.pm.ResolveInfo();
        app.activityInfo = new android.content.pm.ActivityInfo();
        app.activityInfo.packageName = "com.example.other";
        app.activityInfo.name = "OtherActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** Opens a video behind the share gate: the gate refuses it and starts a share; once shared it loads. */
    private static PlayerActivity launchAfterShare(String host, String url) throws Exception {
        // A text/plain ACTION_SEND handler is installed so that the gate's share intent resolves
        // to a target.
        otherApp(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        PlayerActivity activity = launch(host, url).get();
        waitFor(() -> screen(activity).contains("分享一次，免费观看一个月"));
        // Until the share is done, the gate text shows and the video's title does not.
        assertFalse(screen(activity).contains("海岸线"));

        org.robolectric.shadows.ShadowActivity.IntentForResult shared = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, shared.intent.getAction());
        // Feeding RESULT_OK back for the share intent is what lets the gate load the video.
        shadowOf(activity).receiveResult(shared.intent, android.app.Activity.RESULT_OK, null);
        waitFor(() -> screen(activity).contains("第3集"));
        return activity;
    }

    @Test
    public void vodServiceVideoLoadsAfterAShareAndAPickedEpisodePlaysThroughReqplay() throws Exception {
        // The same video id, but on the second service, whose rows add the VIP2 group and a
        // related-videos section.
        PlayerActivity activity = launchAfterShare("https://android.xiaoxiaoapps.com", "202");
        assertTrue(screen(activity).containsAll(List.of("海岸线", "VIP2", "第1集", "第2集", "第3集", "猜你喜欢")));

        String url = server.base() + "/media/202-3.m3u8";
        media(url, 40000);
        tapEpisode(activity, "VIP2", "第3集");
        waitFor(() -> url.equals(playing(activity)));
        assertEquals(url, playing(activity));
        // The position is checked straight after playback starts, so being at 13000 ms or more can
        // only come from the skipped opening.
        assertTrue("its films skip a 13 s opening", player(activity, "player").getCurrentPosition() >= 13000);
    }

    @Test
    public void userServiceVideoLoadsAfterAShareAndItsEncodedEpisodePlays() throws Exception {
        // This service's ids carry a prefix before the colon; the page still lists the same three
        // episodes.
        PlayerActivity activity = launchAfterShare("http://api.gxugwuv.com", "nangua:202");
        assertTrue(screen(activity).containsAll(List.of("海岸线", "第1集", "第2集", "第3集")));

        String url = server.base() + "/media/202-2.m3u8";
        media(url, 40000);
        // No group is named here, so tapRow takes the first shown row with that text.
        tapRow(activity, "第2集");
        waitFor(() -> url.equals(playing(activity)));
        assertEquals(url, playing(activity));
    }

    /**
     * Reads a private field by name from the object's own class, not from its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void episodesPlayByTheirSnifferType() throws Exception {
        PlayerActivity activity = launch("http://m.meijuxia.com", "203").get();
        // The wait is for the 云播 group so that all the groups exist before the cases run.
        waitFor(() -> screen(activity).contains("云播"));
        String base = server.base();
        String[][] cases = {
                {"解析", "第1集", base + "/media/203-1.m3u8"},
                {"云播", "第2集", base + "/media/203-2.mp4"},
                {"XG", "第3集", "http://127.0.0.1:8083/203-3.mp4"}};
        for (String[] c : cases) {
            media(c[2], 50000);
            tapEpisode(activity, c[0], c[1]);
            waitFor(() -> c[2].equals(playing(activity)));
            // The group name is the assertion message, so a failure shows which case broke.
            assertEquals(c[0], c[2], playing(activity));
        }
        // A positive xgTaskState shows that the XG case started a P2P task.
        assertTrue((Integer) field(activity, "xgTaskState") > 0);
        // The P2P engine streams the file it fetches from the xg:// link's ftp source.
        try (java.io.InputStream p2p = new java.net.URL(cases[2][2]).openStream(); java.io.InputStream ftp = new java.net.URL(base + "/media/203-3.mp4").openStream()) {
            org.junit.Assert.assertArrayEquals(ftp.readAllBytes(), p2p.readAllBytes());
        }

        // The sniffer group plays nothing at first. It adds a SnifferWeb as the last child of
        // relativeLayout_web and loads the episode page in it.
        tapEpisode(activity, "嗅探", "第1集");
        ViewGroup web = (ViewGroup) field(activity, "relativeLayout_web");
        android.webkit.WebView sniffer = (android.webkit.WebView) web.getChildAt(web.getChildCount() - 1);
        assertTrue(sniffer instanceof com.obnorel.app.view.view.SnifferWeb);
        assertEquals(base + "/site/vod/203?ep=1", shadowOf(sniffer).getLastLoadedUrl());
        // A failed image on the page leaves the sniffing going.
        android.webkit.WebResourceRequest image = (android.webkit.WebResourceRequest) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{android.webkit.WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : null);
        shadowOf(sniffer).getWebViewClient().onReceivedError(sniffer, image, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sniffer is still attached after the error, so a subresource failure does not tear it
        // down.
        assertEquals(web, sniffer.getParent());
        // No script runs here: hand the bridge the <video> the page holds, as the sniffer's script would.
        Object bridge = shadowOf(sniffer).getJavascriptInterface("feifeivideo");
        java.lang.reflect.Method addUrl = bridge.getClass().getDeclaredMethod("addUrl", String.class);
        addUrl.setAccessible(true);
        String page;
        try (java.io.InputStream in = new java.net.URL(base + "/site/vod/203?ep=1").openStream()) {
            page = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
        // The greedy leading .* makes this capture the last video src in the page. If no tag
        // matches, the whole page comes back unchanged and the next assertion fails.
        String sniffed = page.replaceAll("(?s).*<video src=\"([^\"]+)\".*", "$1");
        assertEquals(base + "/media/203-1.m3u8", sniffed);
        media(sniffed, 50000);
        addUrl.invoke(bridge, sniffed);
        // Lets delayed work posted by the bridge call run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> sniffed.equals(playing(activity)));
        assertEquals(sniffed, playing(activity));

        // The web group shows the episode page in videoWeb instead of playing it, so the native
        // player stays stopped.
        tapEpisode(activity, "网页", "第2集");
        ViewGroup videoWeb = (ViewGroup) field(activity, "videoWeb");
        assertEquals(View.VISIBLE, videoWeb.getVisibility());
        assertEquals(base + "/site/vod/203?ep=2", shadowOf((android.webkit.WebView) videoWeb.getChildAt(0)).getLastLoadedUrl());
        assertFalse(started(activity, "player"));
        // A page's confirm() is answered at once, with no dialog shown, so its script goes on.
        for (android.webkit.WebView view : new android.webkit.WebView[]{sniffer, (android.webkit.WebView) videoWeb.getChildAt(0)}) {
            android.webkit.JsResult result = new android.webkit.JsResult(null);
            // onJsConfirm returns true to claim the dialog, and the result reports cancelled,
            // which is the answer the page's script receives.
            assertTrue(shadowOf(view).getWebChromeClient().onJsConfirm(view, base, "?", result));
            assertTrue(shadowOf(result).wasCancelled());
        }
    }

    @Test
    public void snifferKeepsAPageCookieWithoutItsAttributes() throws Exception {
        // Port 0 lets NanoHTTPD pick a free port. Every request gets an empty page whose cookie
        // carries Path and HttpOnly attributes.
        fi.iki.elonen.NanoHTTPD site = new fi.iki.elonen.NanoHTTPD(0) {
            @Override
            public Response serve(IHTTPSession session) {
                Response page = newFixedLengthResponse(Response.Status.OK, "text/html", "<html><body></body></html>");
                page.addHeader("Set-Cookie", "sid=7; Path=/; HttpOnly");
                return page;
            }
        };
        // The second argument runs the server on daemon threads, so they do not hold the test JVM
        // open.
        site.start(fi.iki.elonen.NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        String page = "http://127.0.0.1:" + site.getListeningPort() + "/play";
        com.obnorel.app.view.view.SnifferWeb sniffer = new com.obnorel.app.view.view.SnifferWeb(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        sniffer.sniffer(page, null);
        // The sniffer fetches the page itself inside shouldInterceptRequest; that request is the
        // one whose Set-Cookie gets stored.
        shadowOf(sniffer).getWebViewClient().shouldInterceptRequest(sniffer, page);
        site.stop();
        // The stored cookie reads back as name and value only, with the attributes dropped.
        assertEquals("sid=7", android.webkit.CookieManager.getInstance().getCookie(page));
    }

    @Test
    public void floatWindowNeedsTheOverlayPermissionAndTheDescriptionAndShareSheetsOpen() throws Exception {
        // The share button's intent needs an installed ACTION_SEND target to start.
        otherApp(new Intent(Intent.ACTION_SEND).setType("text/plain"));
        PlayerActivity activity = launch("http://m.meijuxia.com", "202").get();
        waitFor(() -> screen(activity).contains("第3集"));
        activity.findViewById(R.id.ib_content).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        com.obnorel.app.view.dialog.ContentHtmlDialog description = (com.obnorel.app.view.dialog.ContentHtmlDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.obnorel.app.view.dialog.ContentHtmlDialog).findFirst().get();
        assertTrue(texts(description.getView(), new ArrayList<>()).containsAll(List.of("片名: 海岸线", "年份: 2022", "沿海小镇的三个夏天。")));
        description.dismiss();
        activity.findViewById(R.id.ib_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text starts with the share_message string; what follows it is not checked.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(activity.getString(R.string.share_message)));

        String ep1 = server.base() + "/media/202-1.m3u8";
        media(ep1, 30000);
        tapEpisode(activity, "M3U8", "第1集");
        waitFor(() -> ep1.equals(playing(activity)));
        com.obnorel.app.video.float_window.FloatViewWindow window = (com.obnorel.app.video.float_window.FloatViewWindow) field(activity, "floatWindow");
        ViewGroup floating = (ViewGroup) field(activity, "floatWindowContainer"), inPage = (ViewGroup) field(activity, "mVideoView");
        View floatButton = activity.findViewById(R.id.cover_player_controller_view_click_target_two);
        Runnable tapFloat = () -> {
            floatButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        };
        // Both passes tap while overlay drawing is still refused, so each shows the no-permission
        // toast and asks for the overlay setting. The first answer is a denial and the second a
        // grant, with a matching toast for each.
        for (boolean granted : new boolean[]{false, true}) {
            tapFloat.run();
            assertFalse(window.isWindowShow());
            assertEquals("当前无权限，请授权", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            org.robolectric.shadows.ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.intent.getAction());
            org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(granted);
            shadowOf(activity).receiveResult(ask.intent, android.app.Activity.RESULT_OK, null);
            assertEquals(granted ? "授权成功" : "授权失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        tapFloat.run();
        assertTrue(window.isWindowShow());
        // While floating, the video view moves into the float container, which then holds one
        // child. Closing moves it back to the page's own container.
        assertEquals(1, floating.getChildCount());
        assertEquals(ep1, playing(activity));
        window.findViewById(R.id.close_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(window.isWindowShow());
        assertEquals(0, floating.getChildCount());
        assertEquals(1, inPage.getChildCount());
    }

    /**
     * An EventBus subscriber that keeps every RecordEvent and CollectionEvent posted while it is
     * registered.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @org.greenrobot.eventbus.Subscribe
        public void on(com.obnorel.app.event.RecordEvent event) {
            got.add(event);
        }

        @org.greenrobot.eventbus.Subscribe
        public void on(com.obnorel.app.event.CollectionEvent event) {
            got.add(event);
        }
    }

    /**
     * Advances the main looper's clock by the given milliseconds and runs every task that falls
     * due. The shadow player's position moves forward with that clock.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    @Test
    public void controlsKeepFavouriteHistoryPositionAndDanmakuAndPlayTheNextEpisode() throws Exception {
        Events events = new Events();
        org.greenrobot.eventbus.EventBus.getDefault().register(events);
        String ep1 = server.base() + "/media/202-1.m3u8", ep2 = server.base() + "/media/202-2.m3u8";
        media(ep1, 30000);
        media(ep2, 60000);
        ActivityController<PlayerActivity> first = launch("http://m.meijuxia.com", "202");
        PlayerActivity activity = first.get();
        waitFor(() -> screen(activity).contains("第3集"));

        activity.findViewById(R.id.ib_collection).performClick();
        // A tap on the collection button stores the video, flagged as collected, in vodDao.
        assertTrue(MyApplication.vodDao.loadAll().stream().anyMatch(v -> "海岸线".equals(v.getTitle()) && v.isCollection()));

        activity.findViewById(R.id.ib_episode_download).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownLoadEpisodeDialog downloads = (DownLoadEpisodeDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownLoadEpisodeDialog).findFirst().get();
        assertTrue(texts(downloads.getView(), new ArrayList<>()).contains("第3集"));
        // The sheet started DownloadService; a tap queues the episode there and it downloads.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Skips any other services the page started until it reaches DownloadService. If none was
        // started this throws, because the intent becomes null.
        while (!com.obnorel.app.service.DownloadService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        org.robolectric.android.controller.ServiceController<com.obnorel.app.service.DownloadService> service =
                Robolectric.buildService(com.obnorel.app.service.DownloadService.class, started).create();
        String ep3 = server.base() + "/media/202-3.m3u8";
        // A connected Wi-Fi network is set as the active one before the episode is queued.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true, true));
        tapRow(downloads.getView(), "第3集");
        java.util.function.Supplier<com.obnorel.app.download.bean.MovieDown> row = () -> {
            // detachAll clears greenDAO's identity scope, so each query reads the row's current
            // state rather than a cached entity.
            MyApplication.movieDownDao.detachAll();
            return MyApplication.movieDownDao.queryBuilder().where(com.obnorel.app.greendao.gen.MovieDownDao.Properties.VodUrl.eq(ep3)).build().unique();
        };
        // Waits until the queued row exists and has reached mode 3.
        waitFor(() -> row.get() != null && row.get().getMode() == 3);
        assertEquals(3, row.get().getMode());
        service.destroy();
        downloads.dismiss();
        activity.findViewById(R.id.item2_type_top).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ALLEpisodeDialog all = (ALLEpisodeDialog) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ALLEpisodeDialog).findFirst().get();
        tapRow(all.getView(), "第1集");
        waitFor(() -> ep1.equals(playing(activity)));
        assertEquals(ep1, playing(activity));
        // The cast button hands the playing episode to UPNPActivity.
        activity.findViewById(R.id.cover_player_controller_view_click_target_one).performClick();
        Intent cast = shadowOf(activity).getNextStartedActivity();
        while (!UPNPActivity.class.getName().equals(cast.getComponent() == null ? null : cast.getComponent().getClassName())) {
            cast = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ep1, cast.getStringExtra("url"));
        assertEquals("海岸线-第1集", cast.getStringExtra("title"));

        // 33 s passes the 30 s length of episode 1, so playback reaches its end and the next
        // episode starts.
        idleFor(33000);
        waitFor(() -> ep2.equals(playing(activity)));
        assertEquals("the next episode follows the end", ep2, playing(activity));
        // Ten seconds into episode 2, so the position saved on destroy is at least 10000 ms.
        idleFor(10000);
        android.widget.EditText danmaku = activity.findViewById(R.id.danmaku_edit);
        danmaku.setText("好看");
        danmaku.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
        // Destroying the page writes the history records checked below.
        first.pause().stop().destroy();
        List<Player> history = MyApplication.playerDao.loadAll();
        assertTrue(history.stream().anyMatch(p -> p.getUrl().equals(ep1) && p.getDuration() == 30000));
        assertTrue(history.stream().anyMatch(p -> p.getUrl().equals(ep2) && p.getCurrentPosition() >= 10000));
        assertTrue(events.got.stream().anyMatch(e -> e instanceof com.obnorel.app.event.CollectionEvent));
        assertTrue(events.got.stream().anyMatch(e -> e instanceof com.obnorel.app.event.RecordEvent));
        org.greenrobot.eventbus.EventBus.getDefault().unregister(events);

        // A second page for the same video. Tapping episode 2 resumes from the saved position and
        // shows the danmaku typed in the first page.
        PlayerActivity again = launch("http://m.meijuxia.com", "202").get();
        waitFor(() -> screen(again).contains("第3集"));
        tapRow(again, "第2集");
        waitFor(() -> ep2.equals(playing(again)));
        assertTrue(player(again, "player").getCurrentPosition() >= 10000);
        Object cover = ((com.kk.taurus.playerbase.receiver.ReceiverGroup) field(again, "controller")).getReceiver("danmaku_cover");
        master.flame.danmaku.ui.widget.DanmakuView view = (master.flame.danmaku.ui.widget.DanmakuView) field(cover, "mDanmakuView");
        waitFor(() -> view.getDanmakus().getItems().stream().anyMatch(d -> String.valueOf(d.text).contains("好看")));
        assertTrue(view.getDanmakus().getItems().stream().anyMatch(d -> String.valueOf(d.text).contains("好看")));
    }
}
