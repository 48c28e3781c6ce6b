package com.obnorel.app.callback;

import com.obnorel.app.upnp.entity.ClingDevice;

/**
 * Told when a casting device is picked in DeviceDialog.
 */
public interface DeviceSelectListener {
    void onDeviceSelected(ClingDevice device);
}
