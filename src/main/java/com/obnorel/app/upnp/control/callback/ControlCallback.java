package com.obnorel.app.upnp.control.callback;

import com.obnorel.app.upnp.entity.IResponse;

/**
 * Result of one control action on the selected renderer, delivered on the main thread.
 */
public interface ControlCallback {
    void success(IResponse response);

    void fail(IResponse response);
}
