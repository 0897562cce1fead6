/*
 * Holds the boost settings from the "pokemon_boosts" section: three on/off switches, for the IV
 * boost, hidden ability and egg moves, each followed by its numbers. CODEC maps keys to
 * constructor parameters by position and falls back to a fixed default for each missing key.
 * defaultInstance repeats those defaults, so the two must be kept in step.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class PokemonBoostConfig {
    /**
     * Nothing here checks ranges. A chance above 1 or a negative count is stored exactly as read,
     * so any limits have to be applied where the values are used.
     */
    public static final Codec<PokemonBoostConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.BOOL.fieldOf("enable_iv_boost").orElse(true).forGetter(PokemonBoostConfig::isEnableIvBoost),
            Codec.INT.fieldOf("guaranteed_perfect_ivs").orElse(3).forGetter(PokemonBoostConfig::getGuaranteedPerfectIvs),
            Codec.INT.fieldOf("min_iv_value").orElse(20).forGetter(PokemonBoostConfig::getMinIvValue),
            Codec.BOOL.fieldOf("enable_hidden_ability").orElse(true).forGetter(PokemonBoostConfig::isEnableHiddenAbility),
            Codec.DOUBLE.fieldOf("hidden_ability_chance").orElse(0.15).forGetter(PokemonBoostConfig::getHiddenAbilityChance),
            Codec.BOOL.fieldOf("enable_egg_moves").orElse(true).forGetter(PokemonBoostConfig::isEnableEggMoves),
            Codec.DOUBLE.fieldOf("egg_move_chance").orElse(0.5).forGetter(PokemonBoostConfig::getEggMoveChance),
            Codec.INT.fieldOf("max_egg_moves").orElse(2).forGetter(PokemonBoostConfig::getMaxEggMoves)
    ).apply(inst, PokemonBoostConfig::new));

    private final boolean enableIvBoost;
    private final int guaranteedPerfectIvs;
    private final int minIvValue;
    private final boolean enableHiddenAbility;
    private final double hiddenAbilityChance;
    private final boolean enableEggMoves;
    private final double eggMoveChance;
    private final int maxEggMoves;

    public PokemonBoostConfig(boolean enableIvBoost, int guaranteedPerfectIvs, int minIvValue,
                              boolean enableHiddenAbility, double hiddenAbilityChance,
                              boolean enableEggMoves, double eggMoveChance, int maxEggMoves) {
        this.enableIvBoost = enableIvBoost;
        this.guaranteedPerfectIvs = guaranteedPerfectIvs;
        this.minIvValue = minIvValue;
        this.enableHiddenAbility = enableHiddenAbility;
        this.hiddenAbilityChance = hiddenAbilityChance;
        this.enableEggMoves = enableEggMoves;
        this.eggMoveChance = eggMoveChance;
        this.maxEggMoves = maxEggMoves;
    }

    public boolean isEnableIvBoost() { return enableIvBoost; }
    public int getGuaranteedPerfectIvs() { return guaranteedPerfectIvs; }
    public int getMinIvValue() { return minIvValue; }
    public boolean isEnableHiddenAbility() { return enableHiddenAbility; }
    public double getHiddenAbilityChance() { return hiddenAbilityChance; }
    public boolean isEnableEggMoves() { return enableEggMoves; }
    public double getEggMoveChance() { return eggMoveChance; }
    public int getMaxEggMoves() { return maxEggMoves; }

    public static PokemonBoostConfig defaultInstance() {
        // Defaults by position: IV boost on with 3 guaranteed perfect IVs and min IV value 20,
        // hidden ability on at chance 0.15, and egg moves on at chance 0.5 with at most 2.
        return new PokemonBoostConfig(true, 3, 20, true, 0.15, true, 0.5, 2);
    }
}
