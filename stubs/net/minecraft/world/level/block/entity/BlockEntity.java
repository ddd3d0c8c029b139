/* Plain stand-in for Minecraft's BlockEntity, written for this project; not Minecraft's code. */
package net.minecraft.world.level.block.entity;

/**
 * The extra data of a block such as a chest. No block here has any.
 */
public class BlockEntity {
}
