/*
 * Tests the app's start-up against the shared local server: splash timing, stored config, the
 * notification and dialog notices, the update flow with its MD5 check, launcher shortcuts, plugin
 * files opened with the app, night mode and leaving. The helpers launch an activity and then
 * alternate fake looper time with real sleeps, because the server answers come back on other
 * threads. Other helpers find a showing dialog by message text, find a window text anywhere in a
 * view tree, and read intents the activity started. Several tests change the server's live private
 * data by reflection and restore it in finally, so that later tests see the default answers.
 */
package com.obnorel.app.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.gson.JsonObject;
import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.net.ApiClient;
import com.obnorel.app.service.DownloadService;
import com.obnorel.app.tool.PreferenceUtils;
import com.obnorel.app.view.fragment.CollectionFragment;
import com.obnorel.app.view.fragment.DownLoadFragment;
import com.obnorel.app.view.fragment.HomeMainFragment;
import com.obnorel.app.view.fragment.RecordFragment;
import com.obnorel.app.view.fragment.SearchMainFragment;
import com.obnorel.server.LocalServer;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start: MyApplication, then MainActivity with its splash, config, notices, update, shortcuts and plugin files. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts MainActivity as a launcher would with this intent and lets the server's answers in. */
    public static MainActivity launch(Intent intent) throws Exception {
        // Ensures the shared server exists before the activity starts sending requests.
        LocalServer.shared();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 40 rounds give the requests about 2 s of real time and 4 s of fake looper time to answer
        // and post their results back.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        return activity;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 300 rounds of 10 ms, about 3 s, then asserts, so a condition that never
        // comes fails instead of hanging.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text, so a partial match
     * does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The showing dialog whose message holds this text, or null. */
    private static AlertDialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            // getShownDialogs also lists dialogs already dismissed, hence the isShowing check; the
            // message only has to contain the text.
            if (d.isShowing() && message != null && message.getText().toString().contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** The first started activity with this action, or null. */
    private static Intent started(MainActivity activity, String action) {
        // getNextStartedActivity consumes intents, so any intents before the match are dropped and
        // later calls see only what follows it.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            if (action.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** The private field of the shared local server, as its operator would change it. */
    private static Object served(String field) throws Exception {
        Field f = LocalServer.class.getDeclaredField(field);
        f.setAccessible(true);
        // Returns the live object, so changes made to it alter what the server answers afterwards.
        return f.get(LocalServer.shared());
    }

    private static JsonObject servedApp() throws Exception {
        return ((JsonObject) served("data")).getAsJsonObject("app").getAsJsonObject("app");
    }

    @Test
    public void startTakesConfigNoticesAdUrlsAndSessionThenTheSplashOpensItsVideo() throws Exception {
        LocalServer.shared();
        ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
        // A name unique per run, so registration cannot clash with a user from an earlier run.
        String name = "starter" + System.nanoTime();
        ApiClient.INSTANCE.getMainApi().register("App.User.Register", name, "pw", "").blockingFirst();
        // Cleared so that the user asserted below must be set during the launch.
        MyApplication.apiUser = null;
        JsonObject notice = ((JsonObject) served("data")).getAsJsonObject("app").getAsJsonObject("notify");
        // The notification link is set only for this launch and emptied in finally, so other tests
        // get no notification.
        notice.addProperty("notifyURL", LocalServer.shared().base() + "/notice");
        MainActivity activity;
        try {
            activity = launch(new Intent(Intent.ACTION_MAIN));
        } finally {
            notice.addProperty("notifyURL", "");
        }
        assertNotNull(MyApplication.vodDao);
        assertNotNull(activity.findFragment(HomeMainFragment.class));
        assertEquals(Arrays.asList("ads.tracker.example", "/adbanner/"), MyApplication.stringList);
        assertEquals(name, MyApplication.apiUser.getUserName());
        // The splash settings stored from the config are read back here, and the next start relies
        // on them.
        assertEquals(3, PreferenceUtils.get(activity, "splash_second", 0));
        assertEquals("201", PreferenceUtils.get(activity, "splash_vod_id", ""));
        assertTrue(((String) PreferenceUtils.get(activity, "splash_img", "")).endsWith("/img/splash.png"));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals("欢迎使用", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.text"));
        Intent opens = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LocalServer.shared().base() + "/notice", opens.getDataString());
        // The dialog notice is confirmed and the update is refused with the negative button, so
        // neither one blocks the second start.
        dialog("本地服务已就绪").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("修复若干问题").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // The next start: the notices are not shown again; the stored splash image shows from its cached file, counts down and a tap opens its video.
        MainActivity next = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // Only setup() runs here, with no waiting, so the splash is seen before its first
        // countdown tick.
        assertNotNull(((android.widget.ImageView) next.findViewById(R.id.splash_img)).getDrawable());
        TextView skip = next.findViewById(R.id.skip_button);
        assertEquals("跳过(3)", skip.getText().toString());
        // One second of fake time lowers the countdown from 3 to 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("跳过(2)", skip.getText().toString());
        next.findViewById(R.id.splash_img).performClick();
        Intent play = shadowOf(next).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        // The stored vod id from the splash settings is passed in the vod_url extra.
        assertEquals("201", play.getStringExtra("vod_url"));
        assertNull(next.findViewById(R.id.skip_button));
        // Lets the second start's answers arrive; after that there is still one notification and
        // neither dialog is back, so notices seen once are not repeated.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertNull(dialog("本地服务已就绪"));
        assertNull(dialog("修复若干问题"));

        // A new dialog notice is shown once more.
        notice.addProperty("dialogNotifyString", "维护通知");
        try {
            launch(new Intent(Intent.ACTION_MAIN));
        } finally {
            notice.addProperty("dialogNotifyString", "本地服务已就绪");
        }
        assertNotNull(dialog("维护通知"));
    }

    @Test
    public void eachShortcutOpensItsScreen() throws Exception {
        Map<String, Class<?>> screens = Map.of("COLLECTION", CollectionFragment.class, "HISTORY", RecordFragment.class,
                "DOWNLOAD", DownLoadFragment.class, "SEARCH", SearchMainFragment.class);
        for (Map.Entry<String, Class<?>> shortcut : screens.entrySet()) {
            MainActivity activity = launch(new Intent(shortcut.getKey()));
            // The shortcut name as the message shows which action failed; each action gets a fresh
            // launch, so the order of Map.of does not matter.
            assertEquals(shortcut.getKey(), shortcut.getValue(), activity.getTopFragment().getClass());
        }
    }

    /** The installer may be opened; FileProvider's roots (kept in a static from an earlier test) are this test's. */
    private static void allowInstalls() throws Exception {
        // The sCache map is static and survives between tests, so clearing it makes FileProvider
        // build its roots again for this test's storage.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void anUpdateIsAskedAndItsApkCheckedAWrongOneDeletedARightOneInstalled() throws Exception {
        allowInstalls();
        // The live byte array the server sends as the update file, so changing it changes the next
        // download.
        byte[] served = (byte[]) served("apk");
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // Where the download is expected: external storage, named from app_name plus _2.0.0.apk.
        File apk = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "_2.0.0.apk");
        AlertDialog ask = dialog("修复若干问题");
        // A negative button that is visible means the update can be refused.
        assertEquals(View.VISIBLE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // The file served differs from the MD5 announced: it is deleted with a message.
        served[served.length - 1] ^= 1;
        try {
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> shows(activity.getWindow().getDecorView(), "apk验证失败"));
        } finally {
            served[served.length - 1] ^= 1;
        }
        assertFalse(apk.exists());
        // A file that fails the check is deleted and no installer is started.
        assertNull(started(activity, Intent.ACTION_VIEW));

        MainActivity again = launch(new Intent(Intent.ACTION_MAIN));
        dialog("修复若干问题").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The download is done when the file exists, progress is 100 and the progress dialog has
        // closed.
        await(() -> apk.exists() && again.progressDialog.getProgress() == 100 && !again.progressDialog.isShowing());
        Intent install = null;
        // The installer may start after the progress dialog closes, so the intents are polled for
        // up to 100 rounds.
        for (int i = 0; i < 100 && install == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            install = started(again, Intent.ACTION_VIEW);
            Thread.sleep(10);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The installer gets a content URI from the app's FileProvider authority, not a file URI.
        assertEquals("com.obnorel.app.fileprovider", install.getData().getAuthority());
        // A refusable update leaves the activity running after it starts the installer.
        assertFalse(again.isFinishing());
    }

    @Test
    public void aForcedUpdateCannotBeRefusedAndLeavesForTheInstaller() throws Exception {
        allowInstalls();
        // These served values make the update forced; finally resets them so other tests get a
        // refusable update.
        servedApp().addProperty("constraint", true);
        servedApp().addProperty("constraintMinCode", "133");
        MainActivity activity;
        try {
            activity = launch(new Intent(Intent.ACTION_MAIN));
        } finally {
            servedApp().addProperty("constraint", false);
            servedApp().addProperty("constraintMinCode", "1");
        }
        AlertDialog ask = dialog("修复若干问题");
        assertEquals(View.GONE, ask.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Back must not dismiss a forced update dialog.
        ask.onBackPressed();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With a forced update the activity finishes after it hands off to the installer.
        await(() -> activity.isFinishing());
        assertNotNull(started(activity, Intent.ACTION_VIEW));
    }

    @Test
    public void anUpdateWithoutALinkLeavesNoDialogAndStorageRefusedOnceIsNotAskedAgainAtOnce() throws Exception {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // Changed in memory after launch, so clicking update finds no link and no progress dialog
        // is shown.
        MyApplication.appInfo.getApp().setUpdateURL("");
        dialog("修复若干问题").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.progressDialog == null || !activity.progressDialog.isShowing());

        String storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // The storage permission request made at start, kept to compare with later requests.
        Object asked = shadowOf(activity).getLastRequestedPermission();
        assertNotNull(asked);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(storage, true);
        // The denial is fed to the RxPermissions fragment while the rationale flag is set,
        // standing for a user who refused once.
        activity.getSupportFragmentManager().findFragmentByTag("RxPermissions")
                .onRequestPermissionsResult(42, new String[]{storage}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        // The same object means no new request was made after the denial.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aPluginFileOpenedWithTheAppIsInstalledAfterAsking() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "local.json");
        // Copies a plugin file from the server into app storage, where it is opened like a file
        // shared from another app.
        try (InputStream in = new URL(LocalServer.shared().base() + "/plugins/0.json").openStream()) {
            Files.copy(in, file.toPath());
        }
        // Emptied so that each count of 1 reflects this install alone.
        MyApplication.pluginDao.deleteAll();
        MainActivity activity = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        // The confirm dialog names the file path, so the path picks out this dialog.
        dialog(file.getPath()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shows(activity.getWindow().getDecorView(), "本地影院插件安装成功"));
        assertEquals(1, MyApplication.pluginDao.count());
        assertEquals(1, MyApplication.videoInfoPluginDao.count());
        assertEquals(1, MyApplication.videosPluginDao.count());

        MainActivity missing = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(file.getParent(), "gone.json"))));
        dialog("gone.json").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shows(missing.getWindow().getDecorView(), "文件读取失败"));

        File broken = new File(file.getParent(), "broken.json");
        byte[] good = Files.readAllBytes(file.toPath());
        // Half of a valid file cannot be parsed, so the read fails and nothing is stored.
        Files.write(broken.toPath(), Arrays.copyOf(good, good.length / 2));
        MyApplication.pluginDao.deleteAll();
        MainActivity truncated = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(broken)));
        dialog("broken.json").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shows(truncated.getWindow().getDecorView(), "文件读取失败"));
        assertEquals(0, MyApplication.pluginDao.count());
    }

    @Test
    public void nightModeComesFromItsPreferenceAndBackTwiceLeaves() throws Exception {
        // Night mode is set before launch, so the light status bar flag must be clear.
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "isNightMode", true);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The first back only shows the exit tip; the second back leaves.
        activity.onBackPressedSupport();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(activity.getWindow().getDecorView(), activity.getString(R.string.exit_app_tips)));
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        // Allows every permission but turns System.exit into an exception that records its status;
        // the manager in use before is put back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            activity.onBackPressedSupport();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        // Status 0 proves exit was called, and the download service has been stopped on the way
        // out.
        assertEquals(0, exit[0]);
        assertEquals(DownloadService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }
}
