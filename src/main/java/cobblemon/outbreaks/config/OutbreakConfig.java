/*
 * Groups the eleven section configs that make up the outbreak settings file into one object with
 * final fields. CODEC decodes each section from its own top-level key with that section's codec. A
 * key missing from the file is filled by that section's defaultInstance, so a file that names only
 * some sections still yields a full object. The same CODEC encodes through the getters when the
 * file is saved. defaultInstance assembles every section's defaults for the case where no usable
 * file exists.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/**
 * Configuration for Cobblemon Outbreaks.
 * These settings can be modified via JSON config file.
 */
public final class OutbreakConfig {
    /**
     * orElseGet takes a supplier, so each decode that lacks a section builds a fresh default
     * instance rather than sharing one. Decoded values are applied to the constructor by position,
     * so this list and the constructor parameters must stay in the same order. The keys here are
     * the JSON names, e.g. "biome_filters" fills biomeFilters and "pokemon_boosts" fills
     * pokemonBoosts.
     */
    public static final Codec<OutbreakConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            TimerConfig.CODEC.fieldOf("timer").orElseGet(TimerConfig::defaultInstance).forGetter(OutbreakConfig::getTimer),
            SpawningConfig.CODEC.fieldOf("spawning").orElseGet(SpawningConfig::defaultInstance).forGetter(OutbreakConfig::getSpawning),
            LocationConfig.CODEC.fieldOf("location").orElseGet(LocationConfig::defaultInstance).forGetter(OutbreakConfig::getLocation),
            SpeciesConfig.CODEC.fieldOf("species").orElseGet(SpeciesConfig::defaultInstance).forGetter(OutbreakConfig::getSpecies),
            ShinyConfig.CODEC.fieldOf("shiny").orElseGet(ShinyConfig::defaultInstance).forGetter(OutbreakConfig::getShiny),
            BiomeFilterConfig.CODEC.fieldOf("biome_filters").orElseGet(BiomeFilterConfig::defaultInstance).forGetter(OutbreakConfig::getBiomeFilters),
            MessageConfig.CODEC.fieldOf("messages").orElseGet(MessageConfig::defaultInstance).forGetter(OutbreakConfig::getMessages),
            RewardConfig.CODEC.fieldOf("rewards").orElseGet(RewardConfig::defaultInstance).forGetter(OutbreakConfig::getRewards),
            PokemonBoostConfig.CODEC.fieldOf("pokemon_boosts").orElseGet(PokemonBoostConfig::defaultInstance).forGetter(OutbreakConfig::getPokemonBoosts),
            DisplayConfig.CODEC.fieldOf("display").orElseGet(DisplayConfig::defaultInstance).forGetter(OutbreakConfig::getDisplay),
            AdvancedConfig.CODEC.fieldOf("advanced").orElseGet(AdvancedConfig::defaultInstance).forGetter(OutbreakConfig::getAdvanced)
    ).apply(inst, OutbreakConfig::new));

    private final TimerConfig timer;
    private final SpawningConfig spawning;
    private final LocationConfig location;
    private final SpeciesConfig species;
    private final ShinyConfig shiny;
    private final BiomeFilterConfig biomeFilters;
    private final MessageConfig messages;
    private final RewardConfig rewards;
    private final PokemonBoostConfig pokemonBoosts;
    private final DisplayConfig display;
    private final AdvancedConfig advanced;

    /**
     * Stores each section as given, with no null check. Through the codec, a section missing from
     * the file arrives as its default instance rather than null.
     */
    public OutbreakConfig(TimerConfig timer, SpawningConfig spawning, LocationConfig location,
                          SpeciesConfig species, ShinyConfig shiny, BiomeFilterConfig biomeFilters,
                          MessageConfig messages, RewardConfig rewards, PokemonBoostConfig pokemonBoosts,
                          DisplayConfig display, AdvancedConfig advanced) {
        this.timer = timer;
        this.spawning = spawning;
        this.location = location;
        this.species = species;
        this.shiny = shiny;
        this.biomeFilters = biomeFilters;
        this.messages = messages;
        this.rewards = rewards;
        this.pokemonBoosts = pokemonBoosts;
        this.display = display;
        this.advanced = advanced;
    }

    public TimerConfig getTimer() { return timer; }
    public SpawningConfig getSpawning() { return spawning; }
    public LocationConfig getLocation() { return location; }
    public SpeciesConfig getSpecies() { return species; }
    public ShinyConfig getShiny() { return shiny; }
    public BiomeFilterConfig getBiomeFilters() { return biomeFilters; }
    public MessageConfig getMessages() { return messages; }
    public RewardConfig getRewards() { return rewards; }
    public PokemonBoostConfig getPokemonBoosts() { return pokemonBoosts; }
    public DisplayConfig getDisplay() { return display; }
    public AdvancedConfig getAdvanced() { return advanced; }

    /**
     * Used when no file exists and as the fallback when decoding yields no result at all. Each
     * section's own defaults live in that section's class.
     */
    public static OutbreakConfig defaultInstance() {
        return new OutbreakConfig(
                TimerConfig.defaultInstance(),
                SpawningConfig.defaultInstance(),
                LocationConfig.defaultInstance(),
                SpeciesConfig.defaultInstance(),
                ShinyConfig.defaultInstance(),
                BiomeFilterConfig.defaultInstance(),
                MessageConfig.defaultInstance(),
                RewardConfig.defaultInstance(),
                PokemonBoostConfig.defaultInstance(),
                DisplayConfig.defaultInstance(),
                AdvancedConfig.defaultInstance()
        );
    }
}
