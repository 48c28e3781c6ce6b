package com.obnorel.app.upnp.entity;

/**
 * What a renderer answered to a control action (the action invocation, or the failure message).
 */
public interface IResponse<T> {
    T getResponse();
}
