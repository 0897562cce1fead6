/*
 * Unit tests for OutbreakState on its own: the bounded recent-species list, and the NBT save and
 * load round trip of the state with its ActiveOutbreak and Pokémon registry. The recent helper
 * reads the list back from what save writes.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.outbreak.OutbreakState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

class OutbreakStateTest {

    private static List<String> recent(OutbreakState state) {
        // Tag type 8 is NBT's string type, so the list is read as strings in saved order.
        ListTag list = state.save(new CompoundTag(), null).getList("recentSpecies", 8);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            names.add(list.getString(i));
        }
        return names;
    }

    @Test
    void recentSpeciesMoveToTheFrontWithinTheWindow() {
        OutbreakState state = new OutbreakState();
        // With a window of 3, the steps run as follows: c; b c; a b c; then "B" lowercased moves b
        // to the front as b a c; the blank name is ignored; and d pushes out c, leaving d b a.
        for (String name : new String[] {"c", "b", "a", "B", " ", "d"}) {
            state.markSpeciesUsed(name, 3);
        }
        assertEquals(List.of("d", "b", "a"), recent(state));
        // The lookup ignores case.
        assertTrue(state.isRecentSpecies("D"));

        // A window of 0 does not add e and empties the list.
        state.markSpeciesUsed("e", 0);
        assertEquals(List.of(), recent(state));
    }

    @Test
    void savedStateLoadsBackWhole() {
        OutbreakState state = new OutbreakState();
        state.setTicksSinceLastOutbreak(77);
        OutbreakState.ActiveOutbreak outbreak = new OutbreakState.ActiveOutbreak("pikachu", new BlockPos(-3, 70, 12));
        state.startOutbreak(outbreak);
        UUID tracked = UUID.randomUUID();
        UUID untracked = UUID.randomUUID();
        outbreak.addSpawnedPokemon(tracked);
        state.registerPokemon(tracked, outbreak.getOutbreakId());
        // The untracked UUID is only registered with the state and never added to the outbreak's
        // spawned list.
        state.registerPokemon(untracked, outbreak.getOutbreakId());
        outbreak.incrementWave();
        outbreak.incrementDefeated();
        outbreak.setRemainingInWave(9);
        state.markSpeciesUsed("Eevee", 5);
        state.markSpeciesUsed("pikachu", 5);

        OutbreakState loaded = OutbreakState.load(state.save(new CompoundTag(), null), null);

        OutbreakState.ActiveOutbreak again = loaded.getActiveOutbreak();
        assertTrue(loaded.hasActiveOutbreak());
        // ticksSinceLastOutbreak is not restored by load: 77 was saved, but 0 is read back.
        assertEquals(0, loaded.getTicksSinceLastOutbreak());
        assertEquals(outbreak.getOutbreakId(), again.getOutbreakId());
        assertEquals(new BlockPos(-3, 70, 12), again.getCenter());
        // One incrementWave after construction gives wave 1, and the defeat count and remaining
        // count come back as set.
        assertEquals(List.of(1, 1, 9), List.of(again.getCurrentWave(), again.getTotalDefeated(), again.getRemainingInWave()));
        assertEquals(outbreak.getStartTime(), again.getStartTime());
        assertEquals(outbreak.getSpawnedPokemon(), again.getSpawnedPokemon());
        assertEquals(outbreak.getOutbreakId(), loaded.getOutbreakIdForPokemon(untracked));
        // Recent species load newest first and lowercased, with "Eevee" stored as eevee.
        assertEquals(List.of("pikachu", "eevee"), recent(loaded));

        loaded.endOutbreak();
        assertFalse(loaded.isPokemonFromOutbreak(tracked));
        // endOutbreak unregisters only the UUIDs in the outbreak's spawned list. The registry-only
        // UUID stays linked.
        assertTrue(loaded.isPokemonFromOutbreak(untracked));
    }
}
