package com.obnorel.app.upnp.service.manager;

import com.obnorel.app.upnp.service.ClingUpnpService;

import org.jupnp.registry.Registry;

/**
 * Extends IDLNAManager with access to the Registry and setters that inject the service and device manager
 * this manager works with.
 */
public interface IClingManager extends IDLNAManager {
    Registry getRegistry();

    void setUpnpService(ClingUpnpService clingUpnpService);

    void setDeviceManager(IDeviceManager iDeviceManager);
}
