package com.obnorel.app.plugin.iview;

import com.obnorel.app.plugin.bean.Plugin;

/**
 * The screen that shows the result of installing a plugin file.
 */
public interface IInstallFilePlugin {
    void onCompleted();

    void onError(Exception e);

    /** plugin is null when the file held no plugin. */
    void onSuccess(Plugin plugin);
}
