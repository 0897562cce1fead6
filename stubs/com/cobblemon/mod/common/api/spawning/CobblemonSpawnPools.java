// Stand-in for Cobblemon: the world's spawn pool, read from the stand-in's data file.
package com.cobblemon.mod.common.api.spawning;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.detail.PokemonSpawnDetail;
import com.cobblemon.mod.common.api.spawning.detail.SpawnDetail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

public final class CobblemonSpawnPools {
    public static final SpawnPool WORLD_SPAWN_POOL = new SpawnPool();

    private CobblemonSpawnPools() {
    }

    public static final class SpawnPool {
        private final List<SpawnDetail> details = new ArrayList<>();

        /**
         * Filled once from the bundled data file, while Cobblemon loads the world pool from spawn
         * files in its data.
         */
        private SpawnPool() {
            for (JsonElement element : PokemonSpecies.getSpawnData()) {
                JsonObject spawn = element.getAsJsonObject();
                details.add(new PokemonSpawnDetail(
                    PokemonProperties.Companion.parse("species=" + spawn.get("species").getAsString(), " ", "="),
                    spawn.getAsJsonArray("labels").asList().stream().map(JsonElement::getAsString).toList(),
                    spawn.getAsJsonArray("biomes").asList().stream().map(biome -> ResourceLocation.parse(biome.getAsString())).collect(Collectors.toSet()),
                    new SpawnBucket(spawn.get("bucket").getAsString()),
                    spawn.get("weight").getAsFloat()));
            }
        }

        public List<SpawnDetail> getDetails() {
            return details;
        }
    }
}
