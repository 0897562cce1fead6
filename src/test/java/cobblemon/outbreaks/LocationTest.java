/*
 * Checks where the timer places an outbreak under each selection mode, height search mode, height
 * range, biome filter and chunk-loading rule. Each case runs a fresh server with a one-tick
 * interval, so a single tick makes exactly one placement attempt. A rejected attempt starts
 * nothing and still resets the timer.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/**
 * Where the timer puts an outbreak, on the stand-in's plains (x >= 0, surface 64) and ocean
 * (x < 0, water 40..62), with Player at 0 64 0.
 */
class LocationTest {

    /** The centre of the outbreak the timer starts with these config sections, or null if it starts none. */
    private static BlockPos centre(String sections) throws Exception {
        TestServer s = TestServer.fresh("{\"timer\": {\"interval_ticks\": 1}, " + sections + "}");
        s.tick(1);
        if (!s.state().hasActiveOutbreak()) {
            // A rejected spot still resets the tick counter to 0, so the timer waits a full
            // interval before trying again.
            assertEquals(0, s.state().getTicksSinceLastOutbreak());
            return null;
        }
        return s.outbreak().getCenter();
    }

    /** A fixed location at x, 7 with these extra location keys. */
    private static String fixed(int x, String keys) {
        // fixed_z is always 7, so the cases differ only by x and the extra keys.
        return "\"location\": {\"selection_mode\": \"fixed_locations\", \"fixed_x\": " + x + ", \"fixed_z\": 7" + keys + "}";
    }

    @Test
    void aFixedLocationTakesItsHeightFromTheHeightSearchMode() throws Exception {
        // The surface mode finds the plains surface at 64. The fixed mode takes fixed_y. The
        // random mode with min_y equal to max_y can only pick 80.
        assertEquals(new BlockPos(5, 64, 7), centre(fixed(5, ", \"height_search_mode\": \"surface\"")));
        assertEquals(new BlockPos(5, 70, 7), centre(fixed(5, ", \"height_search_mode\": \"fixed\", \"fixed_y\": 70")));
        assertEquals(new BlockPos(5, 80, 7),
            centre(fixed(5, ", \"height_search_mode\": \"random\", \"min_y\": 80, \"max_y\": 80")));
    }

    @Test
    void aLocationOutsideTheHeightRangeInLiquidOrInAnUnloadedChunkIsRejected() throws Exception {
        // The surface at 64 lies below a min_y of 65.
        assertNull(centre(fixed(5, ", \"min_y\": 65")));
        // A fixed y of 90 lies above the max_y of 89.
        assertNull(centre(fixed(5, ", \"height_search_mode\": \"fixed\", \"fixed_y\": 90, \"max_y\": 89")));
        // At x -5, a y of 50 falls inside the ocean's water, from 40 to 62, so the spot is in
        // liquid.
        assertNull(centre(fixed(-5, ", \"height_search_mode\": \"fixed\", \"fixed_y\": 50")));
        // The surface search over the ocean also lands in water.
        assertNull(centre(fixed(-5, ", \"height_search_mode\": \"surface\"")));
        // A location at x 1000 falls in a chunk that is not loaded, which is refused by default
        // and accepted once require_chunk_loaded is false.
        assertNull(centre(fixed(1000, "")));

        assertEquals(new BlockPos(1000, 64, 7), centre(fixed(1000, "") + ", \"advanced\": {\"require_chunk_loaded\": false}"));
    }

    @Test
    void biomeFiltersAdmitOrBlockTheBiome() throws Exception {
        String[] filters = {
            "\"mode\": \"whitelist\", \"biome_ids\": [\"minecraft:ocean\"]",
            "\"mode\": \"whitelist\", \"biome_tags\": [\"minecraft:is_ocean\"]",
            "\"mode\": \"blacklist\", \"biome_ids\": [\"minecraft:plains\"]",
            "\"mode\": \"all\", \"blacklist_tags\": [\"minecraft:is_ocean\"]"};
        // Each entry tells whether the matching filter admits only the ocean spot. For example,
        // blacklisting plains leaves only the ocean, while mode all with the ocean tag blacklisted
        // leaves only the plains.
        boolean[] oceanOnly = {true, true, true, false};
        for (int i = 0; i < filters.length; i++) {
            String filter = ", \"biome_filters\": {" + filters[i] + "}";
            assertEquals(!oceanOnly[i], centre(fixed(5, "") + filter) != null, filters[i]);
            // The ocean spot uses a fixed y of 64, above the water top of 62, so it is not refused
            // as liquid and only the biome decides.
            assertEquals(oceanOnly[i], centre(fixed(-5, ", \"height_search_mode\": \"fixed\", \"fixed_y\": 64") + filter) != null, filters[i]);
        }
    }

    @Test
    void aRandomChunkIsADrySurfaceSpotAnywhereInsideTheBorderThatMustBeLoadedIfRequired() throws Exception {
        String randomChunk = "\"location\": {\"selection_mode\": \"random_chunk\"}";
        // Chunk loading is not required, so random chunks across the whole world can be used.
        TestServer s = TestServer.fresh("{\"timer\": {\"interval_ticks\": 1}, " + randomChunk
            + ", \"advanced\": {\"require_chunk_loaded\": false}}");
        List<BlockPos> centres = new ArrayList<>();
        for (int i = 0; i < 40; i++) {
            s.tick(1);
            centres.add(s.outbreak().getCenter());
            s.type("/outbreak stop");
        }
        for (BlockPos c : centres) {
            // Every centre lies within 29999984 blocks on both axes. Each is on the plains side at
            // surface y 64, so ocean picks were never accepted.
            assertTrue(Math.abs(c.getX()) <= 29999984 && Math.abs(c.getZ()) <= 29999984, c.toString());
            assertTrue(c.getX() >= 0 && c.getY() == 64, c.toString());
        }
        // Across 40 runs, the picks spread more than 1000 blocks out in x and in both z
        // directions.
        assertTrue(centres.stream().anyMatch(c -> c.getX() > 1000)
            && centres.stream().anyMatch(c -> c.getZ() < -1000) && centres.stream().anyMatch(c -> c.getZ() > 1000), centres.toString());

        // With chunk loading required by default, the random chunk is refused and no outbreak
        // starts.
        assertNull(centre(randomChunk));
    }
}
