// Stand-in for Cobblemon: the six stats.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats {
    HP,
    ATTACK,
    DEFENCE,
    SPECIAL_ATTACK,
    SPECIAL_DEFENCE,
    SPEED
}
