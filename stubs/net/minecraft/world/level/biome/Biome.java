// Stand-in for Minecraft: a biome; levels name theirs by key and tags.
package net.minecraft.world.level.biome;

public class Biome {
}
