/*
 * Drives the plugin screens end to end under Robolectric against the shared local server.
 * install() fetches and parses a plugin from the server. Most tests then show a screen, wait for
 * its hidden web view to load the site's page, and call the JavaScript bridge registered as
 * "feifeivideo" with JSON built from that page, as the page's script would. They then check the
 * rows, navigation and started activities that follow. Setup, show, await and button come from
 * PluginStoreTest, so the plugin tables start empty for every test.
 */
package com.obnorel.app.view.fragment;

import static com.obnorel.app.view.fragment.PluginStoreTest.await;
import static com.obnorel.app.view.fragment.PluginStoreTest.button;
import static com.obnorel.app.view.fragment.PluginStoreTest.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.adapter.PluginAdapter;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.bean.VodPlayer;
import com.obnorel.app.event.FragmentEvent;
import com.obnorel.app.parser.PluginJsonParser;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.view.PluginWeb;
import com.obnorel.server.LocalServer;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportActivity;

@RunWith(RobolectricTestRunner.class)
public class PluginScreensTest {
    /**
     * Set in clean() before each test; install() and the expected addresses are built from its
     * base().
     */
    LocalServer server;

    /**
     * EventBus subscriber that keeps only the last FragmentEvent it received, so a test can see
     * which screen a click asked to open.
     */
    public static class Navigation {
        FragmentEvent event;

        @Subscribe
        public void on(FragmentEvent event) {
            this.event = event;
        }
    }

    @Before
    public void clean() throws Exception {
        // Reuses the store test's setup, which empties the plugin table and its four feature
        // tables, so rows from an earlier test never add to the counts checked here.
        new PluginStoreTest().clean();
        server = LocalServer.shared();
    }

    private Plugin install() throws Exception {
        // The "\\A" delimiter matches only at the start of input, so next() returns the whole
        // served file as one string. The tests rely on the parsed plugin being stored: the first
        // test's list counts it as the 45th row beside the 44 it inserts.
        try (Scanner in = new Scanner(new URL(server.base() + "/plugins/0.json").openStream(), "UTF-8")) {
            return PluginJsonParser.parsePlugin(in.useDelimiter("\\A").next());
        }
    }

    private static String loaded(WebView web) {
        // The base-URL form of loading is checked first, then plain loadData. An empty string
        // stands for nothing loaded yet, which keeps the contains() checks inside await from
        // failing on null.
        if (shadowOf(web).getLastLoadDataWithBaseURL() != null) {
            return shadowOf(web).getLastLoadDataWithBaseURL().data;
        }
        return shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
    }

    /** The answer the plugin's script gives for a page: one video per a.v link, as its videosJS maps them. */
    private static JSONObject answer(String html, int arrangementSize) throws Exception {
        JSONArray videos = new JSONArray();
        // Each a.v link becomes one video with an empty host, the href as url, data-img as imgUrl
        // and the link text as title. A page with no such link yields an empty videos array.
        for (Element a : Jsoup.parse(html).select("a.v")) {
            videos.put(new JSONObject().put("host", "").put("url", a.attr("href")).put("imgUrl", a.attr("data-img")).put("title", a.text()));
        }
        return new JSONObject().put("title", "最新").put("arrangementSize", arrangementSize).put("videos", videos);
    }

    /** Lets requests still in flight (a screen may ask twice while it starts) come back. */
    private static void settle() throws InterruptedException {
        // Thirty rounds of idling the main looper with 10 ms sleeps give about 300 ms for replies,
        // without waiting on any condition.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static List<VodData> rows(RecyclerView list) {
        // Assumes every list checked here is backed by a BaseQuickAdapter of VodData; any other
        // adapter throws ClassCastException.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<VodData, ?>) list.getAdapter()).getData();
    }

    /** Calls the bridge as the web view does, on a thread of its own: the list changes only on the main thread. */
    private static void onBridgeThread(RecyclerView list, Runnable call) throws InterruptedException {
        // The count is taken before the call and compared after join. If the bridge changed the
        // list from its own thread, the count would already differ and the assertion would fail.
        // Only the final idle lets the posted work reach the list.
        int before = rows(list).size();
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        assertEquals(before, rows(list).size());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedListPagesOpensAndUninstalls() throws Exception {
        Plugin plugin = install();
        // 44 extra plugins plus the installed one make 45 rows, more than the first page of 40
        // that the list shows.
        for (int i = 0; i < 44; i++) {
            MyApplication.pluginDao.insert(new Plugin().setHost("http://p" + i).setTitle("p" + i).setVersionCode(1));
        }
        PluginsFragment plugins = PluginsFragment.newInstance();
        SupportActivity activity = show(plugins);
        RecyclerView list = activity.findViewById(R.id.pluginReyclerView);
        PluginAdapter adapter = (PluginAdapter) list.getAdapter();
        assertEquals(40, adapter.getData().size());
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last row makes the list fetch the rest, bringing it to all 45.
        await(() -> adapter.getData().size() == 45);

        Navigation navigation = new Navigation();
        // Registered only around the click, so events from showing the screen are not recorded.
        EventBus.getDefault().register(navigation);
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 is the installed plugin. The click must post a FragmentEvent whose fragment
        // carries that plugin under the "PLUGIN" argument, checked here by host.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        EventBus.getDefault().unregister(navigation);
        assertEquals(plugin.getHost(), ((Plugin) navigation.event.getBaseFragment().getArguments().getSerializable("PLUGIN")).getHost());

        // The row's button opens a confirm dialog and its positive button uninstalls. That leaves
        // the 44 inserted plugins and empty feature tables, since the inserted plugins had no
        // feature rows.
        button(list, 0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(44, adapter.getData().size());
        assertEquals(44, MyApplication.pluginDao.count());
        assertEquals(0, MyApplication.searchVideosPluginDao.count() + MyApplication.videoHomePluginDao.count()
                + MyApplication.videoInfoPluginDao.count() + MyApplication.videosPluginDao.count());
    }

    @Test
    public void pluginTabsFillFromTheBridgeAndOpenThePlayer() throws Exception {
        PluginMainFragment main = PluginMainFragment.newInstance(install());
        SupportActivity activity = show(main);
        // The pager and its adapter appear only after the plugin's data is in, so the test waits
        // for both.
        await(() -> main.viewPager != null && main.viewPager.getAdapter() != null);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) main.viewPager.getAdapter();
        assertEquals("本地影院", pages.getPageTitle(0).toString());
        assertEquals("全部", pages.getPageTitle(1).toString());

        // Home tab: the site's page goes to the hidden web view with jQuery and the plugin's script.
        PluginHomeFragment home = (PluginHomeFragment) pages.getPage(0);
        // The home page counts as ready once its data contains the feifeivideo.videos( call. The
        // next line checks that it also references jquery.min.js.
        await(() -> loaded(home.webView).contains("feifeivideo.videos("));
        assertTrue(loaded(home.webView).contains("jquery.min.js"));
        PluginHomeFragment.VideoJsBridge homeBridge = (PluginHomeFragment.VideoJsBridge) shadowOf(home.webView).getJavascriptInterface("feifeivideo");
        // The answer is built from the loaded page with arrangementSize 3, so the expected rows
        // follow whatever a.v links that page holds.
        JSONObject answer = answer(loaded(home.webView), 3);
        onBridgeThread(home.homeReyclerView, () -> homeBridge.videos(answer.toString()));
        List<VodData> homeRows = rows(home.homeReyclerView);
        // One header row of item type 1 comes before one row per video. A page with n links gives
        // n + 1 rows, and the first video sits at index 1.
        assertEquals(1, homeRows.get(0).getItemType());
        assertEquals(answer.getJSONArray("videos").length() + 1, homeRows.size());
        assertEquals(answer.getJSONArray("videos").getJSONObject(0).getString("title"), homeRows.get(1).getVideo().getTitle());
        // Clicking the first video row must start PlayerActivity with that video's url in the
        // "vod_url" extra.
        home.homeReyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(homeRows.get(1).getVideo().getUrl(), intent.getStringExtra("vod_url"));

        // A videos tab: filters, relative links made absolute, the next page from next_page_url.
        VideosFragment videos = (VideosFragment) pages.getPage(1);
        await(() -> loaded(videos.webView).contains("<a class=\"v\""));
        settle();
        VideosFragment.VideosJsInterface bridge = (VideosFragment.VideosJsInterface) shadowOf(videos.webView).getJavascriptInterface("feifeivideo");
        String host = server.base();
        // Both calls run on one thread. With perpage 2 and two videos the page is full. The first
        // url is relative and must get the host prefixed, its imgUrl starts with // and must get
        // http: prefixed, and the second video has an empty imgUrl.
        onBridgeThread(videos.videosReyclerView, () -> {
            bridge.filters("{\"filters\":[{\"title\":\"长夜\",\"url\":\"" + host + "/site/search?wd=长夜快车&page=@PAGE\",\"highlight\":true}]}");
            bridge.videos("{\"arrangementSize\":1,\"perpage\":2,\"next_page_url\":\"" + host + "/site/search?wd=海岸线&x=@PAGE\",\"videos\":["
                    + "{\"host\":\"" + host + "\",\"url\":\"/site/vod/101\",\"imgUrl\":\"//127.0.0.1/img/v101.png\",\"title\":\"山海行\"},"
                    + "{\"host\":\"" + host + "\",\"url\":\"" + host + "/site/vod/102\",\"imgUrl\":\"\",\"title\":\"长夜快车\"}]}");
        });
        List<VodData> rows = rows(videos.videosReyclerView);
        // Row 0, of item type 3, holds the filters; the video rows of this answer follow with item
        // type 5.
        assertEquals(3, rows.get(0).getItemType());
        assertEquals(5, rows.get(1).getItemType());
        assertEquals(host + "/site/vod/101", rows.get(1).getVideo().getUrl());
        assertEquals("http://127.0.0.1/img/v101.png", rows.get(1).getVideo().getImgUrl());
        // A full page shows the load-more footer, which asks for the next page.
        await(() -> loaded(videos.webView).contains("海岸线"));
        settle();

        // Selecting the highlighted filter from row 0 loads that filter's url, whose keyword then
        // shows up in the loaded page.
        videos.filterListener.onFilterSelected(rows.get(0).getFilters().get(0));
        await(() -> loaded(videos.webView).contains("长夜快车"));
    }

    @Test
    public void searchHasOneTabPerPluginAndTakesTheSearchAnswer() throws Exception {
        // The plugin must be stored before the pager is built. The pager then has two pages, with
        // the plugin's title on page 1.
        install();
        // With the history emptied, the count of 1 below shows that this query was saved once.
        MyApplication.searchKeyDao.deleteAll();
        SearchPagerFragment pager = SearchPagerFragment.newInstance("山海");
        show(pager);
        await(() -> pager.viewPager != null && pager.viewPager.getAdapter() != null);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.viewPager.getAdapter();
        assertEquals(2, pages.getCount());
        assertEquals("本地影院", pages.getPageTitle(1).toString());

        SearchVideoFragment search = (SearchVideoFragment) pages.getPage(1);
        await(() -> loaded(search.webView).contains("山海行"));
        assertEquals(1, MyApplication.searchKeyDao.count());
        SearchVideoFragment.JsVideoBridge bridge = (SearchVideoFragment.JsVideoBridge) shadowOf(search.webView).getJavascriptInterface("feifeivideo");
        // Called on the test thread, so the looper is idled right after. With perpage 20 and
        // arrangementSize 4, the rows have item type 7 and the first video sits at index 1.
        bridge.searchVideos(answer(loaded(search.webView), 4).put("perpage", 20).toString());
        shadowOf(Looper.getMainLooper()).idle();
        List<VodData> rows = rows(search.videosReyclerView);
        assertEquals(7, rows.get(1).getItemType());
        assertEquals("山海行", rows.get(1).getVideo().getTitle());
    }

    @Test
    public void aPluginVideoOpensInThePlayerThroughItsInfoPage() throws Exception {
        Plugin plugin = install();
        // A plain activity serves only as the caller of launch; its started intent is then used to
        // build the player.
        android.app.Activity from = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PlayerActivity.launch(from, plugin.getHost(), plugin.getHost() + "/vod/101");
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        android.view.ViewGroup web = player.findViewById(R.id.relativeLayout_web);
        // The plugin's web view is taken as the last child of relativeLayout_web.
        PluginWeb page = (PluginWeb) web.getChildAt(web.getChildCount() - 1);
        await(() -> loaded(page).contains("第1集"));
        assertTrue(loaded(page).contains("jquery.min.js") && loaded(page).contains("feifeivideo.plays("));
        // The page is loaded as it is, with its own address as the base of its relative links.
        assertEquals(plugin.getHost() + "/vod/101", shadowOf(page).getLastLoadDataWithBaseURL().baseUrl);

        // What the plugin's videoInfoJS and playersJS read from the page, handed to the bridge.
        Element html = Jsoup.parse(loaded(page));
        JSONArray players = new JSONArray();
        for (Element a : html.select("a.p")) {
            players.put(new JSONObject().put("title", a.text()).put("url", a.attr("href")).put("snifferType", 1));
        }
        Object bridge = shadowOf(page).getJavascriptInterface("feifeivideo");
        // info and plays are looked up by name and made accessible, so the test needs no access to
        // the bridge's class.
        java.lang.reflect.Method info = bridge.getClass().getMethod("info", String.class), plays = bridge.getClass().getMethod("plays", String.class);
        info.setAccessible(true);
        plays.setAccessible(true);
        // substring(5) drops the base's first five characters, which for an http: base leaves a
        // //host address. The assertion below expects the full base back in the stored image
        // address.
        info.invoke(bridge, new JSONObject().put("title", html.selectFirst("h1").text()).put("imgUrl", server.base().substring(5) + "/img/v101.png").toString());
        plays.invoke(bridge, new JSONObject().put("plays", new JSONArray().put(new JSONObject().put("title", "在线").put("players", players))).toString());
        shadowOf(Looper.getMainLooper()).idle();
        // Row 0 holds the video's info and row 1 the play group. The group's first player is the
        // first a.p link, with its relative href resolved against the page into the server's
        // /media path.
        List<VodPlayer> rows = ((com.chad.library.adapter.base.BaseQuickAdapter<VodPlayer, ?>) ((RecyclerView) player.findViewById(R.id.vod_player_recycler)).getAdapter()).getData();
        assertEquals("山海行", rows.get(0).getVod().getTitle());
        assertEquals(server.base() + "/img/v101.png", rows.get(0).getVod().getImgUrl());
        assertEquals("第1集", rows.get(1).getPlay().players.get(0).getTitle());
        assertEquals(server.base() + "/media/101-1.m3u8", rows.get(1).getPlay().players.get(0).getUrl());
    }
}
