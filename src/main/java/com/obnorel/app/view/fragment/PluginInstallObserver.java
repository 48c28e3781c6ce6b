/*
 * Reports the result of installing one plugin for the row at position in a PublicPluginsFragment.
 * A non-null plugin sets that row's public plugin status to 1 and redraws only that row. A null
 * result, or a stream error, shows a long Snackbar over the activity's content view instead.
 */
package com.obnorel.app.view.fragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.google.android.material.snackbar.Snackbar;
import com.obnorel.app.plugin.bean.Plugin;

class PluginInstallObserver implements Observer<Plugin> {

   final PublicPluginsFragment fragment;
   final int position;

    PluginInstallObserver(PublicPluginsFragment fragment,int position){
         this.fragment=fragment;
         this.position=position;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Plugin plugin) {
        if(plugin==null&&fragment.getActivity()!=null){
            Snackbar snackbar= Snackbar.make(fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "插件异常", Snackbar.LENGTH_LONG);
            snackbar.show();
            return;
        }
        // position must still be a valid index into pluginDataList when the result arrives, or get
        // throws.
        fragment.pluginDataList.get(position).getPublicPlugin().setStatus(1);
        if(fragment.adapter!=null){
            fragment.adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onError(Throwable e) {
        if(fragment.getActivity()!=null) {
            Snackbar snackbar= Snackbar.make(fragment.getActivity().getWindow().getDecorView().findViewById(android.R.id.content), "安装插件异常", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public void onComplete() {

    }
}
