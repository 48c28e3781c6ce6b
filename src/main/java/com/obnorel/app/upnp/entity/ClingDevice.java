package com.obnorel.app.upnp.entity;

import org.jupnp.model.meta.Device;

/**
 * A renderer in the device list. Two wrappers of the same device are equal, so a removed device
 * can be taken out of a list by a new wrapper.
 */
public class ClingDevice implements IDevice<Device> {

    private final Device device;

    public ClingDevice(Device device) {
        this.device = device;
    }

    @Override
    public Device getDevice() {
        return device;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClingDevice && device.equals(((ClingDevice) o).device);
    }

    @Override
    public int hashCode() {
        return device.hashCode();
    }
}
