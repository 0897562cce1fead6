// Stand-in for Minecraft: a registry, here only a type for registry keys.
package net.minecraft.core;

public interface Registry<T> {
}
