/* Plain stand-in for Minecraft's server, written for this project; not Minecraft's code. */
package net.minecraft.server;

/**
 * The server that the tick event hands on. It holds nothing here.
 */
public class MinecraftServer {
}
