/*
 * Immutable holder for miscellaneous outbreak options. CODEC decodes it from config through the
 * constructor, and the getters serve as the codec's encoders. Every field has a fallback, so a
 * partial config still decodes.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class AdvancedConfig {

    /**
     * The decoded values are passed to the constructor by position, so the field order in group
     * must match the parameter order. orElse supplies the default when a key is missing or fails
     * to decode.
     */
    public static final Codec<AdvancedConfig> CODEC = RecordCodecBuilder.create(instance -> instance.group(
        Codec.BOOL.fieldOf("require_chunk_loaded").orElse(true).forGetter(AdvancedConfig::isRequireChunkLoaded),
        Codec.BOOL.fieldOf("protect_during_battle").orElse(true).forGetter(AdvancedConfig::isProtectDuringBattle),
        Codec.INT.fieldOf("max_despawn_distance").orElse(256).forGetter(AdvancedConfig::getMaxDespawnDistance),
        Codec.BOOL.fieldOf("cleanup_on_timeout").orElse(true).forGetter(AdvancedConfig::isCleanupOnTimeout),
        Codec.BOOL.fieldOf("show_particles").orElse(true).forGetter(AdvancedConfig::isShowParticles)
    ).apply(instance, AdvancedConfig::new));

    private final boolean requireChunkLoaded;
    private final boolean protectDuringBattle;
    private final int maxDespawnDistance;
    private final boolean cleanupOnTimeout;
    private final boolean showParticles;

    public AdvancedConfig(
        boolean requireChunkLoaded,
        boolean protectDuringBattle,
        int maxDespawnDistance,
        boolean cleanupOnTimeout,
        boolean showParticles
    ) {
        this.requireChunkLoaded = requireChunkLoaded;
        this.protectDuringBattle = protectDuringBattle;
        this.maxDespawnDistance = maxDespawnDistance;
        this.cleanupOnTimeout = cleanupOnTimeout;
        this.showParticles = showParticles;
    }

    public boolean isRequireChunkLoaded() {
        return requireChunkLoaded;
    }

    public boolean isProtectDuringBattle() {
        return protectDuringBattle;
    }

    public int getMaxDespawnDistance() {
        return maxDespawnDistance;
    }

    public boolean isCleanupOnTimeout() {
        return cleanupOnTimeout;
    }

    public boolean isShowParticles() {
        return showParticles;
    }

    /**
     * These values mirror the codec's orElse fallbacks field by field, so decoding an empty object
     * gives the same settings as this instance.
     */
    public static AdvancedConfig defaultInstance() {
        return new AdvancedConfig(
            true,
            true,
            256,
            true,
            true
        );
    }
}
