package com.obnorel.app.upnp.listener;

import com.obnorel.app.upnp.entity.IDevice;

/**
 * Told when a renderer appears on or leaves the network.
 */
public interface DeviceListChangedListener {
    void onDeviceAdded(IDevice device);

    void onDeviceRemoved(IDevice device);
}
