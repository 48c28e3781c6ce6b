// Stand-in for the tag event bus's lib.event.bus.core.binding.BusBinding: one registration on MessageBus,
// ended by unbind().
package lib.event.bus.core.binding;

public interface BusBinding {
    void unbind();
}
