/*
 * Checks what happens to an outbreak's Pokémon when it ends, using the advanced config section.
 * Before the timeout, one spawned Pokémon is marked as battling to see whether
 * protect_during_battle spares it. A second case turns the distance despawn off and checks that
 * the tracked list stays untouched.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.List;

import org.junit.jupiter.api.Test;

class CleanupTest {

    /** Times an outbreak out with one of its Pokémon in battle; answers whether each stayed in the world. */
    private static List<Boolean> afterTimeout(String advanced) throws Exception {
        // With a 20-tick duration, the tick(20) below reaches the timeout exactly.
        TestServer s = TestServer.fresh("{\"timer\": {\"duration_ticks\": 20}, \"advanced\": " + advanced + "}");
        s.type("/outbreak start pikachu 40 64 10");
        List<PokemonEntity> spawned = s.pokemon();
        spawned.get(0).getPokemon().setBattling(true);

        s.tick(20);

        assertFalse(s.state().hasActiveOutbreak());
        // True means the entity is still in the world after the timeout.
        return spawned.stream().map(entity -> !entity.isRemoved()).toList();
    }

    @Test
    void timeoutCleanupKeepsPokemonInBattleOnlyWhenProtected() throws Exception {
        // With default advanced settings, only the battling first Pokémon survives the cleanup.
        List<Boolean> protectedRun = afterTimeout("{}");
        assertTrue(protectedRun.get(0));
        assertFalse(protectedRun.subList(1, protectedRun.size()).contains(true));

        // Without battle protection, every Pokémon is removed, the battling one included. Without
        // cleanup_on_timeout, all of them stay.
        assertFalse(afterTimeout("{\"protect_during_battle\": false}").contains(true));
        assertFalse(afterTimeout("{\"cleanup_on_timeout\": false}").contains(false));
    }

    @Test
    void despawnOffKeepsEveryTrackedPokemon() throws Exception {
        // A max_despawn_distance of 0 turns off the sweep that would otherwise drop vanished
        // Pokémon after 20 ticks, so the discarded entity stays counted.
        TestServer s = TestServer.fresh("{\"advanced\": {\"max_despawn_distance\": 0}}");
        s.type("/outbreak start pikachu 40 64 10");
        int tracked = s.outbreak().getSpawnedPokemon().size();
        s.pokemon().get(0).discard();

        s.tick(20);

        assertEquals(tracked, s.outbreak().getSpawnedPokemon().size());
    }
}
