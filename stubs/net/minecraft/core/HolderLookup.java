// Stand-in for Minecraft: access to the registries, handed through saved data untouched.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
