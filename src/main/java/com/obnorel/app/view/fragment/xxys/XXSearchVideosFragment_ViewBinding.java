/*
 * Connects XXSearchVideosFragment's recycler, refresh layout and relative layout fields to the
 * views with the matching ids. A missing or mistyped view makes the constructor throw. unbind
 * nulls all three fields and throws if the binding was already cleared.
 */
package com.obnorel.app.view.fragment.xxys;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.obnorel.app.R;

public class XXSearchVideosFragment_ViewBinding implements Unbinder {
    private XXSearchVideosFragment target;

    @UiThread
    public XXSearchVideosFragment_ViewBinding(XXSearchVideosFragment target, View source) {
        this.target = target;
        // The videosReyclerView field is filled from the searchVideosReyclerView id, so the layout
        // must use that id rather than videosReyclerView.
        target.videosReyclerView = Utils.findRequiredViewAsType(source, R.id.searchVideosReyclerView, "field 'videosReyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.webviewsRelativeLayout = Utils.findRequiredViewAsType(source, R.id.webviewsRelativeLayout, "field 'webviewsRelativeLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        XXSearchVideosFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.videosReyclerView = null;
        target.refreshLayout = null;
        target.webviewsRelativeLayout = null;
    }
}
