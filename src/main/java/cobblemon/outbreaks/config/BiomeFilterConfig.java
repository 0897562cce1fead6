/*
 * Holds the biome filtering settings: a mode plus three lists of resource locations for biome
 * tags, biome IDs and blacklist tags. CODEC decodes each list as a JSON array and falls back to an
 * empty list when the key is absent, and the mode falls back to ALL. The constructor stores the
 * given lists as they are, and the getters return those same references.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

public final class BiomeFilterConfig {

    /**
     * The group order must follow the constructor's parameters: mode, then the tags, IDs and
     * blacklist tags. Each list entry must parse as a resource location of the form
     * namespace:path.
     */
    public static final Codec<BiomeFilterConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        FilterMode.CODEC.fieldOf("mode").orElse(FilterMode.ALL).forGetter(BiomeFilterConfig::getMode),
        ResourceLocation.CODEC.listOf().fieldOf("biome_tags").orElse(Collections.emptyList())
            .forGetter(BiomeFilterConfig::getBiomeTags),
        ResourceLocation.CODEC.listOf().fieldOf("biome_ids").orElse(Collections.emptyList())
            .forGetter(BiomeFilterConfig::getBiomeIds),
        ResourceLocation.CODEC.listOf().fieldOf("blacklist_tags").orElse(Collections.emptyList())
            .forGetter(BiomeFilterConfig::getBlacklistTags)
    ).apply(instance, BiomeFilterConfig::new));

    private final FilterMode mode;
    private final List<ResourceLocation> biomeTags;
    private final List<ResourceLocation> biomeIds;
    private final List<ResourceLocation> blacklistTags;

    public BiomeFilterConfig(
        FilterMode mode,
        List<ResourceLocation> biomeTags,
        List<ResourceLocation> biomeIds,
        List<ResourceLocation> blacklistTags
    ) {
        this.mode = mode;
        this.biomeTags = biomeTags;
        this.biomeIds = biomeIds;
        this.blacklistTags = blacklistTags;
    }

    public FilterMode getMode() {
        return mode;
    }

    public List<ResourceLocation> getBiomeTags() {
        return biomeTags;
    }

    public List<ResourceLocation> getBiomeIds() {
        return biomeIds;
    }

    public List<ResourceLocation> getBlacklistTags() {
        return blacklistTags;
    }

    /**
     * Matches the codec fallbacks. The empty lists from Collections.emptyList are immutable, so
     * callers must not add to the lists returned by the getters on this instance.
     */
    public static BiomeFilterConfig defaultInstance() {
        return new BiomeFilterConfig(
            FilterMode.ALL,
            Collections.emptyList(),
            Collections.emptyList(),
            Collections.emptyList()
        );
    }

    /**
     * Only these three names decode. Any other mode string falls back to ALL through the codec's
     * orElse.
     */
    public enum FilterMode implements StringRepresentable {
        WHITELIST,
        BLACKLIST,
        ALL;

        public static final Codec<FilterMode> CODEC = StringRepresentable.fromEnum(FilterMode::values);

        @Override
        public String getSerializedName() {
            // The serialized name is the lowercase constant name, so WHITELIST is written and read
            // as "whitelist". fromEnum matches on this name, so config files must use lowercase.
            return name().toLowerCase(Locale.ROOT);
        }
    }
}
