/*
 * Sends outbreak visual effects from the server using ServerLevel.sendParticles, which sends them
 * to nearby clients. spawnOutbreakParticles expects a rising tick count and is gated by the
 * advanced config. It draws a rotating double ring every 20 ticks and adds a burst every 60.
 * spawnShinyParticles is a separate one-off effect around a block.
 */
package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.config.OutbreakConfigManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;

public class OutbreakParticles {

    public static void spawnOutbreakParticles(ServerLevel level, BlockPos center, int tickCount) {
        if (!OutbreakConfigManager.getConfig().getAdvanced().isShowParticles()) {
            return;
        }

        // Starting from a tick count of 0, rings appear at 0, 20, 40 and so on. The 60-tick burst
        // check is reached only on these multiples of 20, so bursts fall at 0, 60 and 120.
        if (tickCount % 20 != 0) {
            return;
        }

        // The effect is centred horizontally on the block and starts one block above its base.
        double centerX = center.getX() + 0.5;
        double centerY = center.getY() + 1.0;
        double centerZ = center.getZ() + 0.5;

        spawnSpiralParticles(level, centerX, centerY, centerZ, tickCount);

        if (tickCount % 60 == 0) {
            spawnBurstParticles(level, centerX, centerY, centerZ);
        }
    }

    private static void spawnSpiralParticles(ServerLevel level, double x, double y, double z, int tickCount) {
        int particlesPerRing = 8;
        double radius = 1.5;
        // This method only runs when tickCount is a multiple of 20, so tickCount % 40 is always 0
        // or 20. That gives a height offset of 0.0 or 2.0, making the ring alternate between two
        // heights.
        double heightOffset = (tickCount % 40) * 0.1;

        for (int i = 0; i < particlesPerRing; i++) {
            // The base angle grows by 2 radians between rings (20 ticks × 0.1), which rotates the
            // pattern. The 8 particles sit 45° apart on a circle of radius 1.5.
            double angle = tickCount * 0.1 + (i * 2.0 * Math.PI / particlesPerRing);
            double offsetX = Math.cos(angle) * radius;
            double offsetZ = Math.sin(angle) * radius;

            // A count of 1 with zero spread and zero speed places a single motionless particle
            // exactly at the given point.
            level.sendParticles(
                    ParticleTypes.ELECTRIC_SPARK,
                    x + offsetX, y + heightOffset, z + offsetZ,
                    1, 0.0, 0.0, 0.0, 0.0
            );

            // A second, inner ring sits at half the radius (0.75) and half a block higher than the
            // outer one.
            level.sendParticles(
                    ParticleTypes.WAX_ON,
                    x + offsetX * 0.5, y + heightOffset + 0.5, z + offsetZ * 0.5,
                    1, 0.0, 0.0, 0.0, 0.0
            );
        }
    }

    private static void spawnBurstParticles(ServerLevel level, double x, double y, double z) {
        int particleCount = 16;

        for (int i = 0; i < particleCount; i++) {
            double angle = i * 2.0 * Math.PI / particleCount;
            double offsetX = Math.cos(angle) * 0.3;
            double offsetZ = Math.sin(angle) * 0.3;

            // With a count above zero, the offset arguments act as random spread rather than a
            // direction. Each of the 16 calls scatters 3 enchant particles, 48 in all, with its
            // spread leaning toward its own angle.
            level.sendParticles(
                    ParticleTypes.ENCHANT,
                    x, y, z,
                    3, offsetX, 0.3, offsetZ, 0.5
            );
        }

        level.sendParticles(
                ParticleTypes.GLOW,
                x, y, z,
                5, 0.5, 0.5, 0.5, 0.1
        );
    }

    public static void spawnShinyParticles(ServerLevel level, BlockPos position) {
        double x = position.getX() + 0.5;
        double y = position.getY() + 1.0;
        double z = position.getZ() + 0.5;

        // The 30 end-rod particles land at random within ±1 block in x and z, and from 0 to 2
        // blocks upward.
        for (int i = 0; i < 30; i++) {
            double offsetX = (level.getRandom().nextDouble() - 0.5) * 2;
            double offsetY = level.getRandom().nextDouble() * 2;
            double offsetZ = (level.getRandom().nextDouble() - 0.5) * 2;

            level.sendParticles(
                    ParticleTypes.END_ROD,
                    x + offsetX, y + offsetY, z + offsetZ,
                    1, 0.0, 0.1, 0.0, 0.1
            );
        }

        // One flash is sent at the centre after the scattered particles.
        level.sendParticles(
                ParticleTypes.FLASH,
                x, y, z,
                1, 0.0, 0.0, 0.0, 0.0
        );
    }
}
