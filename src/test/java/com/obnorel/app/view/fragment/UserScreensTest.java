package com.obnorel.app.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obnorel.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.SupportFragment;

@RunWith(RobolectricTestRunner.class)
public class UserScreensTest {

    static SupportActivity show(SupportFragment fragment) {
        SupportActivity activity = Robolectric.buildActivity(SupportActivity.class).setup().get();
        activity.loadRootFragment(android.R.id.content, fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** ButterKnife's listener takes one click a frame, so the looper runs after each. */
    private static void click(SupportActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a TextView under the window shows this text (Snackbar messages included). */
    static boolean shows(View view, String text) {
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
        click(activity, R.id.feedback_submit);
        assertTrue(shows(activity.getWindow().getDecorView(), "您的输入为空"));
        edit.setText("播放卡顿");
        click(activity, R.id.feedback_submit);
        assertEquals("", edit.getText().toString());
        assertTrue(shows(activity.getWindow().getDecorView(), "提交完成"));
    }
}
