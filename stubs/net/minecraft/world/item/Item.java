/* Plain stand-in for Minecraft's Item, written for this project; not Minecraft's code. */
package net.minecraft.world.item;

/**
 * A kind of item, named by its id, with the damage it takes before it breaks (0 when it takes none).
 */
public class Item {
    private final String id;
    final int maxDamage;

    public Item(String id, int maxDamage) {
        this.id = id;
        this.maxDamage = maxDamage;
    }

    @Override
    public String toString() {
        return id;
    }
}
