package com.obnorel.app.upnp.entity;

/**
 * A device found on the network, wrapping the UPnP library's device object.
 */
public interface IDevice<T> {
    T getDevice();
}
