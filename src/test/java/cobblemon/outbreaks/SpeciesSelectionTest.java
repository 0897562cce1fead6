/*
 * Each test starts a fresh world with a config JSON, tallies SpeciesSelector.selectSpecies through
 * draws, and checks which species appear or loose ratios between their counts, so random draws
 * pass with a wide margin. The modes tried are the default biome spawns, entries from JSON files
 * in the world's datapacks folder, random_any, and a biome whitelist that sends excluded biomes to
 * a fixed fallback list.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.outbreaks.species.SpeciesSelector;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

/**
 * Which species an outbreak gets, counted over many draws on the stand-in's plains (x >= 0),
 * ocean (x < 0) and nether.
 */
class SpeciesSelectionTest {
    private static final BlockPos PLAINS = new BlockPos(5, 64, 5);
    private static final BlockPos OCEAN = new BlockPos(-5, 63, 5);
    /**
     * The species that draws are expected to come from when the filter excludes the biome,
     * whatever the selection mode.
     */
    private static final Set<String> FALLBACKS = Set.of("pidgey", "rattata", "caterpie", "weedle", "zigzagoon",
        "bidoof", "starly", "patrat", "lillipup", "bunnelby");

    /**
     * Counts how often each species comes back over the given number of draws, using the biome at
     * pos; merge starts a new species at 1 and adds 1 to one already seen.
     */
    private static Map<String, Integer> draws(ServerLevel level, BlockPos pos, int times) {
        Map<String, Integer> counts = new HashMap<>();
        for (int i = 0; i < times; i++) {
            counts.merge(SpeciesSelector.selectSpecies(level, pos, level.getBiome(pos)), 1, Integer::sum);
        }
        return counts;
    }

    @Test
    void biomeSpawnsAreWeightedByRarityBucketUnlessWeightingIsOff() throws Exception {
        // Scaled weights: pidgey, rattata 20 (common), lillipup 12, pikachu 4 (uncommon), bunnelby 2 (rare), starly 2.
        Map<String, Integer> n = draws(TestServer.fresh(null).overworld, PLAINS, 10000);
        // Weights 20 against 4 give about five pidgey per pikachu; requiring more than three
        // leaves room for chance.
        assertTrue(n.get("pidgey") > 3 * n.get("pikachu"), n.toString());
        // 4 against 2 gives about two to one; 1.3 is the margin.
        assertTrue(n.get("pikachu") > 1.3 * n.get("bunnelby"), n.toString());

        n = draws(TestServer.fresh("""
            {"species": {"use_spawn_rarity_weights": false, "deprioritize_recent_species": false}}""").overworld, PLAINS, 3000);
        // With weights 2 against 20 this would fail, so with both options off bunnelby is expected
        // to draw close to as often as pidgey.
        assertTrue(n.get("bunnelby") > n.get("pidgey") / 2, n.toString());
    }

    @Test
    void biomeSpawnsOfferOnlyTheBiomesOwnNonLegendarySpecies() throws Exception {
        TestServer s = TestServer.fresh(null);

        assertEquals(Set.of("pidgey", "rattata", "lillipup", "pikachu", "bunnelby", "starly"),
            draws(s.overworld, PLAINS, 10000).keySet());
        assertEquals(Set.of("magikarp", "tentacool", "starly"), draws(s.overworld, OCEAN, 1000).keySet());
        // PLAINS is looked up in the nether here, where only starly is expected.
        assertEquals(Set.of("starly"), draws(s.server.getLevel(Level.NETHER), PLAINS, 200).keySet());
    }

    @Test
    void recentSpeciesAreDeprioritisedOnlyWhenEnabled() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.state().markSpeciesUsed("pidgey", 5);
        s.state().markSpeciesUsed("rattata", 5);
        Map<String, Integer> n = draws(s.overworld, PLAINS, 3000);
        // With the two common species held back, lillipup's weight 12 must outdraw pidgey's 20 by
        // half again.
        assertTrue(n.get("lillipup") > 1.5 * n.get("pidgey"), n.toString());

        s = TestServer.fresh("{\"species\": {\"deprioritize_recent_species\": false}}");
        s.state().markSpeciesUsed("pidgey", 5);
        s.state().markSpeciesUsed("rattata", 5);
        n = draws(s.overworld, PLAINS, 3000);
        // Off, the raw weights win: pidgey's 20 beats lillipup's 12.
        assertTrue(n.get("pidgey") > n.get("lillipup"), n.toString());
    }

    @Test
    void datapackEntriesAreDrawnByWeightForTheirBiomesElseBiomeSpawnsAreUsed() throws Exception {
        TestServer s = TestServer.fresh("{\"species\": {\"selection_mode\": \"datapack\"}}");
        // Files under this path give the entries the namespace test, which the logged id below
        // expects.
        Path dir = Path.of("world", "datapacks", "pack", "data", "test", "cobblemon_outbreaks", "outbreak_species");
        Files.createDirectories(dir);
        // Cut off mid-object, so parsing fails; the failure is expected to be logged while the
        // other files are still read.
        Files.writeString(dir.resolve("a_broken.json"), "{\"species\": ");
        // The capitalised name is expected to be counted as bidoof.
        Files.writeString(dir.resolve("bidoof.json"), "{\"species\": \"Bidoof\", \"weight\": 3, \"biomes\": [\"minecraft:plains\"]}");
        // Despite weight 100 and no biome list, mewtwo must never be drawn.
        Files.writeString(dir.resolve("mewtwo.json"), "{\"species\": \"mewtwo\", \"weight\": 100}");
        Files.writeString(dir.resolve("patrat.json"), "{\"species\": \"patrat\", \"biomes\": [\"minecraft:plains\", \"minecraft:ocean\"]}");

        Map<String, Integer> n = new HashMap<>();
        String log = TestServer.logged(() -> n.putAll(draws(s.overworld, PLAINS, 2000)));
        assertTrue(log.contains("Failed to parse datapack outbreak species entry test:cobblemon_outbreaks/outbreak_species/a_broken.json"));
        assertEquals(Set.of("bidoof", "patrat"), n.keySet());
        // patrat gives no weight, and bidoof's weight 3 must outdraw it more than twice over.
        assertTrue(n.get("bidoof") > 2 * n.get("patrat"), n.toString());
        TestServer.logged(() -> assertEquals(Set.of("patrat"), draws(s.overworld, OCEAN, 200).keySet()));

        log = TestServer.logged(() -> assertEquals(Set.of("starly"), draws(s.server.getLevel(Level.NETHER), PLAINS, 200).keySet()));
        // With no entry for the nether the selector logs this and falls back to biome spawns,
        // giving starly.
        assertTrue(log.contains("No datapack species entries matched"));
    }

    @Test
    void randomAnyDrawsEveryNonLegendarySpeciesWhateverTheBiome() throws Exception {
        TestServer s = TestServer.fresh("{\"species\": {\"selection_mode\": \"random_any\"}}");

        // Every species in the data turns up from PLAINS, ocean ones included.
        assertEquals(Set.of("pidgey", "rattata", "lillipup", "pikachu", "bunnelby", "starly", "magikarp", "tentacool"),
            draws(s.overworld, PLAINS, 1000).keySet());
    }

    @Test
    void aBiomeExcludedByTheFilterGetsAFallbackSpecies() throws Exception {
        String filter = "\"biome_filters\": {\"mode\": \"whitelist\", \"biome_ids\": [\"minecraft:ocean\"]}";
        TestServer s = TestServer.fresh("{" + filter + "}");
        // Only ocean is whitelisted, so PLAINS is excluded and gets the fallback list.
        assertEquals(FALLBACKS, draws(s.overworld, PLAINS, 500).keySet());

        Path dir = Files.createDirectories(Path.of("world", "datapacks", "pack", "data", "test", "cobblemon_outbreaks", "outbreak_species"));
        Files.writeString(dir.resolve("pikachu.json"), "{\"species\": \"pikachu\"}");
        TestServer.writeConfig("{\"species\": {\"selection_mode\": \"datapack\"}, " + filter + "}");
        s.type("/outbreak reload");
        // Even with datapack mode and a pikachu entry loaded by /outbreak reload, the excluded
        // biome still gets only fallbacks.
        assertEquals(FALLBACKS, draws(s.overworld, PLAINS, 500).keySet());
    }
}
