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
import com.ogaclejapan.smarttablayout.utils.v4.a_2;
import com.ogaclejapan.smarttablayout.utils.v4.c_2;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.event.FragmentEvent;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.plugin.bean.VideoHomePlugin;
import com.obnorel.app.plugin.bean.VideosPlugin;
import com.obnorel.app.view.fragment.PluginHomeFragment;
import com.obnorel.app.view.fragment.SearchMainFragment;
import com.obnorel.app.view.fragment.VideosFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Tab host with four NgVideosFragment tabs, then four XXVideosFragment tabs, then tabs for each
 * stored plugin.
 */
public class XXMainFragment extends Fragment {
    private View rootView;
    Unbinder unbinder;
    private FragmentPagerItemAdapter pagerAdapter;
    @BindView(R.id.viewPagerTab)
    SmartTabLayout viewPagerTab;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Tabs appear in the order of the calls below, and each fragment gets its list id under its
     * own listIdKey. The two fragment kinds use different ids for the same title, for example 综艺
     * is 6 for one and 4 for the other.
     */
    private void initTabs() {
        c_2.a_2 pages = c_2.a(getContext());
        a_2 bundle;

        bundle = new a_2();
        bundle.a(NgVideosFragment.listIdKey, 3);
        pages.a("VIP-电影",NgVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(NgVideosFragment.listIdKey, 4);
        pages.a("VIP-电视剧",NgVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(NgVideosFragment.listIdKey, 5);
        pages.a("VIP-动漫",NgVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(NgVideosFragment.listIdKey, 6);
        pages.a("VIP-综艺",NgVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(XXVideosFragment.listIdKey, 2);
        pages.a("VIP2-电影",XXVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(XXVideosFragment.listIdKey, 3);
        pages.a("VIP2-电视剧",XXVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(XXVideosFragment.listIdKey, 5);
        pages.a("VIP2-动漫",XXVideosFragment.class,bundle.a());

        bundle = new a_2();
        bundle.a(XXVideosFragment.listIdKey, 4);
        pages.a("VIP2-综艺",XXVideosFragment.class,bundle.a());

        // Plugins are read from the database on each first inflate, and each one adds zero or more
        // tabs.
        for (Plugin plugin : MyApplication.pluginDao.queryBuilder().build().list()) {
            addPluginTabs(plugin, pages);
        }

        pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(),pages.a());
        viewPager.setAdapter(pagerAdapter);
        viewPagerTab.setViewPager(viewPager);
    }

    /**
     * A null plugin adds nothing. Otherwise it adds one home tab, titled with the plugin title, if
     * it has a VideoHomePlugin. It also adds one tab per non-null VideosPlugin, titled "plugin
     * title-type title".
     */
    private void addPluginTabs(Plugin plugin, c_2.a_2 pages) {
        if (plugin == null) {
            return;
        }
        VideoHomePlugin videoHomePlugin = plugin.getVideoHomePlugin();
        a_2 bundle ;
        if (videoHomePlugin != null) {
            String title = plugin.getTitle();
            bundle = new a_2();
            bundle.a("VIDEO_HOME_PLUGIN", videoHomePlugin);

            pages.a(title,PluginHomeFragment.class,bundle.a());
        }

        // getVideosPlugins() is iterated directly, so it must not return null.
        for (VideosPlugin videosPlugin : plugin.getVideosPlugins()) {
            if (videosPlugin == null) {
                continue;
            }
            String title = plugin.getTitle() + "-" + videosPlugin.getTypeTitle();
            bundle = new a_2();
            bundle.a("VIDEO_PLUGIN", videosPlugin);
            pages.a(title,VideosFragment.class,bundle.a());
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
        // The root view is reused as in NgVideosFragment, so tabs are built once per fragment
        // instance.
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

    /**
     * Unbinds in onDestroy rather than onDestroyView, because the root view lives as long as the
     * fragment.
     */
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
