/*
 * Holds the outbreak species-selection and level settings as an immutable value that CODEC reads
 * from and writes to serialized data. Each key falls back to its own default when missing.
 * defaultInstance builds those same defaults directly, so the two lists have to be changed
 * together. Both nested enums serialize as their lowercase constant names through
 * StringRepresentable.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public final class SpeciesConfig {

    /**
     * The group entries must stay in the same order as the constructor parameters, because apply
     * passes them positionally to SpeciesConfig::new. Swapping two entries of the same type, such
     * as the window and fixed_level ints, would still compile but assign the values to the wrong
     * fields. No range is checked here, so a negative window or level is stored as read.
     */
    public static final Codec<SpeciesConfig> CODEC = RecordCodecBuilder.create(i -> i.group(
            SelectionMode.CODEC.fieldOf("selection_mode").orElse(SelectionMode.BIOME_SPAWNS).forGetter(SpeciesConfig::getSelectionMode),
            Codec.BOOL.fieldOf("use_spawn_rarity_weights").orElse(true).forGetter(SpeciesConfig::isUseSpawnRarityWeights),
            Codec.BOOL.fieldOf("deprioritize_recent_species").orElse(true).forGetter(SpeciesConfig::isDeprioritizeRecentSpecies),
            Codec.INT.fieldOf("recent_species_window").orElse(5).forGetter(SpeciesConfig::getRecentSpeciesWindow),
            Codec.DOUBLE.fieldOf("recent_species_weight_multiplier").orElse(0.25).forGetter(SpeciesConfig::getRecentSpeciesWeightMultiplier),
            LevelMode.CODEC.fieldOf("level_mode").orElse(LevelMode.AREA_SCALED).forGetter(SpeciesConfig::getLevelMode),
            Codec.INT.fieldOf("fixed_level").orElse(50).forGetter(SpeciesConfig::getFixedLevel),
            Codec.INT.fieldOf("level_variance").orElse(5).forGetter(SpeciesConfig::getLevelVariance)
    ).apply(i, SpeciesConfig::new));

    private final SelectionMode selectionMode;
    private final boolean useSpawnRarityWeights;
    private final boolean deprioritizeRecentSpecies;
    private final int recentSpeciesWindow;
    /**
     * Any double is accepted. The default is 0.25, both from CODEC and from defaultInstance.
     */
    private final double recentSpeciesWeightMultiplier;
    private final LevelMode levelMode;
    private final int fixedLevel;
    private final int levelVariance;

    public SpeciesConfig(SelectionMode selectionMode, boolean useSpawnRarityWeights, boolean deprioritizeRecentSpecies, int recentSpeciesWindow, double recentSpeciesWeightMultiplier, LevelMode levelMode, int fixedLevel, int levelVariance) {
        this.selectionMode = selectionMode;
        this.useSpawnRarityWeights = useSpawnRarityWeights;
        this.deprioritizeRecentSpecies = deprioritizeRecentSpecies;
        this.recentSpeciesWindow = recentSpeciesWindow;
        this.recentSpeciesWeightMultiplier = recentSpeciesWeightMultiplier;
        this.levelMode = levelMode;
        this.fixedLevel = fixedLevel;
        this.levelVariance = levelVariance;
    }

    public SelectionMode getSelectionMode() {
        return this.selectionMode;
    }

    public boolean isUseSpawnRarityWeights() {
        return this.useSpawnRarityWeights;
    }

    public boolean isDeprioritizeRecentSpecies() {
        return this.deprioritizeRecentSpecies;
    }

    public int getRecentSpeciesWindow() {
        return this.recentSpeciesWindow;
    }

    public double getRecentSpeciesWeightMultiplier() {
        return this.recentSpeciesWeightMultiplier;
    }

    public LevelMode getLevelMode() {
        return this.levelMode;
    }

    public int getFixedLevel() {
        return this.fixedLevel;
    }

    public int getLevelVariance() {
        return this.levelVariance;
    }

    /**
     * Every argument matches the orElse default of the same field in CODEC, so decoding an empty
     * object gives a config with the same contents as this one.
     */
    public static SpeciesConfig defaultInstance() {
        return new SpeciesConfig(SelectionMode.BIOME_SPAWNS, true, true, 5, 0.25d, LevelMode.AREA_SCALED, 50, 5);
    }

    public enum SelectionMode implements StringRepresentable {
        BIOME_SPAWNS,
        DATAPACK,
        RANDOM_ANY;

        /**
         * fromEnum matches constants by getSerializedName, so the data must use "biome_spawns",
         * "datapack" or "random_any".
         */
        public static final Codec<SelectionMode> CODEC = StringRepresentable.fromEnum(SelectionMode::values);

        @Override
        public String getSerializedName() {
            // Locale.ROOT keeps lowercasing independent of the server's default locale, so
            // "BIOME_SPAWNS" always becomes "biome_spawns".
            return this.name().toLowerCase(Locale.ROOT);
        }
    }

    public enum LevelMode implements StringRepresentable {
        AREA_SCALED,
        FIXED,
        RANDOM,
        PLAYER_SCALED;

        /**
         * The accepted strings are "area_scaled", "fixed", "random" and "player_scaled", produced
         * by getSerializedName below.
         */
        public static final Codec<LevelMode> CODEC = StringRepresentable.fromEnum(LevelMode::values);

        @Override
        public String getSerializedName() {
            return this.name().toLowerCase(Locale.ROOT);
        }
    }
}
