// Stand-in for Minecraft: a namespaced id such as minecraft:plains.
package net.minecraft.resources;

import com.mojang.serialization.Codec;

public final class ResourceLocation {
    public static final Codec<ResourceLocation> CODEC = Codec.ofString(ResourceLocation::parse, ResourceLocation::toString);

    private final String namespace;
    private final String path;

    private ResourceLocation(String namespace, String path) {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_.\\-/]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** "plains" stands for "minecraft:plains". */
    public static ResourceLocation parse(String location) {
        int colon = location.indexOf(':');
        // A leading colon, as in :plains, leaves an empty namespace that throws here; Minecraft
        // reads it as minecraft.
        return colon < 0 ? new ResourceLocation("minecraft", location)
            : new ResourceLocation(location.substring(0, colon), location.substring(colon + 1));
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ResourceLocation id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return namespace.hashCode() * 31 + path.hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
