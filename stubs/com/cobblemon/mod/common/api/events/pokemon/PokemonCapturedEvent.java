// Stand-in for Cobblemon: a player has captured a Pokémon.
package com.cobblemon.mod.common.api.events.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.server.level.ServerPlayer;

public class PokemonCapturedEvent {
    private final Pokemon pokemon;
    private final ServerPlayer player;

    /**
     * Cobblemon's event also holds the Poké Ball entity.
     */
    public PokemonCapturedEvent(Pokemon pokemon, ServerPlayer player) {
        this.pokemon = pokemon;
        this.player = player;
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    public ServerPlayer getPlayer() {
        return player;
    }
}
