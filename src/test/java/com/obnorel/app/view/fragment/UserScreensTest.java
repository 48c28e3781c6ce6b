/*
 * Drives the feedback and account screens against the shared local server. prepare() opens the
 * tables and the API client and signs the user out, and show() hosts a fragment. type, tap and top
 * act on whatever fragment is on top, so a tap that opens another screen sends the following
 * typing there. Sign-in state is read from MyApplication.apiUser, which await polls while replies
 * arrive on io threads, and reshow rebuilds a view so the tests can check screens after that.
 */
package com.obnorel.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.app.MyApplication;
import com.obnorel.app.R;
import com.obnorel.app.greendao.gen.DaoMaster;
import com.obnorel.app.greendao.gen.DaoSession;
import com.obnorel.app.net.ApiClient;
import com.obnorel.server.LocalServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

/** Feedback, register, log in and log out against the local server. */
@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    @Before
    public void setUp() throws IOException {
        prepare();
    }

    /** The local server, the tables and the API client, no user signed in. */
    static void prepare() throws IOException {
        // Only the shared server's startup matters here; the instance is not kept.
        LocalServer.shared();
        // The tables are opened on "me.db" only while playerDao is still null; later calls reuse
        // them and just empty two of them.
        if (MyApplication.playerDao == null) {
            DaoSession session = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "me.db")
                    .getWritableDb()).newSession();
            MyApplication.apiCookieDao = session.getApiCookieDao();
            MyApplication.vodDao = session.getVodDao();
            MyApplication.playerDao = session.getPlayerDao();
        }
        MyApplication.playerDao.deleteAll();
        MyApplication.vodDao.deleteAll();
        ApiClient.INSTANCE.init(RuntimeEnvironment.getApplication());
        // Clearing apiUser makes every test start signed out.
        MyApplication.apiUser = null;
    }

    static SupportActivity show(SupportFragment fragment) {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (answers come from the io threads). */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms. It does not assert, so callers check the condition themselves
        // afterwards.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Takes the top screen's view down and builds it again, as leaving the screen and coming back does. */
    static void reshow(SupportActivity activity) {
        reshow(activity.getTopFragment());
    }

    /** Destroys the fragment's view and builds it again, as leaving it for the back stack and coming back does. */
    static void reshow(androidx.fragment.app.Fragment fragment) {
        // commitNow runs each transaction at once, so the view is destroyed and recreated before
        // this returns.
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    static View top(SupportActivity activity, int id) {
        // Throws NullPointerException if the top fragment has no view or lacks the id.
        return activity.getTopFragment().getView().findViewById(id);
    }

    static void type(SupportActivity activity, int id, String text) {
        ((EditText) top(activity, id)).setText(text);
    }

    /** ButterKnife's listener takes one click a frame, so the looper runs after each. */
    static void tap(SupportActivity activity, int id) {
        top(activity, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a TextView under the window shows this text (Snackbar messages included). */
    static boolean shows(View view, String text) {
        // Matches the whole text exactly, searching depth first through every descendant.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void feedbackIsSentAndClearedButEmptyTextIsRefused() {
        SupportActivity activity = show(new FeedbackFragment());
        EditText edit = activity.findViewById(R.id.feedback_edit);
        // Submitting the empty field must show the empty-input message. Submitting text must clear
        // the field and show the done message.
        tap(activity, R.id.feedback_submit);
        assertTrue(shows(activity.getWindow().getDecorView(), "您的输入为空"));
        edit.setText("播放卡顿");
        tap(activity, R.id.feedback_submit);
        assertEquals("", edit.getText().toString());
        assertTrue(shows(activity.getWindow().getDecorView(), "提交完成"));
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        // A name from the clock keeps reruns against the same server off an existing account: "u"
        // plus at most seven digits.
        String name = "u" + (System.nanoTime() % 10000000);
        SupportActivity activity = show(UserLoginFragment.newInstance());
        // This first tap opens the register screen, and the next lines fill its fields because
        // top() follows the top fragment.
        tap(activity, R.id.user_register);
        type(activity, R.id.user_name_edit_text, name);
        type(activity, R.id.password_edit_text, "secret1");
        type(activity, R.id.password_edit_text2, "secret1");
        tap(activity, R.id.user_register);
        await(() -> MyApplication.apiUser != null);
        assertEquals(name, MyApplication.apiUser.getUserName());

        // Built after apiUser is set, and the info screen must show the registered name.
        SupportActivity info = show(UserInfoFragment.newInstanceIfLoggedIn());
        assertEquals(name, ((TextView) top(info, R.id.user_name)).getText().toString());
        tap(info, R.id.user_logout);
        await(() -> MyApplication.apiUser == null);
        assertNull(MyApplication.apiUser);

        // Login sends the password in the form register stored it.
        SupportActivity login = show(UserLoginFragment.newInstance());
        type(login, R.id.user_name_edit_text, name);
        type(login, R.id.password_edit_text, "secret1");
        tap(login, R.id.user_login);
        await(() -> MyApplication.apiUser != null);
        assertEquals(name, MyApplication.apiUser.getUserName());
    }

    @Test
    public void screensWorkWhenTheirViewIsBuiltAgainAndAPasswordTypedPastTwentyIsCut() throws Exception {
        SupportActivity feedback = show(new FeedbackFragment());
        reshow(feedback);
        tap(feedback, R.id.feedback_submit);
        assertTrue(shows(feedback.getWindow().getDecorView(), "您的输入为空"));

        SupportActivity login = show(UserLoginFragment.newInstance());
        reshow(login);
        type(login, R.id.user_name_edit_text, "short");
        type(login, R.id.password_edit_text, "secret1");
        tap(login, R.id.user_login);
        // The five-letter name is refused locally before any request, so no await is needed.
        assertTrue(shows(login.getWindow().getDecorView(), "账户或者密码长度不足"));

        // A character typed inside a full password of 20 leaves its first 20.
        SupportActivity register = show(UserRegisterFragment.newInstance());
        reshow(register);
        // For a non-negative nanoTime this is "r" and a seven-digit number, 1000000 plus a
        // remainder below 9000000.
        type(register, R.id.user_name_edit_text, "r" + (1000000 + System.nanoTime() % 9000000));
        EditText password = (EditText) top(register, R.id.password_edit_text);
        password.setText("abcdefghij0123456789");
        password.setSelection(5);
        // Inserting at 5 gives "abcdexfghij0123456789", 21 characters; the field keeps its first
        // 20 and drops the final 9.
        password.getText().insert(5, "x");
        assertEquals("abcdexfghij012345678", password.getText().toString());
        type(register, R.id.password_edit_text2, "abcdexfghij012345678");
        tap(register, R.id.user_register);
        await(() -> MyApplication.apiUser != null);

        SupportActivity info = show(UserInfoFragment.newInstanceIfLoggedIn());
        reshow(info);
        tap(info, R.id.user_logout);
        await(() -> MyApplication.apiUser == null);
        assertNull(MyApplication.apiUser);
    }

    @Test
    public void loginRefusesAShortNameAndShowsTheServersMessage() throws Exception {
        SupportActivity activity = show(UserLoginFragment.newInstance());
        type(activity, R.id.user_name_edit_text, "short");
        type(activity, R.id.password_edit_text, "secret1");
        tap(activity, R.id.user_login);
        assertTrue(shows(activity.getWindow().getDecorView(), "账户或者密码长度不足"));

        // An eight-character name passes the local length check, so the request goes out. The
        // server's refusal message is shown and apiUser stays null.
        type(activity, R.id.user_name_edit_text, "nobody99");
        tap(activity, R.id.user_login);
        await(() -> shows(activity.getWindow().getDecorView(), "用户名或密码错误"));
        assertTrue(shows(activity.getWindow().getDecorView(), "用户名或密码错误"));
        assertNull(MyApplication.apiUser);
    }
}
