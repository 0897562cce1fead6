// Stand-in for Minecraft: a block in the world.
package net.minecraft.world.level.block.state;

public record BlockState(String name, boolean isAir, boolean liquid) {
}
