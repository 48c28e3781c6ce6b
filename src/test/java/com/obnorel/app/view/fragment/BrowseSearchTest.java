/*
 * Robolectric tests for the browse and search fragments, each added to the content view of a bare
 * SupportActivity and fed by the shared LocalServer. setUp builds a fresh in-memory greenDAO
 * session, points the MyApplication DAO fields at it, clears the app config and initialises
 * ApiClient. Tests wait for adapter data with await, scroll and lay out lists with lay, and count
 * adapter notifications with announced. They trigger pulls through the private refresh listener
 * and catch fragment navigation through EventBus subscribers defined in the other test classes.
 * Plugin tests first clear the plugin store, then install the plugin JSON that the server serves.
 */
package com.obnorel.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.adapter.SearchKeyAdapter;
import com.obnorel.app.bean.APP;
import com.obnorel.app.bean.AdBean;
import com.obnorel.app.bean.Filter;
import com.obnorel.app.bean.SearchKesData;
import com.obnorel.app.bean.Special;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.greendao.gen.DaoMaster;
import com.obnorel.app.greendao.gen.DaoSession;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.parser.PluginJsonParser;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.view.activity.PlayerActivity;
import com.obnorel.app.view.fragment.xxys.XXMainFragment;
import com.obnorel.app.view.fragment.xxys.XXSearchVideosFragment;
import com.obnorel.server.LocalServer;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;

import me.yokeyword.fragmentation.SupportActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home, topics and VIP tabs, the filtered grid, a topic, the Douban grid and the searches against the local server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    /**
     * The host activity; each test's fragments are added to its content view.
     */
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.shared();
        // A null database name gives an in-memory SQLite database, so each test starts with no
        // saved keywords, cookies or film requests.
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null)
                .getWritableDb()).newSession();
        MyApplication.apiCookieDao = session.getApiCookieDao();
        MyApplication.searchKeyDao = session.getSearchKeyDao();
        MyApplication.requestVodDao = session.getRequest_VodDao();
        // With no app info, no ad rows are configured unless a test sets them.
        MyApplication.appInfo = null;
        ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    private <F extends Fragment> F show(F fragment) {
        // commitNow runs the transaction at once, so the fragment's view exists when show returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 times with a 20 ms sleep, about 6 s in all. Unlike the player tests'
        // waitFor, it fails the test if the condition still does not hold at the end.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Counts the row inserts and whole-list changes the adapter announces to the grid. */
    private static int[] announced(RecyclerView grid) {
        // One counter is shared by whole-list changes and range inserts; removals and range
        // changes are not counted.
        int[] count = {0};
        grid.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                count[0]++;
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                count[0]++;
            }
        });
        return count;
    }

    /** Pulls the list down: the refresh listener the screen set runs, as at the end of the gesture. */
    private static void pull(SmartRefreshLayout layout) throws Exception {
        // The screen's listener is read from SmartRefreshLayout's private field and called
        // directly, so no pull animation or header state is involved.
        java.lang.reflect.Field listener = SmartRefreshLayout.class.getDeclaredField("mRefreshListener");
        listener.setAccessible(true);
        ((OnRefreshListener) listener.get(layout)).onRefresh(layout);
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (VodData row : ((BaseQuickAdapter<VodData, ?>) grid.getAdapter()).getData()) {
            // Rows without a video, such as section titles and ad rows, are skipped.
            if (row.getVideo() != null) titles.add(row.getVideo().getTitle());
        }
        return titles;
    }

    @Test
    public void homeTabListsCategoriesAndCards() throws Exception {
        ApiHomeMainFragment main = show(ApiHomeMainFragment.newInstance());
        ViewPager pager = main.getView().findViewById(R.id.viewPager);
        // Page 1 is the first category after the home page, so the category list has loaded once
        // there is more than one page.
        await(() -> pager.getAdapter().getCount() > 1);
        assertEquals("电影", pager.getAdapter().getPageTitle(1).toString());

        ApiHomeFragment home = show(new ApiHomeFragment());
        RecyclerView grid = home.getView().findViewById(R.id.homeReyclerView);
        await(() -> titles(grid).contains("山海行"));
    }

    @Test
    public void doubanGridListsTheServersSubjects() throws Exception {
        DoubansFragment douban = show(new DoubansFragment());
        RecyclerView grid = douban.getView().findViewById(R.id.videosReyclerView);
        // At least six subjects from the server fill the grid.
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
    }

    @Test
    public void hotWordTapSearchesIt() throws Exception {
        SearchMainFragment main = show(SearchMainFragment.newInstance());
        await(() -> activity.findViewById(R.id.search_history_reyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.search_history_reyclerView);
        // The hot words arrive after the history rows, so this waits until a row of item type 4
        // exists.
        await(() -> hotWordPosition(list) >= 0);
        int position = hotWordPosition(list);
        String word = ((BaseQuickAdapter<SearchKesData, ?>) list.getAdapter()).getData().get(position).getSearchKey();
        // Plain numbers used as measure specs carry the UNSPECIFIED mode with those sizes, which
        // is enough for the list to create holders.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> main.getChildFragmentManager().findFragmentById(R.id.layoutContainer) instanceof XXSearchVideosFragment);
        assertEquals(word, ((android.widget.EditText) main.getView().findViewById(R.id.tv_search_wallpaper)).getText().toString());

        // An empty hot word takes its rank like any other.
        RecyclerView empty = new RecyclerView(activity);
        empty.setLayoutManager(new LinearLayoutManager(activity));
        empty.setAdapter(new SearchKeyAdapter(new ArrayList<>(List.of(new SearchKesData(null, null, null, "", 4)))));
        lay(empty, 0);
        assertTrue(UserScreensTest.shows(empty, "1"));
    }

    @SuppressWarnings("unchecked")
    private static int hotWordPosition(RecyclerView list) {
        List<SearchKesData> rows = ((BaseQuickAdapter<SearchKesData, ?>) list.getAdapter()).getData();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getItemType() == 4) return i;
        }
        return -1;
    }

    @Test
    public void filterChipReloadsTheGrid() throws Exception {
        ApiVideosFragment videos = show(ApiVideosFragment.newInstance("1", "全部"));
        RecyclerView grid = videos.getView().findViewById(R.id.home_reyclerView);
        await(() -> titles(grid).contains("长夜快车"));
        // Without this idle, the end of the first reply could land after the filter and count as
        // its answer.
        shadowOf(Looper.getMainLooper()).idle(); // the reply's end, which may come just after its rows
        videos.filterListener.onFilterSelected(new Filter().setType("area").setValue("大陆"));
        // Another filter while that page is on its way waits for it.
        videos.filterListener.onFilterSelected(new Filter().setType("area").setValue("香港"));
        // The second filter, chosen while the first is still loading, only brings the loading
        // toast.
        assertEquals(activity.getString(R.string.loading), ShadowToast.getTextOfLatestToast());
        // The final grid holds the filtered titles and no longer holds the unfiltered first title.
        await(() -> !titles(grid).contains("长夜快车") && titles(grid).contains("山海行"));
    }

    @Test
    public void filteredGridLoadsTheNextPageThenEnds() throws Exception {
        ApiVideosFragment videos = show(ApiVideosFragment.newInstance("4", "全部"));
        RecyclerView grid = videos.getView().findViewById(R.id.home_reyclerView);
        // Category 4 first fills a full page of 24 titles.
        await(() -> titles(grid).size() == 24);
        int[] shown = announced(grid);
        // Laying the list out at its last row triggers load-more, which appends the 25th title.
        lay(grid, grid.getAdapter().getItemCount() - 1);
        await(() -> titles(grid).size() == 25 && titles(grid).get(24).equals("周末笑场01"));
        assertTrue(shown[0] > 0);
        // The next end of the list finds no more data and shows the end footer.
        lay(grid, grid.getAdapter().getItemCount() - 1);
        assertTrue(UserScreensTest.shows(grid, "没有更多数据"));
    }

    @Test
    public void topicOpensWithItsVideos() throws Exception {
        SpecialFragment topic = show(SpecialFragment.newInstanceWithId(1));
        RecyclerView list = topic.getView().findViewById(R.id.special_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        // Back from the back stack, a pull clears and reloads the rows, and the list is told of both.
        UserScreensTest.reshow(topic);
        int[] shown = announced(list);
        pull(topic.getView().findViewById(R.id.refreshLayout));
        await(() -> list.getAdapter().getItemCount() >= 5);
        // Exactly two notifications: the clear, then the insert of the reloaded rows.
        assertEquals(2, shown[0]);
    }

    @Test
    public void serverSearchFindsTitlesAndStoresTheKeyword() throws Exception {
        ApiSearchVideoFragment search = serverSearch("山海");
        RecyclerView grid = search.getView().findViewById(R.id.videos_reyclerView);
        await(() -> titles(grid).contains("山海行"));
        // The keyword is stored first in searchKeyDao.
        assertEquals("山海", MyApplication.searchKeyDao.loadAll().get(0).getKey());
        assertFalse(titles(grid).contains("长夜快车"));
    }

    /** Rows as "#title" for a title row and the video's title otherwise, in the list's order. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView grid) {
        List<String> rows = new ArrayList<>();
        for (VodData row : ((BaseQuickAdapter<VodData, ?>) grid.getAdapter()).getData()) {
            // A row with neither a title nor a video shows as an empty string, so list indexes
            // still match the adapter's.
            rows.add(row.getType_title() != null ? "#" + row.getType_title().getTitle() : row.getVideo() != null ? row.getVideo().getTitle() : "");
        }
        return rows;
    }

    private static void lay(RecyclerView list, int position) {
        // Scrolls first, then measures and lays out so that the holder for that position is bound.
        list.scrollToPosition(position);
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
    }

    private static Plugin install() throws Exception {
        // The \A delimiter makes next() return the whole stream as one token.
        try (Scanner in = new Scanner(new URL(LocalServer.shared().base() + "/plugins/0.json").openStream(), "UTF-8")) {
            return PluginJsonParser.parsePlugin(in.useDelimiter("\\A").next());
        }
    }

    @Test
    public void vipTabFillsItsListsFromBothServicesThenPluginTabs() throws Exception {
        new PluginStoreTest().clean();
        install();
        XXMainFragment vip = show(XXMainFragment.newInstance());
        ViewPager pager = vip.getView().findViewById(R.id.viewPager);
        FragmentPagerItemAdapter pages = (FragmentPagerItemAdapter) pager.getAdapter();
        // Tabs 9 and 10 come from the installed plugin and follow the services' fixed tabs.
        assertEquals("本地影院", pages.getPageTitle(9).toString());
        assertEquals("本地影院-全部", pages.getPageTitle(10).toString());
        // The expected first title for each of the first eight tabs, in tab order.
        String[] first = {"笑面人生", "南城旧事", "星河少年", "周末笑场25", "笑面人生", "南城旧事", "星河少年", "周末笑场25"};
        RecyclerView grid = null;
        for (int i = 0; i < first.length; i++) {
            pager.setCurrentItem(i);
            shadowOf(Looper.getMainLooper()).idle();
            // The grid variable keeps the list of the last tab visited, which the page test below
            // uses.
            RecyclerView list = grid = pages.getPage(i).getView().findViewById(R.id.videosReyclerView);
            await(() -> titles(list).size() > 0);
            assertEquals(first[i], titles(list).get(0));
        }
        // The vod service lists 12 a page: the end of the list asks for the next.
        RecyclerView xx = grid;
        lay(xx, 11);
        // A second page of 12 brings the grid to 24.
        await(() -> titles(xx).size() == 24);
        // Back on the first tab, a pull reloads it and its grid is told of the rows.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView ng = pages.getPage(0).getView().findViewById(R.id.videosReyclerView);
        pull(pages.getPage(0).getView().findViewById(R.id.refreshLayout));
        // The observer is attached after the pull, but the reload answers asynchronously, so its
        // notifications still reach the counter.
        int[] shown = announced(ng);
        await(() -> titles(ng).size() > 0);
        assertTrue(shown[0] > 0);

        PluginScreensTest.Navigation navigation = new PluginScreensTest.Navigation();
        EventBus.getDefault().register(navigation);
        vip.getView().findViewById(R.id.search).performClick();
        // After this idle the click goes through, and the navigation event names a
        // SearchMainFragment.
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click after this
        EventBus.getDefault().unregister(navigation);
        assertTrue(navigation.event.getBaseFragment() instanceof SearchMainFragment);
    }

    @Test
    public void homeLoadsMoreShowsTheAdRowAndOpensPlayerAndGrid() throws Exception {
        // The ad flag on the home feed puts an ad row near the top of the grid.
        MyApplication.appInfo = new APP().setAdBean(new AdBean().setHome(true));
        ApiHomeFragment home = show(new ApiHomeFragment());
        RecyclerView grid = home.getView().findViewById(R.id.homeReyclerView);
        int[] shown = announced(grid);
        await(() -> titles(grid).contains("山海行"));
        assertTrue(shown[0] > 0);
        shown[0] = 0;
        List<VodData> data = ((BaseQuickAdapter<VodData, ?>) grid.getAdapter()).getData();
        // The first row has item type 4 and the second, with the ad flag set, has item type 8.
        assertEquals(4, data.get(0).getItemType());
        assertEquals(8, data.get(1).getItemType());
        int size = data.size();
        lay(grid, grid.getAdapter().getItemCount() - 1);
        await(() -> rows(grid).contains("#热播推荐"));
        // Load-more adds seven rows, among them the 热播推荐 section title.
        assertEquals(size + 7, data.size());
        assertTrue(shown[0] > 0);
        // The home feed loads more once: the next end of the list ends it.
        lay(grid, grid.getAdapter().getItemCount() - 1);
        await(() -> UserScreensTest.shows(grid, "没有更多数据"));

        lay(grid, 0);
        int card = rows(grid).indexOf("山海行");
        grid.findViewHolderForAdapterPosition(card).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // A card opens PlayerActivity with that card's video URL in the vod_url extra.
        assertEquals(data.get(card).getVideo().getUrl(), intent.getStringExtra("vod_url"));

        PluginScreensTest.Navigation navigation = new PluginScreensTest.Navigation();
        EventBus.getDefault().register(navigation);
        int title = rows(grid).indexOf("#电影");
        grid.findViewHolderForAdapterPosition(title).itemView.findViewById(R.id.item2_type_top).performClick();
        // A section title's top button posts a navigation event whose fragment has LIST_ID "1" for
        // the 电影 section.
        assertEquals("1", navigation.event.getBaseFragment().getArguments().getString("LIST_ID"));
        // The first row of item type 9; its big item opens the topic with the title checked below.
        int topic = data.indexOf(data.stream().filter(row -> row.getItemType() == 9).findFirst().get());
        lay(grid, topic);
        grid.findViewHolderForAdapterPosition(topic).itemView.findViewById(R.id.item10_big).performClick();
        EventBus.getDefault().unregister(navigation);
        assertEquals("夏日片单", ((Special) navigation.event.getBaseFragment().getArguments().getSerializable("SPECIAL")).getTitle());
    }

    @Test
    public void topicsTabListsTopicsAndItsButtonsOpenTheirScreens() throws Exception {
        SpecialsFragment topics = show(SpecialsFragment.newInstance());
        RecyclerView list = topics.getView().findViewById(R.id.specials_reyclerView);
        await(() -> list.getAdapter().getItemCount() >= 2);
        PluginScreensTest.Navigation navigation = new PluginScreensTest.Navigation();
        EventBus.getDefault().register(navigation);
        lay(list, 0);
        // One short page (2 of 24): the list ends there.
        assertTrue(UserScreensTest.shows(list, "没有更多数据"));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The second row opens the topic with SPECIAL_ID 2.
        assertEquals(2L, navigation.event.getBaseFragment().getArguments().getLong("SPECIAL_ID"));
        UserScreensTest.reshow(topics); // back from the back stack, the buttons still answer
        // Each button is paired by index with the fragment class its navigation event should
        // carry.
        int[] buttons = {R.id.search_button, R.id.ev_search, R.id.btn_download, R.id.btn_plugins};
        Class<?>[] opens = {SearchMainFragment.class, SearchMainFragment.class, DownLoadFragment.class, PluginsFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            topics.getView().findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(opens[i], navigation.event.getBaseFragment().getClass());
        }
        EventBus.getDefault().unregister(navigation);
    }

    @Test
    public void combinedSearchListsEachServicesTitlesAndAPluginsAnswer() throws Exception {
        new PluginStoreTest().clean();
        // 25 vod-service matches: a full page of 16, then the rest on page 2, then the end.
        XXSearchVideosFragment paged = search("周末笑场");
        RecyclerView pages = paged.getView().findViewById(R.id.searchVideosReyclerView);
        await(() -> rows(pages).contains("#VIP2-第1页"));
        lay(pages, pages.getAdapter().getItemCount() - 1);
        await(() -> rows(pages).contains("#VIP2-第2页"));
        lay(pages, pages.getAdapter().getItemCount() - 1);
        await(() -> UserScreensTest.shows(pages, "没有更多数据"));

        install();
        XXSearchVideosFragment search = search("山海");
        RecyclerView grid = search.getView().findViewById(R.id.searchVideosReyclerView);
        String app = activity.getString(R.string.app_name);
        // Each section title is a service name plus a page number; the row right after each one is
        // 山海行.
        await(() -> rows(grid).containsAll(List.of("#" + app + "-第1页", "#VIP1-第1页", "#VIP2-第1页")));
        List<String> rows = rows(grid);
        for (String header : new String[]{"#" + app + "-第1页", "#VIP1-第1页", "#VIP2-第1页"}) {
            assertEquals(header, "山海行", rows.get(rows.indexOf(header) + 1));
        }
        // The combined search shows no titles that do not match the keyword.
        assertFalse(rows.contains("长夜快车"));
        // A section title's more-button opens the whole grid.
        PluginScreensTest.Navigation navigation = new PluginScreensTest.Navigation();
        EventBus.getDefault().register(navigation);
        lay(grid, 0);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item2_type_bottom).performClick();
        EventBus.getDefault().unregister(navigation);
        assertEquals("全部", navigation.event.getBaseFragment().getArguments().getString("TYPE"));

        android.view.ViewGroup webs = search.getView().findViewById(R.id.webviewsRelativeLayout);
        WebView web = (WebView) webs.getChildAt(0);
        // The plugin's page script runs in a WebView that holds the fetched results and a call
        // back into the bridge, because no script runs under Robolectric.
        await(() -> shadowOf(web).getLastLoadData() != null && shadowOf(web).getLastLoadData().data.contains("山海行"));
        assertTrue(shadowOf(web).getLastLoadData().data.contains("feifeivideo.searchVideos("));
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        java.lang.reflect.Method answer = bridge.getClass().getDeclaredMethod("searchVideos", String.class);
        answer.setAccessible(true);
        String host = LocalServer.shared().base();
        // Calling searchVideos stands in for the page script. The video's relative URL comes back
        // joined to its host, and a new section appears under the plugin's name.
        answer.invoke(bridge, "{\"arrangementSize\":3,\"perpage\":20,\"videos\":[{\"host\":\"" + host + "\",\"url\":\"/site/vod/101\",\"title\":\"山海行\"}]}");
        await(() -> rows(grid).contains("#本地影院-第1页"));
        VodData found = ((BaseQuickAdapter<VodData, ?>) grid.getAdapter()).getData().get(rows(grid).indexOf("#本地影院-第1页") + 1);
        assertEquals("山海行", found.getVideo().getTitle());
        assertEquals(host + "/site/vod/101", found.getVideo().getUrl());
    }

    @Test
    public void aPluginsOwnPageSizeLeavesTheServersPagesWhole() throws Exception {
        new PluginStoreTest().clean();
        install();
        XXSearchVideosFragment search = search("周末笑场");
        RecyclerView grid = search.getView().findViewById(R.id.searchVideosReyclerView);
        WebView web = (WebView) ((android.view.ViewGroup) search.getView().findViewById(R.id.webviewsRelativeLayout)).getChildAt(0);
        await(() -> shadowOf(web).getJavascriptInterface("feifeivideo") != null);
        Object bridge = shadowOf(web).getJavascriptInterface("feifeivideo");
        java.lang.reflect.Method answer = bridge.getClass().getDeclaredMethod("searchVideos", String.class);
        answer.setAccessible(true);
        // The plugin answers with no videos and a page size of 20.
        answer.invoke(bridge, "{\"arrangementSize\":3,\"perpage\":20,\"videos\":[]}");
        String app = "#" + activity.getString(R.string.app_name);
        await(() -> rows(grid).containsAll(List.of(app + "-第1页", "#VIP2-第1页")));
        lay(grid, grid.getAdapter().getItemCount() - 1);
        await(() -> rows(grid).containsAll(List.of(app + "-第2页", "#VIP2-第2页")));
        // The server's second page holds the one title its first page of 24 left.
        assertEquals(2, rows(grid).indexOf("#VIP2-第2页") - rows(grid).indexOf(app + "-第2页"));
    }

    /** The main service's search for the keyword, as the search screen opens it. */
    private ApiSearchVideoFragment serverSearch(String keyword) {
        Bundle args = new Bundle();
        // The fragment reads its keyword from the SEARCH argument.
        args.putString("SEARCH", keyword);
        ApiSearchVideoFragment search = new ApiSearchVideoFragment();
        search.setArguments(args);
        return show(search);
    }

    /** Types the keyword into the search screen and taps search: the combined search opens. */
    private XXSearchVideosFragment search(String keyword) throws Exception {
        SearchMainFragment main = show(SearchMainFragment.newInstance());
        // The keyword is typed only after the history child has loaded.
        await(() -> main.getChildFragmentManager().findFragmentById(R.id.layoutContainer) instanceof SearchHistoryFragment);
        ((android.widget.EditText) main.getView().findViewById(R.id.tv_search_wallpaper)).setText(keyword);
        main.getView().findViewById(R.id.tv_search).performClick();
        await(() -> main.getChildFragmentManager().findFragmentById(R.id.layoutContainer) instanceof XXSearchVideosFragment);
        return (XXSearchVideosFragment) main.getChildFragmentManager().findFragmentById(R.id.layoutContainer);
    }

    @Test
    public void aFilmRequestAnsweredAfterItsSearchIsClosedIsStillKeptWithoutACrash() throws Exception {
        new PluginStoreTest().clean();
        List<Throwable> crashes = new ArrayList<>();
        // Errors that RxJava cannot deliver go to this list instead of being rethrown, so a reply
        // that arrives after the fragment has gone shows up here.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            ApiSearchVideoFragment server = serverSearch("无此片二");
            RecyclerView list = server.getView().findViewById(R.id.videos_reyclerView);
            await(() -> { lay(list, 0); return list.findViewById(R.id.request) != null; });
            list.findViewById(R.id.request).performClick();
            // The screen is removed before the request's reply arrives; the request must still be
            // stored.
            activity.getSupportFragmentManager().beginTransaction().remove(server).commitNow();
            await(() -> MyApplication.requestVodDao.count() == 1);

            XXSearchVideosFragment combined = search("无此片三");
            RecyclerView grid = combined.getView().findViewById(R.id.searchVideosReyclerView);
            await(() -> { lay(grid, 0); return grid.findViewById(R.id.submitButton) != null; });
            grid.findViewById(R.id.submitButton).performClick();
            // The combined search lives inside SearchMainFragment, so the parent fragment is
            // removed.
            activity.getSupportFragmentManager().beginTransaction().remove(combined.getParentFragment()).commitNow();
            await(() -> MyApplication.requestVodDao.count() == 2);
        } finally {
            // The handler is reset even when an await fails, so later tests get RxJava's default
            // handling.
            RxJavaPlugins.setErrorHandler(null);
        }
        assertEquals(List.of(), crashes);
    }

    @Test
    public void emptySearchRequestsTheFilmOnceAndHistoryClears() throws Exception {
        new PluginStoreTest().clean(); // a stored plugin's source ends only when its page script answers
        XXSearchVideosFragment search = search("无此片");
        RecyclerView grid = search.getView().findViewById(R.id.searchVideosReyclerView);
        await(() -> { lay(grid, 0); return grid.findViewById(R.id.submitButton) != null; });
        grid.findViewById(R.id.submitButton).performClick();
        await(() -> UserScreensTest.shows(activity.getWindow().getDecorView(), "已提交申请"));
        // A second submit for the same film shows the already-requested text and stores nothing
        // more.
        grid.findViewById(R.id.submitButton).performClick();
        await(() -> UserScreensTest.shows(activity.getWindow().getDecorView(), "你已申请过该影片"));
        assertEquals(1, MyApplication.requestVodDao.count());
        assertEquals("无此片", MyApplication.requestVodDao.loadAll().get(0).getRequest_content());

        show(SearchMainFragment.newInstance());
        await(() -> activity.findViewById(R.id.search_history_reyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.search_history_reyclerView);
        List<SearchKesData> rows = ((BaseQuickAdapter<SearchKesData, ?>) list.getAdapter()).getData();
        // Row 0 holds the clear-history control, and row 1 is the keyword just searched.
        assertEquals("无此片", rows.get(1).getSearchHistory().getKey());
        lay(list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clearHistoryView).performClick();
        assertEquals(0, MyApplication.searchKeyDao.count());
        // After clearing, no history rows remain, that is no rows of item type 2 or below; the hot
        // words stay.
        assertTrue(rows.stream().noneMatch(row -> row.getItemType() <= 2));
    }
}
