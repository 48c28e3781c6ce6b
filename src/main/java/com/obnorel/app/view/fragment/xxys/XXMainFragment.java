/*
 * Hosts the top-level tab pager. It adds four NgVideosFragment tabs (ids 3, 4, 5, 6), four
 * XXVideosFragment tabs (ids 2, 3, 5, 4), a DoubansFragment tab, and then tabs for every stored
 * plugin, in that order. The root view and its bindings are created once and reused. Bindings are
 * released only in onDestroy, so a reused view keeps its fields and is not bound again. The search
 * button posts a FragmentEvent carrying a new SearchMainFragment on the default EventBus.
 */
package com.obnorel.app.view.fragment.xxys;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.Bundler;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.event.FragmentEvent;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.plugin.bean.VideoHomePlugin;
import com.obnorel.app.plugin.bean.VideosPlugin;
import com.obnorel.app.view.fragment.DoubansFragment;
import com.obnorel.app.view.fragment.PluginHomeFragment;
import com.obnorel.app.view.fragment.SearchMainFragment;
import com.obnorel.app.view.fragment.VideosFragment;

import org.greenrobot.eventbus.EventBus;

public class XXMainFragment extends Fragment {
    private View rootView;
    Unbinder unbinder;
    private FragmentPagerItemAdapter pagerAdapter;
    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Tab order follows the order of the add calls. Each tab gets a new Bundler, so each page has
     * its own arguments bundle.
     */
    private void initTabs() {
        FragmentPagerItems.Creator pages = FragmentPagerItems.with(getContext());
        Bundler bundle;

        bundle = new Bundler();
        bundle.putInt(NgVideosFragment.listIdKey, 3);
        pages.add("VIP-电影",NgVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(NgVideosFragment.listIdKey, 4);
        pages.add("VIP-电视剧",NgVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(NgVideosFragment.listIdKey, 5);
        pages.add("VIP-动漫",NgVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(NgVideosFragment.listIdKey, 6);
        pages.add("VIP-综艺",NgVideosFragment.class,bundle.get());

        bundle = new Bundler();
        // The XXVideosFragment tabs use that class's own key and id values, which do not match the
        // NgVideosFragment ids of the same tab names.
        bundle.putInt(XXVideosFragment.listIdKey, 2);
        pages.add("VIP2-电影",XXVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(XXVideosFragment.listIdKey, 3);
        pages.add("VIP2-电视剧",XXVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(XXVideosFragment.listIdKey, 5);
        pages.add("VIP2-动漫",XXVideosFragment.class,bundle.get());

        bundle = new Bundler();
        bundle.putInt(XXVideosFragment.listIdKey, 4);
        pages.add("VIP2-综艺",XXVideosFragment.class,bundle.get());

        pages.add("豆瓣", DoubansFragment.class);

        // Loads every Plugin row through the DAO on the calling thread, and adds that plugin's
        // tabs after the fixed ones.
        for (Plugin plugin : MyApplication.pluginDao.queryBuilder().build().list()) {
            addPluginTabs(plugin, pages);
        }

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(),pages.create());
        viewPager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * Adds a home tab named after the plugin when it has a VideoHomePlugin. It then adds one
     * VideosFragment tab per non-null VideosPlugin, titled "<plugin title>-<type title>", so a
     * plugin "A" with type "B" gives the tab "A-B".
     */
    private void addPluginTabs(Plugin plugin, FragmentPagerItems.Creator pages) {
        if (plugin == null) {
            return;
        }
        VideoHomePlugin videoHomePlugin = plugin.getVideoHomePlugin();
        Bundler bundle ;
        if (videoHomePlugin != null) {
            String title = plugin.getTitle();
            bundle = new Bundler();
            bundle.putSerializable("VIDEO_HOME_PLUGIN", videoHomePlugin);

            pages.add(title,PluginHomeFragment.class,bundle.get());
        }

        for (VideosPlugin videosPlugin : plugin.getVideosPlugins()) {
            if (videosPlugin == null) {
                continue;
            }
            String title = plugin.getTitle() + "-" + videosPlugin.getTypeTitle();
            bundle = new Bundler();
            bundle.putSerializable("VIDEO_PLUGIN", videosPlugin);
            pages.add(title,VideosFragment.class,bundle.get());
        }
    }

    public static XXMainFragment newInstance() {
        return new XXMainFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On reuse the cached view is only detached from its old parent, because it is still bound
        // from the first inflate.
        if (this.rootView != null) {
            ViewGroup parent = (ViewGroup) this.rootView.getParent();
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = inflater.inflate(R.layout.main_xxys_fragment, container, false);
            this.unbinder = ButterKnife.bind(this, this.rootView);
            initTabs();
        }
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.unbinder != null) {
                this.unbinder.unbind();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.search})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.search) {
            EventBus.getDefault().post(new FragmentEvent(SearchMainFragment.newInstance()));
        }
    }
}
