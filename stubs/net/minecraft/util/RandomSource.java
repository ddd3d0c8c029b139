/* Plain stand-in for Minecraft's RandomSource, written for this project; not Minecraft's code. */
package net.minecraft.util;

import java.util.Random;

/**
 * A seeded source of random numbers, so that runs repeat.
 */
public class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    public float nextFloat() {
        return random.nextFloat();
    }
}
