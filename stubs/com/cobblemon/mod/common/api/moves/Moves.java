// Stand-in for Cobblemon: every move that a species in the data file learns.
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;

import java.util.HashMap;
import java.util.Map;

public final class Moves {
    public static final Moves INSTANCE = new Moves();

    private Map<String, MoveTemplate> templates;

    private Moves() {
    }

    public MoveTemplate getByName(String name) {
        // Holds only moves that some species learns, unlike Cobblemon's registry of every move.
        if (templates == null) {
            templates = new HashMap<>();
            PokemonSpecies.getSpecies().forEach(species -> {
                species.getLevelUpMoves().forEach(move -> templates.put(move.getName(), move));
                species.getMoves().getEggMoves().forEach(move -> templates.put(move.getName(), move));
            });
        }
        return templates.get(name);
    }
}
