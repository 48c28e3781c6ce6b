/*
 * Binds the recycler view of UserSettingFragment and four clickable views from an inflated layout.
 * Every click on those four views goes to the fragment's single onViewClicked handler, which
 * receives the clicked view and must tell the four apart by it. Clicks pass through
 * DebouncingOnClickListener, which drops repeat clicks that come in quick succession. unbind
 * reverses the binding and may run only once per instance.
 */
package com.obnorel.app.view.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnorel.app.R;

public class UserSettingFragment_ViewBinding implements Unbinder {
  private UserSettingFragment target;

  private View cleanCacheView;

  private View aboutShareView;

  private View myCirculeView;

  private View aboutFlashView;

  @UiThread
  public UserSettingFragment_ViewBinding(final UserSettingFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout or is not a RecyclerView, and the quoted text
    // names the member in that exception.
    target.userReyclerView = Utils.findRequiredViewAsType(source, R.id.userReyclerView, "field 'userReyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.clean_cache, "method 'onViewClicked'");
    // The view is kept in a field only so that unbind can detach its listener later.
    cleanCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutShare, "method 'onViewClicked'");
    aboutShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.myCircule, "method 'onViewClicked'");
    myCirculeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.aboutFlash, "method 'onViewClicked'");
    aboutFlashView = view;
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
    UserSettingFragment target = this.target;
    // target is cleared before anything else, so a second unbind is detected and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userReyclerView = null;

    // Removing the listeners drops the anonymous classes that hold target, so the detached views
    // no longer keep the fragment reachable.
    cleanCacheView.setOnClickListener(null);
    cleanCacheView = null;
    aboutShareView.setOnClickListener(null);
    aboutShareView = null;
    myCirculeView.setOnClickListener(null);
    myCirculeView = null;
    aboutFlashView.setOnClickListener(null);
    aboutFlashView = null;
  }
}
