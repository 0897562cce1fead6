// Stand-in for Minecraft: a registered value with its key and tags.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    Optional<ResourceKey<T>> unwrapKey();

    boolean is(TagKey<T> tag);

    record Reference<T>(ResourceKey<T> key, Set<TagKey<T>> tags) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() {
            return Optional.of(key);
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }
    }
}
