package cobblemon.outbreaks.outbreak;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.config.PokemonBoostConfig;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.abilities.PotentialAbility;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Applies outbreak boosts to spawned Pokemon (IVs, Hidden Abilities, Egg Moves)
 */
public class PokemonBoostApplier {

    /**
     * Apply all configured boosts to a Pokemon
     */
    public static void applyOutbreakBoosts(Pokemon pokemon, Random random) {
        // Each boost is checked and applied on its own; a failure in one is logged and does not
        // stop the others.
        PokemonBoostConfig config = OutbreakConfigManager.getConfig().getPokemonBoosts();

        if (config.isEnableIvBoost()) {
            applyIvBoost(pokemon, config, random);
        }

        if (config.isEnableHiddenAbility()) {
            applyHiddenAbility(pokemon, config, random);
        }

        if (config.isEnableEggMoves()) {
            applyEggMoves(pokemon, config, random);
        }
    }

    /**
     * Enhance IVs for guaranteed perfect stats and minimum values
     */
    private static void applyIvBoost(Pokemon pokemon, PokemonBoostConfig config, Random random) {
        try {
            // Values above 6 are limited by the six-stat list; 0 or less picks none.
            int guaranteedPerfect = config.getGuaranteedPerfectIvs();
            int minValue = config.getMinIvValue();

            // Get all IV stats
            List<Stats> stats = new ArrayList<>(List.of(
                Stats.HP, Stats.ATTACK, Stats.DEFENCE,
                Stats.SPECIAL_ATTACK, Stats.SPECIAL_DEFENCE, Stats.SPEED
            ));

            // Randomly select stats for perfect IVs
            for (int i = 0; i < guaranteedPerfect && !stats.isEmpty(); i++) {
                // Removing the chosen stat means no stat is picked twice, and the minimum pass
                // below skips it.
                Stats stat = stats.remove(random.nextInt(stats.size()));
                pokemon.setIV(stat, 31);
            }

            // Ensure remaining stats meet minimum
            for (Stats stat : stats) {
                int currentIv = pokemon.getIvs().getOrDefault(stat);
                if (currentIv < minValue) {
                    // Gives a value from minValue to 31. For example, with minValue 20 it picks
                    // from 20 + 0..11. A minValue above 31 makes nextInt throw, which is caught
                    // and logged, but the perfect IVs already set stay.
                    int newIv = minValue + random.nextInt(32 - minValue);
                    pokemon.setIV(stat, newIv);
                }
            }

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply IV boost", e);
        }
    }

    /**
     * Apply a hidden ability to the Pokemon based on configured chance
     */
    private static void applyHiddenAbility(Pokemon pokemon, PokemonBoostConfig config, Random random) {
        try {
            // Chance is compared to a value in [0, 1): 0 never applies, 1 or more always does.
            if (random.nextDouble() < config.getHiddenAbilityChance()) {
                Species species = pokemon.getSpecies();
                if (species != null && species.getAbilities() != null) {
                    // Get potential abilities from the mapping
                    List<PotentialAbility> hiddenAbilities = species.getAbilities().getMapping().get("hidden");

                    if (hiddenAbilities != null && !hiddenAbilities.isEmpty()) {
                        // Pick a random hidden ability if multiple exist
                        PotentialAbility hiddenAbility = hiddenAbilities.get(random.nextInt(hiddenAbilities.size()));

                        // Create actual ability from potential ability and set it
                        pokemon.updateAbility(hiddenAbility.getTemplate().create(false, Priority.LOWEST));
                        CobblemonOutbreaks.LOGGER.debug("Applied hidden ability {} to {}",
                            hiddenAbility.getTemplate().getName(), pokemon.getSpecies().getName());
                    }
                }
            }

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply hidden ability", e);
        }
    }

    /**
     * Add egg moves to the Pokemon if not already present
     */
    private static void applyEggMoves(Pokemon pokemon, PokemonBoostConfig config, Random random) {
        try {
            // Same chance rule as the hidden ability: 0 never adds moves, 1 or more always tries.
            if (random.nextDouble() >= config.getEggMoveChance()) {
                return;
            }

            Species species = pokemon.getSpecies();
            if (species == null) {
                return;
            }

            // Get egg moves from the species' move set
            List<String> eggMoves = new ArrayList<>();
            if (species.getMoves() != null && species.getMoves().getEggMoves() != null) {
                species.getMoves().getEggMoves().forEach(moveTemplate -> {
                    if (moveTemplate != null && moveTemplate.getName() != null) {
                        eggMoves.add(moveTemplate.getName());
                    }
                });
            }

            if (eggMoves.isEmpty()) {
                return;
            }

            // Determine how many egg moves to add (1 to max)
            int numMovesToAdd = Math.min(config.getMaxEggMoves(), 1 + random.nextInt(Math.min(config.getMaxEggMoves(), eggMoves.size())));

            // Get current move names to avoid duplicates
            List<String> currentMoveNames = new ArrayList<>();
            pokemon.getMoveSet().forEach(move -> {
                if (move != null && move.getName() != null) {
                    currentMoveNames.add(move.getName());
                }
            });

            // Try to add egg moves that aren't already known
            int added = 0;
            List<String> availableEggMoves = new ArrayList<>(eggMoves);

            // Each candidate is drawn once. Moves already known, or whose name finds no template,
            // use up a draw without counting, so fewer moves than chosen can be added.
            while (added < numMovesToAdd && !availableEggMoves.isEmpty()) {
                String moveName = availableEggMoves.remove(random.nextInt(availableEggMoves.size()));

                if (!currentMoveNames.contains(moveName)) {
                    // Create move from template and add to moveset
                    MoveTemplate moveTemplate = Moves.INSTANCE.getByName(moveName);

                    if (moveTemplate != null) {
                        pokemon.getMoveSet().add(moveTemplate.create());
                        added++;
                        CobblemonOutbreaks.LOGGER.debug("Added egg move {} to {}",
                            moveName, pokemon.getSpecies().getName());
                    }
                }
            }

        } catch (Exception e) {
            CobblemonOutbreaks.LOGGER.error("Failed to apply egg moves", e);
        }
    }
}
