package com.obnorel.app.upnp.service.manager;

import android.content.Context;

import com.obnorel.app.upnp.entity.ClingDevice;

import java.util.Collection;

/**
 * What the cast screen asks of the UPnP side: search, list renderers, select one, follow its state.
 */
public interface IDLNAManager {
    void searchDevices();

    Collection<ClingDevice> getDmrDevices();

    void setSelectedDevice(ClingDevice device);

    void registerAVTransport(Context context);

    void registerRenderingControl(Context context);

    void destroy();
}
