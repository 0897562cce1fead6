// Stand-in for Cobblemon: a spawn entry for a Pokémon.
package com.cobblemon.mod.common.api.spawning.detail;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.spawning.SpawnBucket;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class PokemonSpawnDetail extends SpawnDetail {
    private final PokemonProperties pokemon;

    public PokemonSpawnDetail(PokemonProperties pokemon, List<String> labels, Set<ResourceLocation> validBiomes,
                              SpawnBucket bucket, float weight) {
        super(labels, validBiomes, bucket, weight);
        this.pokemon = pokemon;
    }

    public PokemonProperties getPokemon() {
        return pokemon;
    }
}
