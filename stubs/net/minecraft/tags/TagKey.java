/* Plain stand-in for Minecraft's TagKey, written for this project; not Minecraft's code. */
package net.minecraft.tags;

import java.util.HashSet;
import java.util.Set;

/**
 * A tag that holds its members itself.
 */
public final class TagKey<T> {
    private final Set<T> members = new HashSet<>();

    public void add(T member) {
        members.add(member);
    }

    public boolean contains(T member) {
        return members.contains(member);
    }
}
