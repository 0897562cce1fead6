// Stand-in for Minecraft: a count of one item, written as {"id": "minecraft:diamond", "count": 3}.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.resources.ResourceLocation;

public class ItemStack {
    /**
     * Any count passes here; the real codec keeps it to 1 to 99 and rejects air.
     */
    public static final Codec<ItemStack> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        ResourceLocation.CODEC.fieldOf("id").forGetter(ItemStack::getId),
        Codec.INT.fieldOf("count").orElse(1).forGetter(ItemStack::getCount)
    ).apply(inst, ItemStack::new));

    private final ResourceLocation id;
    private final int count;

    public ItemStack(ResourceLocation id, int count) {
        this.id = id;
        this.count = count;
    }

    public ResourceLocation getId() {
        return id;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return count <= 0 || id.getPath().equals("air");
    }

    public ItemStack copy() {
        return new ItemStack(id, count);
    }

    @Override
    public String toString() {
        return count + " " + id;
    }
}
