/* Plain stand-in for Fabric API's ServerTickEvents, written for this project; not Fabric's code. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
    /**
     * Called after every server tick; the invoker calls every callback.
     */
    public static final Event<EndTick> END_SERVER_TICK = new Event<>(callbacks -> server -> {
        for (EndTick callback : callbacks) {
            callback.onEndTick(server);
        }
    });

    private ServerTickEvents() {
    }

    @FunctionalInterface
    public interface EndTick {
        void onEndTick(MinecraftServer server);
    }
}
