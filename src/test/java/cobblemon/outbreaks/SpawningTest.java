/*
 * Checks how outbreak Pokémon are placed, levelled and boosted, and which faint and capture events
 * count toward an outbreak. Each test builds a fresh world with TestServer.fresh and a config
 * JSON. It then either calls PokemonSpawner.spawnWave directly or types /outbreak start, after
 * which TestServer.pokemon lists the Pokémon entities in the overworld. Where one test tries
 * several configs, levels writes and reloads each one before spawning.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.outbreak.PokemonBoostApplier;
import cobblemon.outbreaks.outbreak.PokemonSpawner;

import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.api.moves.Move;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class SpawningTest {
    /**
     * Block at x 40, z 10; the spawn tests expect Pokémon around it to stand at y 64.
     */
    private static final BlockPos CENTER = new BlockPos(40, 64, 10);

    /**
     * Writes the config, reloads it, spawns a wave of 30 Pikachu at CENTER and returns their
     * levels; 30 draws give the random modes room to show more than one level.
     */
    private static List<Integer> levels(TestServer s, String config) throws Exception {
        TestServer.writeConfig(config);
        OutbreakConfigManager.reloadConfig();
        return PokemonSpawner.spawnWave(s.overworld, "pikachu", CENTER, 30).stream()
            .map(entity -> entity.getPokemon().getLevel()).toList();
    }

    @Test
    void levelModes() throws Exception {
        TestServer s = TestServer.fresh(null);
        assertTrue(levels(s, "{\"species\": {\"level_mode\": \"fixed\", \"fixed_level\": 30}}").stream().allMatch(level -> level == 30));
        // With variance 0 the area-scaled level is one value for the whole wave, 11 at CENTER in
        // this world.
        assertTrue(levels(s, "{\"species\": {\"level_mode\": \"area_scaled\", \"level_variance\": 0}}").stream().allMatch(level -> level == 11));
        for (String mode : new String[] {"random", "player_scaled"}) {
            List<Integer> levels = levels(s, "{\"species\": {\"level_mode\": \"" + mode + "\", \"fixed_level\": 20, \"level_variance\": 3}}");
            // fixed_level 20 with variance 3 bounds every level to 20 - 3 = 17 through 20 + 3 =
            // 23, and the distinct check below proves the variance was applied.
            assertTrue(levels.stream().allMatch(level -> level >= 17 && level <= 23), mode + " " + levels);
            assertTrue(levels.stream().distinct().count() > 1, mode + " " + levels);
        }
        // fixed_level 1 with variance 5 spans -4 to 6; values below 1 are expected to be raised to
        // 1, so 1 appears and nothing lower does.
        List<Integer> clamped = levels(s, "{\"species\": {\"level_mode\": \"random\", \"fixed_level\": 1, \"level_variance\": 5}}");
        assertTrue(clamped.stream().allMatch(level -> level >= 1) && clamped.contains(1), clamped.toString());
    }

    @Test
    void pokemonSpawnOnOpenGroundWithinTheRadius() throws Exception {
        TestServer s = TestServer.fresh("{\"spawning\": {\"spawn_radius\": 8}}");
        // Centres 20 blocks above and below the ground; both waves are expected at y 64, so the
        // spawner lands on the surface rather than at the given height.
        List<PokemonEntity> spawned = new ArrayList<>(PokemonSpawner.spawnWave(s.overworld, "pikachu", CENTER.offset(0, 20, 0), 10));
        spawned.addAll(PokemonSpawner.spawnWave(s.overworld, "pikachu", CENTER.offset(0, -20, 0), 10));
        for (PokemonEntity entity : spawned) {
            assertEquals(64.0, entity.getY());
            // Entities stand in the middle of their block, so the centre is 40.5, 10.5, and every
            // spawn must be within the radius of 8 on both axes.
            assertTrue(Math.abs(entity.getX() - 40.5) <= 8 && Math.abs(entity.getZ() - 10.5) <= 8, entity.toString());
        }

        // At x -2 the centre is at the shore, with ocean wherever x < 0; no entity may land there.
        List<PokemonEntity> shore = PokemonSpawner.spawnWave(s.overworld, "pikachu", new BlockPos(-2, 64, 0), 20);
        assertTrue(shore.stream().allMatch(entity -> entity.getX() >= 0), "spawned over water: " + shore);
        // An unknown species yields an empty wave rather than an exception.
        assertTrue(PokemonSpawner.spawnWave(s.overworld, "missingno", CENTER, 3).isEmpty());
    }

    @Test
    void outbreakPokemonAreShinyByTheRollAndBoosted() throws Exception {
        // A base rate of 1 is expected to make every shiny roll succeed, and chances of 1.0 force
        // the hidden ability and egg moves.
        TestServer s = TestServer.fresh("""
            {"shiny": {"base_rate": 1},
             "pokemon_boosts": {"guaranteed_perfect_ivs": 3, "min_iv_value": 20, "hidden_ability_chance": 1.0,
                                "egg_move_chance": 1.0, "max_egg_moves": 2}}""");
        s.type("/outbreak start pikachu 40 64 10");

        for (PokemonEntity entity : s.pokemon()) {
            Pokemon pokemon = entity.getPokemon();
            assertTrue(pokemon.getShiny());
            List<Integer> ivs = Arrays.stream(Stats.values()).map(pokemon.getIvs()::getOrDefault).toList();
            // At least three IVs must be the perfect 31, and none may fall below min_iv_value 20.
            assertTrue(ivs.stream().filter(iv -> iv == 31).count() >= 3 && ivs.stream().allMatch(iv -> iv >= 20), ivs.toString());
            assertEquals("lightningrod", pokemon.getAbility().getName());
            List<String> moves = new ArrayList<>();
            pokemon.getMoveSet().forEach(move -> moves.add(move.getName()));
            // The first two moves are the Pikachu's own; every move from index 2 on must be one of
            // the listed egg moves, and a size of at least 3 shows one was added.
            assertTrue(moves.size() >= 3 && List.of("volttackle", "wish", "fakeout").containsAll(moves.subList(2, moves.size())), moves.toString());
        }
    }

    @Test
    void boostsOffOrAtZeroChanceLeaveThePokemonAsItWas() throws Exception {
        TestServer.fresh("""
            {"pokemon_boosts": {"enable_iv_boost": false, "hidden_ability_chance": 0.0, "egg_move_chance": 0.0}}""");
        Pokemon pokemon = PokemonProperties.Companion.parse("species=pikachu", " ", "=").createEntity(null).getPokemon();
        List<Integer> ivs = Arrays.stream(Stats.values()).map(pokemon.getIvs()::getOrDefault).toList();

        PokemonBoostApplier.applyOutbreakBoosts(pokemon, new Random());

        assertEquals(ivs, Arrays.stream(Stats.values()).map(pokemon.getIvs()::getOrDefault).toList());
        // static is the ability this Pikachu starts with, so the hidden lightningrod was not
        // given.
        assertEquals("static", pokemon.getAbility().getName());
        List<Move> moves = new ArrayList<>();
        pokemon.getMoveSet().forEach(moves::add);
        // A plain Pikachu here knows two moves; a third would mean an egg move was added.
        assertEquals(2, moves.size());
    }

    @Test
    void replacementsSpawnWhileTheWaveHasEncountersLeft() throws Exception {
        // Two waves of exactly two Pokémon each.
        TestServer s = TestServer.fresh("{\"spawning\": {\"waves\": 2, \"pokemon_per_wave_min\": 2, \"pokemon_per_wave_max\": 2}}");
        s.type("/outbreak start pikachu 40 64 10");

        s.type("defeat");
        // After one defeat a replacement keeps two on the field, because the wave still has an
        // encounter left.
        assertEquals(2, s.pokemon().size());
        s.type("catch");
        // The catch uses the wave's second encounter, so no replacement comes and the count drops
        // to 1.
        assertEquals(1, s.pokemon().size());
        s.tick(1);
        assertEquals(1, s.outbreak().getCurrentWave());

        s.type("defeat");
        s.tick(1);
        // Defeating the last one ends wave 1, and on the next tick wave 2 spawns its two.
        assertEquals(2, s.outbreak().getCurrentWave());
        assertEquals(2, s.pokemon().size());
    }

    @Test
    void onlyWildOutbreakPokemonCount() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.type("/outbreak start pikachu 40 64 10");
        Pokemon owned = s.pokemon().get(0).getPokemon();
        owned.setOwnerUUID(UUID.randomUUID());
        PokemonEntity stranger = PokemonProperties.Companion.parse("species=pidgey", " ", "=").createEntity(s.overworld);
        s.overworld.addFreshEntity(stranger);

        CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(owned));
        CobblemonEvents.POKEMON_FAINTED.post(new PokemonFaintedEvent(stranger.getPokemon()));
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(stranger.getPokemon(), s.player));

        // Neither the owned Pokémon's faint nor the stranger's faint and capture is counted.
        assertEquals(0, s.outbreak().getTotalEncountered());
        // The owned Pokémon is still recorded as an outbreak one, so its owner alone kept its
        // faint from counting.
        assertTrue(s.state().isPokemonFromOutbreak(owned.getUuid()));
        assertFalse(s.state().isPokemonFromOutbreak(stranger.getPokemon().getUuid()));
    }
}
