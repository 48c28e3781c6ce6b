package com.obnorel.app.upnp.control;

import android.os.Handler;
import android.os.Looper;

import com.obnorel.app.upnp.control.callback.ControlCallback;
import com.obnorel.app.upnp.entity.ClingDevice;
import com.obnorel.app.upnp.service.manager.ClingManager;
import com.obnorel.app.upnp.service.manager.DeviceManager;

import org.jupnp.controlpoint.ActionCallback;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.action.ActionInvocation;
import org.jupnp.model.message.UpnpResponse;
import org.jupnp.model.meta.Service;
import org.jupnp.model.types.UDAServiceType;
import org.jupnp.support.avtransport.callback.Pause;
import org.jupnp.support.avtransport.callback.Play;
import org.jupnp.support.avtransport.callback.SetAVTransportURI;
import org.jupnp.support.avtransport.callback.Stop;
import org.jupnp.support.renderingcontrol.callback.SetVolume;

/**
 * Sends AVTransport and RenderingControl actions to the selected renderer. The state mirrors the
 * renderer: 1 playing, 2 paused, 3 stopped (the start: a URL has to be pushed first).
 */
public class ClingPlayControl {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int currentState = 3;

    /** Hands the renderer a new URL, then starts it. */
    public void playNew(String url, ControlCallback callback) {
        Service service = findService(DeviceManager.AV_TRANSPORT);
        if (service == null) {
            fail(callback, "no renderer");
            return;
        }
        execute(new SetAVTransportURI(service, url) {
            @Override
            public void success(ActionInvocation invocation) {
                play(callback);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, defaultMsg);
            }
        });
    }

    public void play(ControlCallback callback) {
        Service service = findService(DeviceManager.AV_TRANSPORT);
        if (service == null) {
            fail(callback, "no renderer");
            return;
        }
        execute(new Play(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ClingPlayControl.this.success(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, defaultMsg);
            }
        });
    }

    public void pause(ControlCallback callback) {
        Service service = findService(DeviceManager.AV_TRANSPORT);
        if (service == null) {
            fail(callback, "no renderer");
            return;
        }
        execute(new Pause(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ClingPlayControl.this.success(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, defaultMsg);
            }
        });
    }

    public void stop(ControlCallback callback) {
        Service service = findService(DeviceManager.AV_TRANSPORT);
        if (service == null) {
            fail(callback, "no renderer");
            return;
        }
        execute(new Stop(service) {
            @Override
            public void success(ActionInvocation invocation) {
                ClingPlayControl.this.success(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, defaultMsg);
            }
        });
    }

    public void setVolume(int volume, ControlCallback callback) {
        Service service = findService(DeviceManager.RENDERING_CONTROL);
        if (service == null) {
            fail(callback, "no renderer");
            return;
        }
        execute(new SetVolume(service, volume) {
            @Override
            public void success(ActionInvocation invocation) {
                ClingPlayControl.this.success(callback, invocation);
            }

            @Override
            public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
                fail(callback, defaultMsg);
            }
        });
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    private static Service findService(UDAServiceType type) {
        ClingDevice device = ClingManager.getInstance().getSelectedDevice();
        return device == null ? null : device.getDevice().findService(type);
    }

    private static void execute(ActionCallback action) {
        ControlPoint controlPoint = ClingManager.getInstance().getControlPoint();
        if (controlPoint != null) {
            controlPoint.execute(action);
        }
    }

    // The callers change views in their callbacks, so results are handed over on the main thread.
    private void success(ControlCallback callback, ActionInvocation invocation) {
        if (callback != null) {
            mainHandler.post(() -> callback.success(() -> invocation));
        }
    }

    private void fail(ControlCallback callback, String message) {
        if (callback != null) {
            mainHandler.post(() -> callback.fail(() -> message));
        }
    }
}
