// Stand-in for the tag event bus's bus.core.event.api.EventPoster: the static posting face of MessageBus.
package bus.core.event.api;

import lib.event.bus.core.MessageBus;

public class EventPoster {

    public static void post(String tag, Object payload) {
        MessageBus.post(tag, payload);
    }
}
