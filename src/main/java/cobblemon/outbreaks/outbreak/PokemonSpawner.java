package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.SpeciesConfig;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PokemonSpawner {

    /**
     * Spawn a wave of Pokemon at the outbreak center
     */
    public static List<PokemonEntity> spawnWave(ServerLevel level, String species, BlockPos center, int count) {
        List<PokemonEntity> spawned = new ArrayList<>();
        int spawnRadius = OutbreakConfigManager.getConfig().getSpawning().getSpawnRadius();

        RandomSource random = level.getRandom();

        // A slot with no valid position or no entity is skipped, so the returned list can hold
        // fewer than count entities.
        for (int i = 0; i < count; i++) {
            Vec3 spawnPos = findSpawnPosition(level, center, spawnRadius, random);

            if (spawnPos != null) {
                PokemonEntity entity = createPokemonEntity(level, species, spawnPos);
                if (entity != null) {
                    level.addFreshEntity(entity);
                    spawned.add(entity);
                }
            }
        }

        return spawned;
    }

    private static Vec3 findSpawnPosition(ServerLevel level, BlockPos center, int radius, RandomSource random) {
        int attempts = 10;

        for (int i = 0; i < attempts; i++) {
            // Offsets fall in [-radius, radius) and are truncated toward zero. With radius 8, that
            // gives -7..7, and -8 only when nextDouble returns exactly 0.
            double offsetX = (random.nextDouble() * 2 - 1) * radius;
            double offsetZ = (random.nextDouble() * 2 - 1) * radius;

            BlockPos testPos = center.offset((int)offsetX, 0, (int)offsetZ);

            // Scan upward and downward from center to find valid spawn position
            Vec3 validPos = findValidYPosition(level, testPos);
            if (validPos != null) {
                return validPos;
            }
        }

        return null;
    }

    /**
     * Scan up and down from the horizontal position to find a valid spawn location
     */
    private static Vec3 findValidYPosition(ServerLevel level, BlockPos horizontalPos) {
        LocationConfig locationConfig = OutbreakConfigManager.getConfig().getLocation();
        int minY = locationConfig.getMinY();
        int maxY = locationConfig.getMaxY();

        BlockPos.MutableBlockPos mutablePos = horizontalPos.mutable();
        mutablePos.setY(horizontalPos.getY());

        // Scan upward from center Y
        while (mutablePos.getY() < maxY) {
            BlockState currentBlock = level.getBlockState(mutablePos);
            BlockState belowBlock = level.getBlockState(mutablePos.below());
            BlockState aboveBlock = level.getBlockState(mutablePos.above());

            // Look for solid block below, air at current position, and air above
            if (!belowBlock.isAir() && !belowBlock.liquid() &&
                currentBlock.isAir() && aboveBlock.isAir() &&
                mutablePos.getY() >= minY) {
                // The +0.5 centres the spawn on the block.
                return new Vec3(mutablePos.getX() + 0.5, mutablePos.getY(), mutablePos.getZ() + 0.5);
            }

            mutablePos.move(0, 1, 0);
        }

        // Scan downward from center Y
        mutablePos.setY(horizontalPos.getY());
        // Starts again at the start Y and stops before minY, so minY is only reachable in the
        // upward scan.
        while (mutablePos.getY() > minY) {
            BlockState currentBlock = level.getBlockState(mutablePos);
            BlockState belowBlock = level.getBlockState(mutablePos.below());
            BlockState aboveBlock = level.getBlockState(mutablePos.above());

            // Look for solid block below, air at current position, and air above
            if (!belowBlock.isAir() && !belowBlock.liquid() &&
                currentBlock.isAir() && aboveBlock.isAir()) {
                return new Vec3(mutablePos.getX() + 0.5, mutablePos.getY(), mutablePos.getZ() + 0.5);
            }

            mutablePos.move(0, -1, 0);
        }

        return null;
    }

    private static PokemonEntity createPokemonEntity(ServerLevel level, String species, Vec3 position) {
        try {
            // Create Pokemon properties and parse the species string
            PokemonProperties properties = PokemonProperties.Companion.parse("species=" + species, " ", "=");

            // A species string the parser cannot resolve gives a null species; no entity is made.
            if (properties.getSpecies() == null) {
                CobblemonOutbreaks.LOGGER.error("Invalid species: {}", species);
                return null;
            }

            // Set level based on configuration
            int pokemonLevel = calculatePokemonLevel(level, position);
            properties.setLevel(pokemonLevel);

            // Create the entity using properties
            PokemonEntity entity = properties.createEntity(level);

            entity.setPos(position);

            // Check if this outbreak spawn should be shiny (only for outbreak-spawned Pokemon)
            OutbreakState state = OutbreakState.get(level);
            OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();

            // Shiny rolls and boosts apply only while an outbreak is active. The odds come from
            // how many have been encountered so far.
            if (outbreak != null) {
                // Roll for shiny status using the shared ShinyRateCalculator
                Random shinyRandom = new Random(level.getRandom().nextLong());
                boolean isShiny = ShinyRateCalculator.rollForShiny(outbreak.getTotalEncountered(), shinyRandom);

                if (isShiny) {
                    entity.getPokemon().setShiny(true);
                    // Spawn fancy shiny particles
                    OutbreakParticles.spawnShinyParticles(level, BlockPos.containing(position));
                    CobblemonOutbreaks.LOGGER.info("Shiny {} spawned in outbreak! (Rate: {})", species, ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered()));
                }

                // Apply outbreak boosts (IVs, hidden abilities, egg moves)
                Random random = new Random(level.getRandom().nextLong());
                PokemonBoostApplier.applyOutbreakBoosts(entity.getPokemon(), random);
            }

            return entity;
        } catch (Exception e) {
            // Any failure, including an invalid level variance, ends here, and that spawn slot is
            // skipped.
            CobblemonOutbreaks.LOGGER.error("Failed to create pokemon entity for species: {}", species, e);
            return null;
        }
    }

    /**
     * Calculate Pokemon level based on spawn location and config
     */
    private static int calculatePokemonLevel(ServerLevel level, Vec3 position) {
        SpeciesConfig speciesConfig = OutbreakConfigManager.getConfig().getSpecies();
        RandomSource random = level.getRandom();

        return switch (speciesConfig.getLevelMode()) {
            case FIXED -> speciesConfig.getFixedLevel();

            case RANDOM -> {
                int base = speciesConfig.getFixedLevel();
                int variance = speciesConfig.getLevelVariance();
                // Range is base - variance to base + variance, clamped to at least 1. For example,
                // base 20 and variance 3 give 17..23. A variance below 0 makes nextInt throw.
                yield Math.max(1, base + random.nextInt(variance * 2 + 1) - variance);
            }

            case AREA_SCALED -> {
                // Calculate level based on Y coordinate (higher up/in mountains = higher level)
                // Base level of 5, increases with altitude
                int baseLevel = Math.max(1, (int)((position.y() / 10.0)) + 5);
                int variance = speciesConfig.getLevelVariance();
                yield Math.max(1, baseLevel + random.nextInt(variance * 2 + 1) - variance);
            }

            // Computes the same range as RANDOM; no player data is read here.
            case PLAYER_SCALED -> {
                // Uses the fixed level with variance
                int base = speciesConfig.getFixedLevel();
                int variance = speciesConfig.getLevelVariance();
                yield Math.max(1, base + random.nextInt(variance * 2 + 1) - variance);
            }
        };
    }
}
