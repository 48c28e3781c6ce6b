/*
 * Connects NgVideosFragment's two @BindView fields to views in an inflated layout, and clears them
 * again. The constructor looks up the views by id, and findRequiredViewAsType throws if either is
 * missing or has the wrong type. unbind nulls the target fields and the binding's own reference,
 * so a second unbind on the same binding throws IllegalStateException. The fragment creates a new
 * binding on every onCreateView.
 */
package com.obnorel.app.view.fragment.xxys;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.obnorel.app.R;

public class NgVideosFragment_ViewBinding implements Unbinder {
    private NgVideosFragment target;

    @UiThread
    public NgVideosFragment_ViewBinding(NgVideosFragment target, View source) {
        this.target = target;
        target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.videosReyclerView, "field 'videosReyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NgVideosFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.videosReyclerView = null;
        target.refreshLayout = null;
    }
}
