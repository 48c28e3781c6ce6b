package com.obnorel.app.view.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.obnorel.app.MyApplication;
import com.obnorel.app.view.fragment.HomeMainFragment;
import com.obnorel.app.view.fragment.SearchMainFragment;
import com.obnorel.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: MyApplication, then MainActivity with its home screen, and a shortcut's screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch(String action) throws Exception {
        LocalServer.shared();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(action)).setup().get();
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    @Test
    public void startShowsTheHomeScreenWithTheDatabaseReady() throws Exception {
        MainActivity activity = launch(Intent.ACTION_MAIN);
        assertNotNull(MyApplication.vodDao);
        assertNotNull(activity.findFragment(HomeMainFragment.class));
    }

    @Test
    public void searchShortcutOpensTheSearchScreen() throws Exception {
        MainActivity activity = launch("SEARCH");
        assertTrue(activity.findFragment(SearchMainFragment.class) != null);
    }
}
