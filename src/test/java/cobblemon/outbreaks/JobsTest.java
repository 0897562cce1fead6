/*
 * Drives each job of the mod end to end through TestServer: loading and command registration,
 * writing and rereading the config, the start, stop, info and reload subcommands, timer starts,
 * announcements, waves and rewards, encounter counting, timeout, bossbar, ambient effects, the
 * despawn sweep, and persistence over a restart. Each test mixes typed commands with TestServer
 * verbs such as catch, defeat and join, then asserts on chat, on OutbreakState and its
 * ActiveOutbreak, and on entities in the overworld.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import architectury_inject_cobblemon_outbreaks_common_ce080923847547ddb93c8e956f7de6e3_60918602b51af36b369e10deaf2e2ac870b830bf8b85a1bfe4d58003f07296f4cobblemon_outbreakscommon100devjar.PlatformMethods;

import cobblemon.outbreaks.outbreak.OutbreakState;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * One test a job of the mod, each run through the stand-in server as its start runs it.
 */
class JobsTest {

    @Test
    void loadSubscribesTheHandlersAndRegistersTheCommand() throws Exception {
        TestServer s = TestServer.fresh(null);
        // The platform reports neoforge as its current target, and loading has already written the
        // config file.
        assertEquals("neoforge", PlatformMethods.getCurrentTarget());
        assertTrue(Files.exists(TestServer.CONFIG));

        // Without a position, the outbreak starts at the player. The catch and defeat verbs then
        // each register one encounter with it.
        s.type("/outbreak start pikachu");
        s.tick(3);
        s.type("catch");
        s.type("defeat");

        // ticksActive counts only the ticks after the start, here 3.
        assertEquals(3, s.outbreak().getTicksActive());
        assertEquals(1, s.outbreak().getTotalCaptured());
        assertEquals(1, s.outbreak().getTotalDefeated());
    }

    @Test
    void configFileIsWrittenWithEveryDefaultThenRead() throws Exception {
        TestServer.fresh(null);
        JsonObject written = JsonParser.parseString(Files.readString(TestServer.CONFIG)).getAsJsonObject();
        // The written file has exactly these eleven top-level sections.
        assertEquals(Set.of("timer", "spawning", "location", "species", "shiny", "biome_filters", "messages",
            "rewards", "pokemon_boosts", "display", "advanced"), written.keySet());
        assertEquals(24000, written.getAsJsonObject("timer").get("interval_ticks").getAsInt());
        // The display section is written with all of its seven keys.
        assertEquals(7, written.getAsJsonObject("display").size());

        TestServer.writeConfig("{\"timer\": {\"interval_ticks\": 200}}");
        TestServer s = TestServer.restart();
        s.type("/outbreak info");
        // An interval of 200 ticks is shown as 10 seconds, at 20 ticks per second, which proves
        // the rewritten file was read on restart.
        assertEquals("No active outbreak. Next outbreak in 10 seconds", s.lastChat());
    }

    @Test
    void reloadRereadsTheFile() throws Exception {
        TestServer s = TestServer.fresh(null);
        TestServer.writeConfig("{\"timer\": {\"interval_ticks\": 400}}");

        // After the reload, the 400-tick interval is shown as 20 seconds.
        s.type("/outbreak reload");
        assertEquals("Successfully reloaded outbreak configuration", s.lastChat());
        s.type("/outbreak info");
        assertEquals("No active outbreak. Next outbreak in 20 seconds", s.lastChat());

        // A malformed file makes the reload fail, and the earlier 400-tick config stays in force.
        TestServer.writeConfig("{\"timer\": {\"interval_ticks\": 200} \"spawning\": {}}");
        s.type("/outbreak reload");
        assertTrue(s.lastChat().startsWith("Failed to reload configuration"), s.lastChat());
        s.type("/outbreak info");
        assertEquals("No active outbreak. Next outbreak in 20 seconds", s.lastChat());
    }

    @Test
    void startEndsTheRunningOutbreakAndStartsAnother() throws Exception {
        TestServer s = TestServer.fresh(null);
        // A bare start picks a species from a default list and centres on the player's block at 0
        // 64 0.
        s.type("/outbreak start");
        List<PokemonEntity> first = s.pokemon();
        assertEquals(new BlockPos(0, 64, 0), s.outbreak().getCenter());
        assertTrue(Set.of("pikachu", "pidgey", "rattata", "lillipup", "bunnelby", "starly").contains(s.outbreak().getSpecies()));

        // The "~5" is relative to the player's z of 0, giving 5.
        s.type("/outbreak start bidoof 10 64 ~5");

        assertEquals("Started bidoof outbreak at 10, 64, 5", s.lastChat());
        assertEquals("bidoof", s.outbreak().getSpecies());
        assertEquals(new BlockPos(10, 64, 5), s.outbreak().getCenter());
        // Starting again removes every Pokémon of the first outbreak before the new one spawns.
        assertTrue(first.stream().allMatch(PokemonEntity::isRemoved));
        assertFalse(s.pokemon().isEmpty());
    }

    @Test
    void stopEndsTheOutbreakAndRemovesItsPokemon() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.type("/outbreak start pikachu");

        s.type("/outbreak stop");

        assertEquals("Stopped the pikachu outbreak", s.lastChat());
        assertFalse(s.state().hasActiveOutbreak());
        assertTrue(s.pokemon().isEmpty());
    }

    @Test
    void infoShowsTheActiveOutbreak() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.type("outbreak start pikachu 40 64 10");
        // After 40 ticks, the 1198 seconds remaining matches a 1200-second default duration less
        // the 2 seconds elapsed.
        s.tick(40);
        s.type("defeat");
        int active = s.pokemon().size();

        s.type("/outbreak info");

        List<String> chat = s.chat();
        // The shiny rate is still the base 1/4096 because a single defeat is below the first
        // threshold.
        assertEquals(List.of("=== Active Outbreak ===", "Species: pikachu", "Location: 40, 64, 10", "Wave: 1 / 4",
            "Defeated: 1", "Captured: 0", "Active Pokemon: " + active, "Current Shiny Rate: 1/4096",
            "Time Remaining: 1198 seconds"), chat.subList(chat.size() - 9, chat.size()));
    }

    @Test
    void timerStartsAnOutbreakNearAPlayerOnlyWhileSomeoneIsOnline() throws Exception {
        TestServer s = TestServer.fresh("{\"timer\": {\"interval_ticks\": 40}}");
        // With an interval of 40, nothing starts after 39 ticks; the 40th tick starts the
        // outbreak.
        s.tick(39);
        assertFalse(s.state().hasActiveOutbreak());

        s.tick(1);

        BlockPos center = s.outbreak().getCenter();
        double distance = Math.hypot(center.getX(), center.getZ());
        // The player is at the origin, so the horizontal distance from the origin measures how far
        // from the player the timer placed the centre. It lies between 62 and 128 blocks, on the
        // plains surface at y 64.
        assertTrue(distance >= 62 && distance <= 128, "distance " + distance);
        assertEquals(64, center.getY());
        assertTrue(s.chat().get(0).startsWith("A mass outbreak of " + s.outbreak().getSpecies()));

        s.type("/outbreak stop");
        // With the player list emptied, a full interval passes without a start, and the tick
        // counter reads 0 afterwards.
        s.server.getPlayerList().getPlayers().clear();
        s.tick(40);
        assertFalse(s.state().hasActiveOutbreak());
        assertEquals(0, s.state().getTicksSinceLastOutbreak());
    }

    @Test
    void startIsAnnouncedWithClickableCoordinatesAndWaypoints() throws Exception {
        TestServer s = TestServer.fresh(null);

        s.type("/outbreak start pikachu 40 64 10");

        // By default the coordinates are bracketed and clickable, and Xaero and JourneyMap
        // waypoint lines follow. The Xaero line uses the initials PI and the overworld waypoint
        // set.
        assertEquals(List.of("A mass outbreak of pikachu has appeared at [40, 64, 10]!",
            "[Xaero] xaero-waypoint:Outbreak-pikachu:PI:40:64:10:4:false:0:Internal-overworld-waypoints",
            "[JourneyMap] [name:Outbreak-pikachu, x:40, y:64, z:10, dim:0]"), s.chat().subList(0, 3));
        Component coordinates = s.player.getReceivedMessages().get(0).getSiblings().get(2);
        // Without allow_teleport, the teleport command is only suggested into the chat box rather
        // than run, unlike the RUN_COMMAND case in AnnouncementTest.
        assertEquals(ClickEvent.Action.SUGGEST_COMMAND, coordinates.getStyle().getClickEvent().getAction());
        assertEquals("/tp @s 40 64 10", coordinates.getStyle().getClickEvent().getValue());
    }

    @Test
    void clearedWavesBringTheNextUntilTheRewardsDrop() throws Exception {
        // Two waves of exactly two Pokémon, with no respawn on defeat, make wave clearing
        // deterministic.
        TestServer s = TestServer.fresh("""
            {"spawning": {"waves": 2, "pokemon_per_wave_min": 2, "pokemon_per_wave_max": 2, "respawn_on_defeat": false},
             "rewards": {"exp_orbs": 250, "items": [{"id": "minecraft:diamond", "count": 3}]}}""");
        s.type("/outbreak start pikachu 40 64 10");
        assertEquals(2, s.pokemon().size());
        s.type("defeat");
        s.type("catch");
        // One defeat and one capture empty wave 1, and the next tick spawns wave 2 with two new
        // Pokémon.
        s.tick(1);
        assertEquals(2, s.outbreak().getCurrentWave());
        assertEquals(2, s.pokemon().size());
        s.type("defeat");
        s.type("defeat");

        // Clearing the last wave ends the outbreak as cleared, with 3 defeats across both waves
        // and 1 capture.
        s.tick(1);

        assertFalse(s.state().hasActiveOutbreak());
        assertEquals("The pikachu outbreak has been cleared! Defeated: 3 | Captured: 1", s.lastChat());
        // The 250 configured experience may be split over several orbs, so their values are
        // summed.
        assertEquals(250, s.overworld.getAllEntities().stream().filter(ExperienceOrb.class::isInstance)
            .mapToInt(orb -> ((ExperienceOrb) orb).getValue()).sum());
        ItemEntity item = (ItemEntity) s.overworld.getAllEntities().stream().filter(ItemEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals("3 minecraft:diamond", item.getItem().toString());
        // The item drops one block above the centre's y of 64 and within half a block of the
        // centre block's middle at 40.5, 10.5.
        assertEquals(65.0, item.getY());
        assertTrue(Math.abs(item.getX() - 40.5) <= 0.5 && Math.abs(item.getZ() - 10.5) <= 0.5);
    }

    @Test
    void defeatsAndCapturesCountAndAreReplaced() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.type("/outbreak start pikachu 40 64 10");
        int spawned = s.pokemon().size();
        int remaining = s.outbreak().getRemainingInWave();

        s.type("defeat");
        s.type("catch");

        assertEquals(1, s.outbreak().getTotalDefeated());
        assertEquals(1, s.outbreak().getTotalCaptured());
        // A defeat and a capture each lower remainingInWave by one, so it drops by 2.
        assertEquals(remaining - 2, s.outbreak().getRemainingInWave());
        // The captured Pokémon gains an owner. Counting only ownerless ones shows the wild count
        // is back to the spawned number, so both were replaced. The tracked list has the same
        // size, so the captured one is no longer tracked.
        assertEquals(spawned, s.pokemon().stream().filter(p -> p.getPokemon().getOwnerUUID() == null).count());
        assertEquals(spawned, s.outbreak().getSpawnedPokemon().size());
    }

    @Test
    void timeoutEndsTheOutbreakAsFailedAndCleansUp() throws Exception {
        TestServer s = TestServer.fresh("{\"timer\": {\"duration_ticks\": 40}}");
        s.type("/outbreak start pikachu 40 64 10");

        s.tick(40);

        assertFalse(s.state().hasActiveOutbreak());
        assertTrue(s.pokemon().isEmpty());
        List<String> chat = s.chat();
        // A timeout sends both the general end line and the timeout line, in that order.
        assertEquals(List.of("The pikachu outbreak has ended.", "The pikachu outbreak has timed out and ended."),
            chat.subList(chat.size() - 2, chat.size()));
    }

    @Test
    void bossbarShowsNearbyPlayersTheOutbreakAndFollowsEncounters() throws Exception {
        TestServer s = TestServer.fresh("""
            {"spawning": {"waves": 1, "pokemon_per_wave_min": 2, "pokemon_per_wave_max": 2},
             "display": {"bossbar_style": "notched_10", "bossbar_visible_radius": 50}}""");
        // Far, at 100 64 0, is about 61 blocks from the centre at 40 64 10, beyond the radius of
        // 50. The default player, at about 41 blocks, is inside it.
        s.type("join Far 100 64 0");
        ServerPlayer far = s.server.getPlayerList().getPlayers().get(1);
        s.type("/outbreak start pikachu 40 64 10");
        s.tick(1);

        ServerBossEvent bar = s.player.getBossEvents().iterator().next();
        assertTrue(far.getBossEvents().isEmpty());
        // The bar name joins the species, wave, centre and shiny rate, and bossbar_style
        // notched_10 selects the NOTCHED_10 overlay.
        assertEquals("pikachu Outbreak | Wave 1/1 | 40, 64, 10 | Shiny 1/4096", bar.getName().getString());
        assertEquals(BossEvent.BossBarOverlay.NOTCHED_10, bar.getOverlay());
        assertEquals(BossEvent.BossBarColor.GREEN, bar.getColor());

        s.type("defeat");
        s.tick(1);
        // With one of two Pokémon defeated, progress drops to 0.5 and the colour changes from
        // green to yellow.
        assertEquals(0.5f, bar.getProgress());
        assertEquals(BossEvent.BossBarColor.YELLOW, bar.getColor());

        s.type("/outbreak stop");
        // Stopping the outbreak removes the bar from the player.
        assertTrue(s.player.getBossEvents().isEmpty());
    }

    @Test
    void particlesAndAmbientSoundsPlayAtTheCentre() throws Exception {
        TestServer s = TestServer.fresh("{\"display\": {\"ambient_sound_interval_ticks\": 50}}");
        s.type("/outbreak start pikachu 40 64 10");

        s.tick(150);

        // Over 150 ticks, each effect's count is checked under its particle or sound id. The
        // 50-tick ambient interval gives three portal ambient sounds, while the beacon ambient
        // sound plays only once.
        assertEquals(7 * 8, s.overworld.getEffectCounts().get("electric_spark"));
        assertEquals(2 * 16, s.overworld.getEffectCounts().get("enchant"));
        assertEquals(3, s.overworld.getEffectCounts().get("block.portal.ambient"));
        assertEquals(1, s.overworld.getEffectCounts().get("block.beacon.ambient"));
    }

    @Test
    void distantAndVanishedPokemonAreDroppedEveryTwentyTicks() throws Exception {
        // The wandered Pokémon is moved to x 120, 80 blocks from the centre and beyond the
        // 50-block limit.
        TestServer s = TestServer.fresh("{\"advanced\": {\"max_despawn_distance\": 50}}");
        s.type("/outbreak start pikachu 40 64 10");
        List<PokemonEntity> spawned = s.pokemon();
        PokemonEntity vanished = spawned.get(0);
        PokemonEntity wandered = spawned.get(1);
        vanished.discard();
        wandered.setPos(new Vec3(120, 64, 10));
        int remaining = s.outbreak().getRemainingInWave();

        s.tick(19);
        // The sweep has not run after 19 ticks, so both are still tracked. It runs on the 20th
        // tick.
        assertEquals(spawned.size(), s.outbreak().getSpawnedPokemon().size());
        s.tick(1);

        assertTrue(wandered.isRemoved());
        // The sweep removes the distant entity from the world and drops both it and the discarded
        // one from the tracked list.
        assertEquals(spawned.size() - 2, s.pokemon().size());
        assertEquals(spawned.size() - 2, s.outbreak().getSpawnedPokemon().size());
        // The vanished Pokémon's UUID is also cleared from the state's Pokémon-to-outbreak
        // registry.
        assertFalse(s.state().isPokemonFromOutbreak(vanished.getPokemon().getUuid()));
        // Both dropped Pokémon are subtracted from the Pokémon remaining in the wave.
        assertEquals(remaining - 2, s.outbreak().getRemainingInWave());
    }

    @Test
    void outbreakAndCountersAreThereAgainAfterARestart() throws Exception {
        TestServer s = TestServer.fresh(null);
        s.type("/outbreak start pikachu 40 64 10");
        s.tick(30);
        s.type("defeat");
        OutbreakState.ActiveOutbreak before = s.outbreak();
        s.type("stop");

        // restart builds a new server over the same saved data, so every field checked below has
        // to survive save and load.
        TestServer again = TestServer.restart();

        OutbreakState.ActiveOutbreak after = again.outbreak();
        assertEquals(before.getOutbreakId(), after.getOutbreakId());
        assertEquals(new BlockPos(40, 64, 10), after.getCenter());
        assertEquals(30, after.getTicksActive());
        assertEquals(1, after.getTotalDefeated());
        assertEquals(before.getSpawnedPokemon(), after.getSpawnedPokemon());
        // Each tracked UUID is still registered to the outbreak, and pikachu is still in the
        // recent-species list.
        after.getSpawnedPokemon().forEach(id -> assertTrue(again.state().isPokemonFromOutbreak(id)));
        assertTrue(again.state().isRecentSpecies("pikachu"));
        again.type("/outbreak info");
        assertTrue(again.chat().contains("Defeated: 1"));
    }
}
