package com.obnorel.app.plugin.presenter;

import android.app.Activity;
import android.net.Uri;

import com.obnorel.app.parser.PluginJsonParser;
import com.obnorel.app.plugin.bean.Plugin;
import com.obnorel.app.plugin.iview.IInstallFilePlugin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs a plugin from a JSON file the user opened: the file is read and parsed (which saves
 * the plugin) off the main thread, and the result reported on it.
 */
public class InstallFilePluginPresenter {
    private final IInstallFilePlugin view;

    public InstallFilePluginPresenter(IInstallFilePlugin view) {
        this.view = view;
    }

    public void install(Activity activity, Uri uri) {
        new Thread(() -> {
            Plugin plugin = null;
            Exception error = null;
            try {
                plugin = PluginJsonParser.parsePlugin(readText(activity, uri));
            } catch (Exception e) {
                // An unreadable file, or one that does not parse (the parser rethrows JSONException unchecked).
                error = e;
            }
            final Plugin result = plugin;
            final Exception failure = error;
            activity.runOnUiThread(() -> {
                if (failure != null) {
                    view.onError(failure);
                } else {
                    view.onSuccess(result);
                }
                view.onCompleted();
            });
        }).start();
    }

    private static String readText(Activity activity, Uri uri) throws IOException {
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        }
    }
}
