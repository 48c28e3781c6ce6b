// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportHelper (YoKeyword/Fragmentation 1.x):
// the soft-keyboard helpers, done with InputMethodManager.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SupportHelper {

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The fragment of the given class in the manager, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T findFragment(androidx.fragment.app.FragmentManager fm, Class<T> fragmentClass) {
        if (fm == null) {
            return null;
        }
        for (androidx.fragment.app.Fragment f : fm.getFragments()) {
            if (f != null && f.getClass() == fragmentClass) {
                return (T) f;
            }
        }
        return null;
    }

    /** The last added fragment of the manager that is a SupportFragment, or null. */
    public static SupportFragment getTopFragment(androidx.fragment.app.FragmentManager fm) {
        if (fm == null) {
            return null;
        }
        java.util.List<androidx.fragment.app.Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment && !list.get(i).isRemoving()) {
                return (SupportFragment) list.get(i);
            }
        }
        return null;
    }
}
