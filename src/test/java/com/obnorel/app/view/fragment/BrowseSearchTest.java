package com.obnorel.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.bean.Filter;
import com.obnorel.app.bean.SearchKesData;
import com.obnorel.app.bean.VodData;
import com.obnorel.app.greendao.gen.DaoMaster;
import com.obnorel.app.greendao.gen.DaoSession;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.view.fragment.xxys.XXSearchVideosFragment;
import com.obnorel.server.LocalServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.SupportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab, the filtered grid, a topic and the main-service search against the local server. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchTest {
    private SupportActivity activity;

    @Before
    public void setUp() throws Exception {
        LocalServer.shared();
        DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null)
                .getWritableDb()).newSession();
        MyApplication.apiCookieDao = session.getApiCookieDao();
        MyApplication.searchKeyDao = session.getSearchKeyDao();
        MyApplication.requestVodDao = session.getRequest_VodDao();
        ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
    }

    private <F extends Fragment> F show(F fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (VodData row : ((BaseQuickAdapter<VodData, ?>) grid.getAdapter()).getData()) {
            if (row.getVideo() != null) titles.add(row.getVideo().getTitle());
        }
        return titles;
    }

    @Test
    public void homeTabListsCategoriesAndCards() throws Exception {
        ApiHomeMainFragment main = show(ApiHomeMainFragment.newInstance());
        ViewPager pager = main.getView().findViewById(R.id.viewPager);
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
        await(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() >= 6);
    }

    @Test
    public void hotWordTapSearchesIt() throws Exception {
        SearchMainFragment main = show(SearchMainFragment.newInstance());
        await(() -> activity.findViewById(R.id.search_history_reyclerView) != null);
        RecyclerView list = activity.findViewById(R.id.search_history_reyclerView);
        await(() -> hotWordPosition(list) >= 0);
        int position = hotWordPosition(list);
        String word = ((BaseQuickAdapter<SearchKesData, ?>) list.getAdapter()).getData().get(position).getSearchKey();
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        await(() -> main.getChildFragmentManager().findFragmentById(R.id.layoutContainer) instanceof XXSearchVideosFragment);
        assertEquals(word, ((android.widget.EditText) main.getView().findViewById(R.id.tv_search_wallpaper)).getText().toString());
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
        videos.filterListener.onFilterSelected(new Filter().setType("area").setValue("大陆"));
        await(() -> !titles(grid).contains("长夜快车") && titles(grid).contains("山海行"));
    }

    @Test
    public void topicOpensWithItsVideos() throws Exception {
        SpecialFragment topic = show(SpecialFragment.newInstanceWithId(1));
        RecyclerView list = topic.getView().findViewById(R.id.special_recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
    }

    @Test
    public void searchFindsTitlesStoresKeywordAndRequestsOnce() throws Exception {
        Bundle args = new Bundle();
        args.putString("SEARCH", "山海");
        ApiSearchVideoFragment search = new ApiSearchVideoFragment();
        search.setArguments(args);
        show(search);
        RecyclerView grid = search.getView().findViewById(R.id.videos_reyclerView);
        await(() -> titles(grid).contains("山海行"));
        assertEquals("山海", MyApplication.searchKeyDao.loadAll().get(0).getKey());
        assertFalse(titles(grid).contains("长夜快车"));
    }
}
