// Stand-in for Cobblemon: a Pokémon in the world.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PokemonEntity extends Entity {
    private final Pokemon pokemon;

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(level, new Vec3(0, 0, 0));
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() {
        return pokemon;
    }

    @Override
    public String toString() {
        // Cobblemon keeps Minecraft's entity text; this names species, level and shininess.
        return pokemon.getSpecies().getName() + " level " + pokemon.getLevel() + (pokemon.getShiny() ? " shiny" : "") + " at " + position();
    }
}
