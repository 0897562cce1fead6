/*
 * Checks how OutbreakConfig copes with bad input. A broken key or section falls back to its own
 * default and its name is logged. A file that is not a JSON object, or that fails to parse, falls
 * back to all defaults. The default file written on first start round-trips through
 * OutbreakConfig.CODEC and equals what an empty object decodes to.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.config.LocationConfig;
import cobblemon.outbreaks.config.OutbreakConfig;
import cobblemon.outbreaks.config.OutbreakConfigManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class ConfigTest {

    @Test
    void brokenOrMissingKeysAndSectionsTakeTheirDefaultsAndAreLogged() throws Exception {
        // The broken inputs are a string interval, a number where the spawning object belongs, an
        // unknown selection mode, a threshold without bonus_rolls, and a reward item with an
        // invalid id.
        String log = TestServer.logged(() -> TestServer.fresh("""
            {"timer": {"interval_ticks": "soon", "duration_ticks": 100},
             "spawning": 7,
             "location": {"selection_mode": "everywhere", "min_y": 5},
             "shiny": {"thresholds": [{"defeats": 10}]},
             "rewards": {"items": [{"id": "Not An Id"}]}}"""));

        OutbreakConfig config = OutbreakConfigManager.getConfig();
        // Only the broken key falls back: interval_ticks becomes 24000, while the valid duration
        // of 100 is kept.
        assertEquals(24000, config.getTimer().getIntervalTicks());
        assertEquals(100, config.getTimer().getDurationTicks());
        // A non-object spawning section is replaced wholesale, giving the default of 4 waves.
        assertEquals(4, config.getSpawning().getWaves());
        assertEquals(LocationConfig.SelectionMode.NEAR_RANDOM_PLAYER, config.getLocation().getSelectionMode());
        assertEquals(5, config.getLocation().getMinY());
        // The threshold entry without bonus_rolls is not kept with defeats 10; the default
        // thresholds come back, and the first of them is at 30 defeats.
        assertEquals(30, config.getShiny().getThresholds().get(0).getDefeats());
        // The item with an invalid id is dropped, leaving an empty list.
        assertTrue(config.getRewards().getItems().isEmpty());
        // The absent messages section takes its defaults.
        assertTrue(config.getMessages().isAnnounceSpawn());
        for (String key : new String[] {"interval_ticks", "spawning", "selection_mode", "bonus_rolls", "items"}) {
            assertTrue(log.contains(key), key + " not logged in: " + log);
        }

        // A top-level array is valid JSON but not an object, which logs "Failed to parse config"
        // and leaves every default.
        log = TestServer.logged(() -> TestServer.fresh("[1, 2]"));
        assertEquals(24000, OutbreakConfigManager.getConfig().getTimer().getIntervalTicks());
        assertTrue(log.contains("Failed to parse config"));

        // The missing comma makes this invalid JSON, which fails earlier with "Failed to load
        // config file" and again leaves the defaults.
        log = TestServer.logged(() -> TestServer.fresh("{\"timer\": {\"interval_ticks\": 200} \"spawning\": {}}"));
        assertEquals(24000, OutbreakConfigManager.getConfig().getTimer().getIntervalTicks());
        assertTrue(log.contains("Failed to load config file"));
    }

    @Test
    void writtenDefaultsDecodeToTheDefaultsAnEmptyFileGives() throws Exception {
        TestServer.fresh(null);
        JsonElement written = JsonParser.parseString(Files.readString(TestServer.CONFIG));

        // Decoding the written file and encoding it again gives the same tree, and so does
        // decoding an empty object, so the file holds exactly the defaults.
        assertEquals(written, encode(decode(written)));
        assertEquals(written, encode(decode(JsonParser.parseString("{}"))));
    }

    private static OutbreakConfig decode(JsonElement json) {
        // The no-op error sink lets a partial result through, so orElseThrow fails only when the
        // codec yields nothing at all.
        return OutbreakConfig.CODEC.parse(JsonOps.INSTANCE, json).resultOrPartial(error -> { }).orElseThrow();
    }

    private static JsonElement encode(OutbreakConfig config) {
        return OutbreakConfig.CODEC.encodeStart(JsonOps.INSTANCE, config).resultOrPartial(error -> { }).orElseThrow();
    }
}
