// Stand-in for Minecraft: a level's random numbers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    double nextDouble();

    long nextLong();

    static RandomSource create() {
        // This stub backs create with java.util.Random, where Minecraft returns its own
        // LegacyRandomSource.
        Random random = new Random();
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public double nextDouble() {
                return random.nextDouble();
            }

            @Override
            public long nextLong() {
                return random.nextLong();
            }
        };
    }
}
