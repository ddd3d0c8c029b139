/* Plain stand-in for Minecraft's ServerLevel, written for this project; not Minecraft's code. */
package net.minecraft.server.level;

import net.minecraft.world.level.Level;

/**
 * The server's level.
 */
public class ServerLevel extends Level {
    public ServerLevel() {
        super(false);
    }
}
