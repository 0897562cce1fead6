// Stand-in for Cobblemon: a Pokémon's individual values, 0 to 31 a stat.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

import java.util.EnumMap;
import java.util.Map;

public class IVs {
    private final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public int getOrDefault(Stats stat) {
        return values.getOrDefault(stat, 0);
    }

    public void set(Stats stat, int value) {
        values.put(stat, value);
    }
}
