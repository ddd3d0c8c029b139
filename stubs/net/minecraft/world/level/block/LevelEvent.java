/* Plain stand-in for Minecraft's LevelEvent, written for this project; not Minecraft's code. */
package net.minecraft.world.level.block;

/**
 * Ids of the level events that Level.levelEvent plays.
 */
public class LevelEvent {
    /** A block broken: its particles and its sound. */
    public static final int PARTICLES_DESTROY_BLOCK = 2001;
}
