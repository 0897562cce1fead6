// Stand-in for Cobblemon: a Pokémon described by key=value pairs, such as "species=pikachu level=5".
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import net.minecraft.world.level.Level;

public class PokemonProperties {
    public static final Companion Companion = new Companion();

    private String species;
    private Integer level;

    public static final class Companion {
        private Companion() {
        }

        /** A species name that is not known leaves the species null. */
        public PokemonProperties parse(String text, String delimiter, String assigner) {
            PokemonProperties properties = new PokemonProperties();
            // Only species and level are read and any other key is dropped, while Cobblemon's
            // parser handles many more.
            for (String pair : text.split(delimiter)) {
                String[] parts = pair.split(assigner, 2);
                if (parts.length < 2) {
                    continue;
                }
                if (parts[0].equals("species")) {
                    Species species = PokemonSpecies.getByName(parts[1]);
                    properties.species = species == null ? null : species.getName();
                } else if (parts[0].equals("level")) {
                    properties.level = Integer.parseInt(parts[1]);
                }
            }
            return properties;
        }
    }

    public String getSpecies() {
        return species;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public PokemonEntity createEntity(Level world) {
        return new PokemonEntity(world, new Pokemon(PokemonSpecies.getByName(species), level == null ? 1 : level));
    }
}
