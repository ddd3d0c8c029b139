/* Plain stand-in for Fabric API's Event, written for this project; not Fabric's code. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Callbacks registered in order, and one invoker that calls them.
 */
public final class Event<T> {
    private final List<T> callbacks = new ArrayList<>();
    private final T invoker;

    /**
     * @param invokerFactory makes the invoker from the live list of callbacks
     */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(callbacks);
    }

    public void register(T callback) {
        callbacks.add(callback);
    }

    public T invoker() {
        return invoker;
    }
}
