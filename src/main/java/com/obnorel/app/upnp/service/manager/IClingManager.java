package com.obnorel.app.upnp.service.manager;

import com.obnorel.app.upnp.service.ClingUpnpService;

import h.b.a.i.d_2;

/**
 * Extends IDLNAManager with access to d_2 and setters that inject the service and device manager
 * this manager works with.
 */
public interface IClingManager extends IDLNAManager {
    d_2 getRegistry();

    void setUpnpService(ClingUpnpService clingUpnpService);

    void setDeviceManager(IDeviceManager iDeviceManager);
}
