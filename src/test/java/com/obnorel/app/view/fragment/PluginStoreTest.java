/*
 * Drives the plugin store screen and provides shared setup. clean() empties the plugin tables
 * before each test and is also reused by PluginScreensTest, which imports show, await and button
 * from here. The tests open the store, wait for the server's one offered plugin, tap its button,
 * and check the button text and the stored rows.
 */
package com.obnorel.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.db.DaoManager;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.view.activity.MainActivity;
import com.obnorel.app.view.activity.MainActivityTest;
import com.obnorel.server.LocalServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class PluginStoreTest {
    /**
     * Static so the static helpers and other test classes share the server set in clean().
     */
    static LocalServer server;

    @Before
    public void clean() throws Exception {
        server = LocalServer.shared();
        MyApplication.pluginDao.deleteAll();
        MyApplication.searchVideosPluginDao.deleteAll();
        MyApplication.videoHomePluginDao.deleteAll();
        MyApplication.videoInfoPluginDao.deleteAll();
        MyApplication.videosPluginDao.deleteAll();
    }

    /**
     * A bare SupportActivity hosts the fragment as root in the content view; the idle runs the
     * commit so the fragment's view exists on return.
     */
    static SupportActivity show(SupportFragment fragment) {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds: replies come on network threads. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 10 ms, about 4 seconds. Unlike UserScreensTest.await, this one fails
        // the test if the condition still does not hold after a last idle.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static TextView button(RecyclerView list, int row) {
        // The row must be laid out, or findViewHolderForAdapterPosition returns null and this
        // throws.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.plugin_button);
    }

    private Plugin stored() {
        // unique() needs at most one plugin row, which holds after clean() and a single install.
        // The session is attached so the relation getters the tests call can load the feature
        // rows.
        Plugin plugin = MyApplication.pluginDao.queryBuilder().unique();
        plugin.__setDaoSession(DaoManager.getInstance().getDaoSession());
        return plugin;
    }

    /** Opens the store, checks the served plugin's button, taps it and waits for the install. */
    private RecyclerView installFromStore(String offered) throws Exception {
        PublicPluginsFragment store = PublicPluginsFragment.newInstance();
        SupportActivity activity = show(store);
        await(() -> store.pluginDataList.size() == 1);
        RecyclerView list = activity.findViewById(R.id.plugins_recycler_view);
        // The offered text differs between a fresh install and an update over an older stored
        // version.
        assertEquals(offered, button(list, 0).getText().toString());
        button(list, 0).performClick();
        // A status of 1 is what the test takes as the install having finished; the button text is
        // read only after it.
        await(() -> store.pluginDataList.get(0).getPublicPlugin().getStatus() == 1);
        return list;
    }

    @Test
    public void storeInstallsAPluginWithItsRowsAndShowsItInstalled() throws Exception {
        RecyclerView list = installFromStore("安装");
        assertEquals("已安装", button(list, 0).getText().toString());
        Plugin plugin = stored();
        assertEquals(server.base() + "/site", plugin.getHost());
        assertNotNull(plugin.getSearchVideosPlugin());
        assertNotNull(plugin.getVideoHomePlugin());
        assertNotNull(plugin.getVideoInfoPluginfo());
        assertEquals("全部", plugin.getVideosPlugins().get(0).getTypeTitle());
    }

    @Test
    public void theStoresViewComesBackBound() throws Exception {
        PublicPluginsFragment store = PublicPluginsFragment.newInstance();
        show(store);
        // Rebuilding the view must rebind the fragment's list field to the new view and give the
        // header button a listener again.
        UserScreensTest.reshow(store);
        assertSame(store.getView().findViewById(R.id.plugins_recycler_view), store.pluginReyclerView);
        assertTrue(store.getView().findViewById(R.id.start_home_main_fragment).hasOnClickListeners());
    }

    @Test
    public void anOlderInstalledVersionIsOfferedAsAnUpdateAndReplaced() throws Exception {
        // An older version 1 with the served plugin's host. After the update only one plugin row
        // remains, at version 2, and the videos table holds exactly one row.
        MyApplication.pluginDao.insert(new Plugin().setHost(server.base() + "/site").setTitle("旧").setVersionCode(1));
        installFromStore("更新");
        assertEquals(1, MyApplication.pluginDao.count());
        assertEquals(2, stored().getVersionCode());
        assertEquals(1, MyApplication.videosPluginDao.count());
    }

    @Test
    public void theInstalledListMenuOpensTheStoreWithTheServersPlugins() throws Exception {
        MainActivity activity = MainActivityTest.launch(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.btn_plugins).performClick();
        await(() -> activity.getTopFragment() instanceof PluginsFragment);
        Toolbar toolbar = activity.getTopFragment().getView().findViewById(R.id.toolbar);
        // Triggers the menu item through the menu itself rather than a view click.
        toolbar.getMenu().performIdentifierAction(R.id.public_plugins, 0);
        await(() -> activity.getTopFragment() instanceof PublicPluginsFragment
                && ((PublicPluginsFragment) activity.getTopFragment()).pluginDataList.size() == 1);
        RecyclerView list = activity.getTopFragment().getView().findViewById(R.id.plugins_recycler_view);
        assertEquals("安装", button(list, 0).getText().toString());
    }
}
