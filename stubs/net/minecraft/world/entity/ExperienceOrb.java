// Stand-in for Minecraft: an experience orb lying in the world.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ExperienceOrb extends Entity {
    private static final int MAX_ORB_VALUE = 100;

    private final int value;

    public ExperienceOrb(Level level, Vec3 position, int value) {
        super(level, position);
        this.value = value;
    }

    /** Drops the amount as orbs of at most 100 experience each. */
    public static void award(ServerLevel level, Vec3 position, int amount) {
        while (amount > 0) {
            int value = Math.min(amount, MAX_ORB_VALUE);
            level.addFreshEntity(new ExperienceOrb(level, position, value));
            amount -= value;
        }
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "experience orb of " + value + " xp at " + position();
    }
}
