// Stand-in for Minecraft: an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        // No random starting velocity is set, unlike the real constructor.
        super(level, new Vec3(x, y, z));
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    public String toString() {
        return item + " at " + position();
    }
}
