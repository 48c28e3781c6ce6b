// Stand-in for Fragmentation's me.yokeyword.fragmentation_swipeback.SwipeBackFragment
// (fragmentation_swipeback 1.x): a SupportFragment whose view can be wrapped in a SwipeBackLayout.
package me.yokeyword.fragmentation_swipeback;

import android.view.View;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SwipeBackLayout;

public class SwipeBackFragment extends SupportFragment {
    private SwipeBackLayout mSwipeBackLayout;

    /** Wraps the fragment's view; return the result from onCreateView. */
    public View attachToSwipeBack(View view) {
        getSwipeBackLayout().attachToFragment(this, view);
        return mSwipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (mSwipeBackLayout == null) {
            mSwipeBackLayout = new SwipeBackLayout(requireContext());
        }
        return mSwipeBackLayout;
    }
}
