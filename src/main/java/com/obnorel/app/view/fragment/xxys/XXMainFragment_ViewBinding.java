/*
 * Connects XXMainFragment's tab strip and pager fields to the inflated layout, and routes clicks
 * on the search view to onViewClicked through a debouncing listener. The view lookups throw if a
 * required id is missing. unbind nulls the fields, removes the click listener and drops the stored
 * search view. It throws if it is called twice.
 */
package com.obnorel.app.view.fragment.xxys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.obnorel.app.R;

public class XXMainFragment_ViewBinding implements Unbinder {
    private XXMainFragment target;
    private View searchView;

    @UiThread
    public XXMainFragment_ViewBinding(final XXMainFragment target, View source) {
        this.target = target;
        target.viewPagerTab = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'viewPagerTab'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        // The search view has no field in the fragment, so it is kept here to remove its listener
        // in unbind.
        View view = Utils.findRequiredView(source, R.id.search, "method 'onViewClicked'");
        this.searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        XXMainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.viewPagerTab = null;
        target.viewPager = null;
        // The listener captures target, so removing it stops the view from holding the fragment
        // after unbind.
        this.searchView.setOnClickListener(null);
        this.searchView = null;
    }
}
