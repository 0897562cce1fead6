/*
 * Holds the wave spawning settings from the "spawning" section: a wave count, a minimum and
 * maximum per wave, a spawn radius and a respawn switch. CODEC and defaultInstance carry the same
 * defaults: 4 waves, 10 to 15 per wave, radius 32, respawn on.
 */
package cobblemon.outbreaks.config;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class SpawningConfig {
    /**
     * Nothing checks that pokemon_per_wave_min is no greater than pokemon_per_wave_max, or that
     * any value is positive. A file with min 20 and max 15 decodes as written and reaches callers
     * unchanged.
     */
    public static final Codec<SpawningConfig> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.INT.fieldOf("waves").orElse(4).forGetter(SpawningConfig::getWaves),
            Codec.INT.fieldOf("pokemon_per_wave_min").orElse(10).forGetter(SpawningConfig::getPokemonPerWaveMin),
            Codec.INT.fieldOf("pokemon_per_wave_max").orElse(15).forGetter(SpawningConfig::getPokemonPerWaveMax),
            Codec.INT.fieldOf("spawn_radius").orElse(32).forGetter(SpawningConfig::getSpawnRadius),
            Codec.BOOL.fieldOf("respawn_on_defeat").orElse(true).forGetter(SpawningConfig::isRespawnOnDefeat)
    ).apply(inst, SpawningConfig::new));

    private final int waves;
    private final int pokemonPerWaveMin;
    private final int pokemonPerWaveMax;
    private final int spawnRadius;
    private final boolean respawnOnDefeat;

    public SpawningConfig(int waves, int pokemonPerWaveMin, int pokemonPerWaveMax, int spawnRadius, boolean respawnOnDefeat) {
        this.waves = waves;
        this.pokemonPerWaveMin = pokemonPerWaveMin;
        this.pokemonPerWaveMax = pokemonPerWaveMax;
        this.spawnRadius = spawnRadius;
        this.respawnOnDefeat = respawnOnDefeat;
    }

    public int getWaves() { return waves; }
    public int getPokemonPerWaveMin() { return pokemonPerWaveMin; }
    public int getPokemonPerWaveMax() { return pokemonPerWaveMax; }
    public int getSpawnRadius() { return spawnRadius; }
    public boolean isRespawnOnDefeat() { return respawnOnDefeat; }

    public static SpawningConfig defaultInstance() {
        return new SpawningConfig(4, 10, 15, 32, true);
    }
}
