// Stand-in for Minecraft: something in a level with a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private Vec3 position;
    private boolean removed;

    protected Entity(Level level, Vec3 position) {
        this.level = level;
        this.position = position;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public Vec3 position() {
        return position;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Takes the entity out of its level. */
    public void discard() {
        // Removal is a flag and only a ServerLevel is told; the real entity stores a removal
        // reason.
        if (!removed && level instanceof ServerLevel serverLevel) {
            serverLevel.removeEntity(this);
        }
        removed = true;
    }
}
