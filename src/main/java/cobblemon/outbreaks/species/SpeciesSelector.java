/*
 * Picks the species name for an outbreak, using one of three modes chosen in config. Biome-spawn
 * mode filters Cobblemon's world spawn pool by blacklist and biome, then weights each entry by its
 * rarity bucket. Datapack mode reads JSON entries from server resources and hands off to
 * biome-spawn mode when nothing matches or the read fails. Random mode gives every distinct
 * species the same weight. Every mode passes its weights through the recent-species penalty, which
 * reads OutbreakState, and then makes one cumulative weighted draw; errors and empty results end
 * in a fixed list of common species.
 */
package cobblemon.outbreaks.species;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.BiomeFilterConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.SpeciesConfig;
import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.CobblemonSpawnPools;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.biome.Biome;

import org.jetbrains.annotations.Nullable;

public class SpeciesSelector {
    
    /**
     * Matched exactly against the lowercased name; isBlacklisted adds substring checks on top of
     * this list.
     */
    private static final List<String> LEGENDARY_BLACKLIST = Arrays.asList(
        "mewtwo", "mew", "lugia", "hooh", "celebi", "kyogre", "groudon",
        "rayquaza", "jirachi", "deoxys", "dialga", "palkia", "giratina",
        "arceus", "reshiram", "zekrom", "kyurem", "xerneas", "yveltal",
        "zygarde", "cosmog", "cosmoem", "solgaleo", "lunala", "necrozma",
        "zacian", "zamazenta", "eternatus", "calyrex", "koraidon", "miraidon"
    );
    
    /**
     * Only the biome-spawn and datapack modes apply the global biome filter; random mode ignores
     * pos and biome entirely.
     */
    @Nullable
    public static String selectSpecies(ServerLevel level, BlockPos pos, Holder<Biome> biome) {
        SpeciesConfig speciesConfig = OutbreakConfigManager.getConfig().getSpecies();
        // A switch expression over the enum with no default must cover every constant, so adding a
        // selection mode fails to compile until a branch is added here.
        return switch (speciesConfig.getSelectionMode()) {
            case BIOME_SPAWNS -> selectFromBiomeSpawns(level, pos, biome, speciesConfig);
            case DATAPACK -> selectFromDatapack(level, biome, speciesConfig, pos);
            case RANDOM_ANY -> selectRandomAny(level, speciesConfig);
        };
    }
    
    @Nullable
    private static String selectFromBiomeSpawns(ServerLevel level, BlockPos pos, Holder<Biome> biome, SpeciesConfig speciesConfig) {
        try {
            // A filtered-out biome still yields a species, one of the common fallbacks, rather
            // than aborting selection.
            if (!passesGlobalBiomeFilter(biome)) {
                return getFallbackSpecies();
            }
            
            List<WeightedSpecies> validSpecies = new ArrayList<>();
            
            for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
                if (detail == null) continue;
                
                String speciesName = extractSpeciesName(detail);
                if (speciesName == null || speciesName.isEmpty()) continue;
                
                if (isBlacklisted(speciesName)) continue;
                
                if (!canSpawnInBiome(detail, biome)) continue;
                
                double weight = calculateWeight(detail);
                // The penalty floors the weight at 0.01, so every species left after filtering can
                // still be drawn.
                weight = applyRecentSpeciesPenalty(level, speciesName, weight, speciesConfig);
                validSpecies.add(new WeightedSpecies(speciesName, weight));
            }
            
            if (validSpecies.isEmpty()) {
                CobblemonOutbreaks.LOGGER.warn("No valid species found for biome at {}, using fallback", pos);
                return getFallbackSpecies();
            }
            
            RandomSource random = level.getRandom();
            // When neither rarity weights nor deprioritization is enabled, the computed weights
            // are ignored and each surviving spawn detail is equally likely; a species listed in
            // several details gets proportionally more chances.
            return selectWeightedRandom(validSpecies, random,
                speciesConfig.isUseSpawnRarityWeights() || speciesConfig.isDeprioritizeRecentSpecies());
            
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Error selecting species from biome spawns", e);
            return getFallbackSpecies();
        }
    }
    
    /**
     * Prefers the species from the detail's Pokémon properties, otherwise the first word of the
     * first label, lowercased, so a label "Pidgey Forest" gives "pidgey". Any exception gives
     * null, which callers skip.
     */
    @Nullable
    private static String extractSpeciesName(SpawnDetail detail) {
        try {
            if (detail instanceof PokemonSpawnDetail pokemonDetail) {
                PokemonProperties pokemon = pokemonDetail.getPokemon();
                if (pokemon != null && pokemon.getSpecies() != null) {
                    return pokemon.getSpecies();
                }
            }

            if (detail.getLabels().isEmpty()) {
                return null;
            }

            // Fall back to the first word of the first label
            String firstLabel = detail.getLabels().get(0);
            if (firstLabel == null || firstLabel.isEmpty()) {
                return null;
            }
            
            return firstLabel.toLowerCase(Locale.ROOT).split(" ")[0];
            
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.debug("Could not extract species name from spawn detail", e);
            return null;
        }
    }
    
    /**
     * An empty valid-biome set, an unregistered biome or an exception all count as a match, so
     * uncertainty widens the pool rather than shrinking it.
     */
    private static boolean canSpawnInBiome(SpawnDetail detail, Holder<Biome> biome) {
        try {
            if (detail.getValidBiomes().isEmpty()) {
                return true;
            }
            
            Optional<ResourceKey<Biome>> biomeKey = biome.unwrapKey();
            if (!biomeKey.isPresent()) {
                return true;
            }
            
            return detail.getValidBiomes().contains(biomeKey.get().location());
        } catch (Exception e) {
            return true;
        }
    }
    
    /**
     * Multiplies the detail weight by its bucket: weight 10 gives 20 in "common", 5 in "rare" and
     * 1 in "ultra-rare". A bucket with any other name keeps the raw weight, and an exception gives
     * 1.0.
     */
    private static double calculateWeight(SpawnDetail detail) {
        try {
            float baseWeight = detail.getWeight();
            SpawnBucket bucket = detail.getBucket();
            
            if (bucket == null) {
                return baseWeight;
            }

            // Scale the spawn weight by the rarity bucket
            String rarity = bucket.getName().toLowerCase(Locale.ROOT);

            return switch (rarity) {
                case "common" -> baseWeight * 2.0;
                case "uncommon" -> baseWeight * 1.0;
                case "rare" -> baseWeight * 0.5;
                case "ultra-rare" -> baseWeight * 0.1;
                default -> baseWeight;
            };
            
        } catch (Exception e) {
            return 1.0;
        }
    }
    
    private static boolean isBlacklisted(String species) {
        if (species == null) return true;
        
        String lower = species.toLowerCase(Locale.ROOT);
        
        if (LEGENDARY_BLACKLIST.contains(lower)) {
            return true;
        }

        // Substring tests, so any name containing "ultra" or "paradox" anywhere is rejected as
        // well.
        return lower.contains("ultra") || lower.contains("paradox");
    }

    /**
     * Each JSON file under cobblemon_outbreaks/outbreak_species becomes at most one candidate, and
     * the draw is always weighted by the entry weights.
     */
    @Nullable
    private static String selectFromDatapack(ServerLevel level, Holder<Biome> biome,
                                             SpeciesConfig speciesConfig, BlockPos pos) {
        try {
            if (!passesGlobalBiomeFilter(biome)) {
                return getFallbackSpecies();
            }

            List<WeightedSpecies> candidates = new ArrayList<>();
            // Null for an unregistered biome, in which case only entries with no biome list can
            // match.
            ResourceLocation biomeId = biome.unwrapKey().map(key -> key.location()).orElse(null);

            Map<ResourceLocation, Resource> resources = level.getServer().getResourceManager()
                .listResources("cobblemon_outbreaks/outbreak_species",
                    id -> id.getPath().endsWith(".json"));

            for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
                // The per-file try means a malformed file is logged and skipped without losing the
                // other entries.
                try (BufferedReader reader = entry.getValue().openAsReader()) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    DatapackSpeciesEntry datapackEntry = DatapackSpeciesEntry.fromJson(json);

                    if (datapackEntry == null) {
                        continue;
                    }

                    if (isBlacklisted(datapackEntry.species)) {
                        continue;
                    }

                    if (!datapackEntry.matchesBiome(biomeId)) {
                        continue;
                    }

                    double adjusted = applyRecentSpeciesPenalty(level, datapackEntry.species,
                        datapackEntry.weight, speciesConfig);
                    candidates.add(new WeightedSpecies(datapackEntry.species, adjusted));
                } catch (Exception parseError) {
                    CobblemonOutbreaks.LOGGER.warn("Failed to parse datapack outbreak species entry {}",
                        entry.getKey(), parseError);
                }
            }

            if (candidates.isEmpty()) {
                CobblemonOutbreaks.LOGGER.warn("No datapack species entries matched at {}, falling back to biome spawns", pos);
                // With no matching entries, selection falls through to biome-spawn mode, which
                // applies its own filters and fallback.
                return selectFromBiomeSpawns(level, pos, biome, speciesConfig);
            }

            return selectWeightedRandom(candidates, level.getRandom(), true);
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Datapack species selection failed, falling back", e);
            return selectFromBiomeSpawns(level, pos, biome, speciesConfig);
        }
    }
    
    @Nullable
    private static String selectRandomAny(ServerLevel level, SpeciesConfig speciesConfig) {
        try {
            // putIfAbsent keeps one entry per species however many spawn details name it, so only
            // the recent penalty makes weights differ.
            Map<String, Double> speciesWeights = new HashMap<>();
            
            for (SpawnDetail detail : CobblemonSpawnPools.WORLD_SPAWN_POOL.getDetails()) {
                String species = extractSpeciesName(detail);
                if (species != null && !isBlacklisted(species)) {
                    speciesWeights.putIfAbsent(species, 1.0);
                }
            }
            
            if (speciesWeights.isEmpty()) {
                return getFallbackSpecies();
            }

            // HashMap iteration order is unspecified; it changes which species a given roll lands
            // on but not each species' probability.
            List<WeightedSpecies> candidates = new ArrayList<>(speciesWeights.size());
            for (Map.Entry<String, Double> entry : speciesWeights.entrySet()) {
                double adjustedWeight = applyRecentSpeciesPenalty(level, entry.getKey(), entry.getValue(), speciesConfig);
                candidates.add(new WeightedSpecies(entry.getKey(), adjustedWeight));
            }

            return selectWeightedRandom(candidates, level.getRandom(), true);
            
        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Error selecting random species", e);
            return getFallbackSpecies();
        }
    }
    
    /**
     * Cumulative draw: weights A=2, B=1, C=1 give a total of 4; a roll of 2.5 passes A (running
     * sum 2) and stops at B (running sum 3). forceWeighted false or a non-positive total gives a
     * uniform pick instead.
     */
    private static String selectWeightedRandom(List<WeightedSpecies> species, RandomSource random,
                                               boolean forceWeighted) {
        if (species.isEmpty()) {
            return getFallbackSpecies();
        }

        if (!forceWeighted) {
            return species.get(random.nextInt(species.size())).species;
        }
        
        double totalWeight = species.stream().mapToDouble(w -> w.weight).sum();
        if (totalWeight <= 0) {
            return species.get(random.nextInt(species.size())).species;
        }
        
        double roll = random.nextDouble() * totalWeight;
        double currentWeight = 0;
        
        for (WeightedSpecies ws : species) {
            currentWeight += ws.weight;
            if (roll <= currentWeight) {
                return ws.species;
            }
        }
        
        // Covers a roll left above the running sum by floating-point rounding between the stream
        // sum and the loop sum.
        return species.get(species.size() - 1).species;
    }

    /**
     * The 0.01 floor on the base applies even with deprioritization off. For a recent species,
     * weight 20 with multiplier 0.25 gives 5; the multiplier is also floored, so the smallest
     * possible result is 0.0001.
     */
    private static double applyRecentSpeciesPenalty(ServerLevel level, String speciesName,
                                                    double baseWeight, SpeciesConfig speciesConfig) {
        double safeBase = Math.max(0.01, baseWeight);
        if (!speciesConfig.isDeprioritizeRecentSpecies()) {
            return safeBase;
        }

        OutbreakState state = OutbreakState.get(level);
        if (!state.isRecentSpecies(speciesName)) {
            return safeBase;
        }

        double multiplier = Math.max(0.01, speciesConfig.getRecentSpeciesWeightMultiplier());
        return safeBase * multiplier;
    }

    /**
     * Blacklisted tags are checked before the mode, so they reject a biome even in ALL mode or
     * when the whitelist lists it.
     */
    private static boolean passesGlobalBiomeFilter(Holder<Biome> biome) {
        BiomeFilterConfig filter = OutbreakConfigManager.getConfig().getBiomeFilters();
        ResourceLocation biomeId = biome.unwrapKey().map(key -> key.location()).orElse(null);

        for (ResourceLocation blacklistedTag : filter.getBlacklistTags()) {
            if (biome.is(TagKey.create(Registries.BIOME, blacklistedTag))) {
                return false;
            }
        }

        return switch (filter.getMode()) {
            case ALL -> true;
            // For an unregistered biome the id is null, so a whitelist can admit it only through a
            // tag.
            case WHITELIST -> matchesBiomeFilterEntries(biome, biomeId, filter);
            case BLACKLIST -> !matchesBiomeFilterEntries(biome, biomeId, filter);
        };
    }

    private static boolean matchesBiomeFilterEntries(Holder<Biome> biome, ResourceLocation biomeId,
                                                     BiomeFilterConfig filter) {
        if (biomeId != null && filter.getBiomeIds().contains(biomeId)) {
            return true;
        }

        for (ResourceLocation tagId : filter.getBiomeTags()) {
            if (biome.is(TagKey.create(Registries.BIOME, tagId))) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Builds the list and a new Random on each call; the result is never null.
     */
    private static String getFallbackSpecies() {
        List<String> fallbacks = Arrays.asList(
            "pidgey", "rattata", "caterpie", "weedle", "zigzagoon",
            "bidoof", "starly", "patrat", "lillipup", "bunnelby"
        );
        
        return fallbacks.get(new Random().nextInt(fallbacks.size()));
    }
    
    /**
     * Pairs a species name with its draw weight; instances are only built inside this class and
     * never changed after construction.
     */
    private static class WeightedSpecies {
        final String species;
        final double weight;
        
        WeightedSpecies(String species, double weight) {
            this.species = species;
            this.weight = weight;
        }
    }

    /**
     * One parsed datapack file: a lowercased species name, a weight of at least 0.01, and the
     * biome ids the entry is limited to.
     */
    private static class DatapackSpeciesEntry {
        final String species;
        final double weight;
        final Set<ResourceLocation> biomeIds;

        private DatapackSpeciesEntry(String species, double weight, Set<ResourceLocation> biomeIds) {
            this.species = species;
            this.weight = weight;
            this.biomeIds = biomeIds;
        }

        boolean matchesBiome(@Nullable ResourceLocation biomeId) {
            // An empty biome list matches every biome
            if (biomeIds.isEmpty()) {
                return true;
            }

            return biomeId != null && biomeIds.contains(biomeId);
        }

        /**
         * A missing or blank species gives null and the file is skipped; a missing weight defaults
         * to 1.0. A non-string species or weight throws, which the caller logs per file. An entry
         * whose listed biomes all fail to parse ends with an empty set and so matches every biome.
         */
        @Nullable
        static DatapackSpeciesEntry fromJson(JsonObject json) {
            if (!json.has("species")) {
                return null;
            }

            String species = json.get("species").getAsString();
            if (species == null || species.isBlank()) {
                return null;
            }

            double weight = 1.0;
            if (json.has("weight")) {
                weight = Math.max(0.01, json.get("weight").getAsDouble());
            }

            Set<ResourceLocation> biomeIds = new HashSet<>();
            if (json.has("biomes") && json.get("biomes").isJsonArray()) {
                for (JsonElement biomeElement : json.getAsJsonArray("biomes")) {
                    if (!biomeElement.isJsonPrimitive()) {
                        continue;
                    }

                    // Invalid biome ids are skipped
                    try {
                        biomeIds.add(ResourceLocation.parse(biomeElement.getAsString()));
                    } catch (Exception ignored) {
                    }
                }
            }

            // Lowercasing here lets the blacklist and the recent-species check compare names
            // case-insensitively.
            return new DatapackSpeciesEntry(species.toLowerCase(Locale.ROOT), weight, biomeIds);
        }
    }
}
