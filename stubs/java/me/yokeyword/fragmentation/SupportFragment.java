// Stand-in for Fragmentation's me.yokeyword.fragmentation.SupportFragment (YoKeyword/Fragmentation 1.x):
// start/startForResult/pop on the androidx FragmentManager the fragment lives in, results handed back
// to the starting fragment after the started one is popped, onEnterAnimationEnd once the view exists.
package me.yokeyword.fragmentation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

public class SupportFragment extends Fragment {
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_OK = -1;

    private static final String ARG_REQUEST_CODE = "fragmentation_arg_request_code";
    private static final String ARG_RESULT_CODE = "fragmentation_arg_result_code";
    private static final String ARG_RESULT_BUNDLE = "fragmentation_arg_result_bundle";
    private static final String ARG_RESULT_FROM = "fragmentation_state_save_result";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected FragmentActivity _mActivity;

    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        _mActivity = getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HANDLER.post(() -> {
            if (getView() != null) {
                onEnterAnimationEnd(savedInstanceState);
            }
        });
    }

    /** Called once the fragment's view is in place (there are no enter animations here). */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    static void loadRoot(FragmentManager fm, int containerId, Fragment toFragment) {
        String tag = toFragment.getClass().getName();
        fm.beginTransaction().replace(containerId, toFragment, tag).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** Loads the root fragment into a container of this fragment's own view. */
    public void loadRootFragment(int containerId, SupportFragment toFragment) {
        loadRoot(getChildFragmentManager(), containerId, toFragment);
    }

    /** Adds the fragment over this one in the same container, hiding this one, as a back-stack entry. */
    public void start(SupportFragment toFragment) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        String tag = toFragment.getClass().getName();
        fm.beginTransaction().add(getId(), toFragment, tag).hide(this).addToBackStack(tag).commitAllowingStateLoss();
    }

    /** As start; once the started fragment is popped, this one gets onFragmentResult(requestCode, ...). */
    public void startForResult(SupportFragment toFragment, int requestCode) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        Bundle args = toFragment.getArguments();
        if (args == null) {
            args = new Bundle();
            toFragment.setArguments(args);
        }
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putInt(ARG_RESULT_CODE, RESULT_CANCELED);
        fm.putFragment(args, ARG_RESULT_FROM, this);
        start(toFragment);
    }

    /** The result handed to the fragment that started this one for a result. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        Bundle args = getArguments();
        if (args == null || !args.containsKey(ARG_REQUEST_CODE)) {
            return;
        }
        args.putInt(ARG_RESULT_CODE, resultCode);
        args.putBundle(ARG_RESULT_BUNDLE, bundle);
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        Bundle args = getArguments();
        FragmentManager fm = getFragmentManager();
        if (isRemoving() && args != null && fm != null && args.containsKey(ARG_REQUEST_CODE)) {
            Fragment from = null;
            try {
                from = fm.getFragment(args, ARG_RESULT_FROM);
            } catch (IllegalStateException ignored) {
            }
            if (from instanceof SupportFragment) {
                SupportFragment target = (SupportFragment) from;
                int requestCode = args.getInt(ARG_REQUEST_CODE);
                int resultCode = args.getInt(ARG_RESULT_CODE);
                Bundle data = args.getBundle(ARG_RESULT_BUNDLE);
                args.remove(ARG_REQUEST_CODE);
                HANDLER.post(() -> target.onFragmentResult(requestCode, resultCode, data));
            }
        }
        super.onDestroy();
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && !fm.isStateSaved()) {
            fm.popBackStack();
        }
    }

    /** The fragment below this one in its FragmentManager, or null. */
    public SupportFragment getPreFragment() {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return null;
        }
        java.util.List<Fragment> list = fm.getFragments();
        for (int i = list.indexOf(this) - 1; i >= 0; i--) {
            if (list.get(i) instanceof SupportFragment) {
                return (SupportFragment) list.get(i);
            }
        }
        return null;
    }

    /** Return true to take the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** The back press goes to the top child first, then to the fragment itself. */
    static boolean dispatchBackPressed(SupportFragment fragment) {
        if (fragment == null) {
            return false;
        }
        if (fragment.isAdded() && dispatchBackPressed(SupportHelper.getTopFragment(fragment.getChildFragmentManager()))) {
            return true;
        }
        return fragment.onBackPressedSupport();
    }

    public void hideSoftInput() {
        if (getView() != null) {
            SupportHelper.hideSoftInput(getView());
        }
    }
}
