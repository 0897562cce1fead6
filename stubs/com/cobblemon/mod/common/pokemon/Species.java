// Stand-in for Cobblemon: a species with its abilities and moves, as the data file gives them.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.List;
import java.util.Map;

public class Species {
    private final String name;
    private final AbilityPool abilities;
    private final List<MoveTemplate> levelUpMoves;
    private final Learnset moves;

    public Species(String name, List<PotentialAbility> common, List<PotentialAbility> hidden,
                   List<MoveTemplate> levelUpMoves, List<MoveTemplate> eggMoves) {
        this.name = name;
        this.abilities = new AbilityPool(Map.of("common", common, "hidden", hidden));
        this.levelUpMoves = levelUpMoves;
        this.moves = new Learnset(eggMoves);
    }

    public String getName() {
        return name;
    }

    public AbilityPool getAbilities() {
        return abilities;
    }

    public List<MoveTemplate> getLevelUpMoves() {
        return levelUpMoves;
    }

    public Learnset getMoves() {
        return moves;
    }

    /** The abilities by kind: "common" and "hidden". */
    public record AbilityPool(Map<String, List<PotentialAbility>> getMapping) {
    }

    public record Learnset(List<MoveTemplate> getEggMoves) {
    }
}
