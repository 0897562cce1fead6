/*
 * Checks how the messages config section shapes the chat an outbreak produces: which lines appear
 * on start, end and timeout, what the clickable coordinates do, and how waypoint lines carry the
 * dimension and a rewritten species name. Each case builds a fresh TestServer from JSON, drives it
 * with typed commands and ticks, and reads back the player's chat as plain strings in arrival
 * order.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cobblemon.outbreaks.outbreak.OutbreakManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;

import org.junit.jupiter.api.Test;

class AnnouncementTest {

    /**
     * A one-tick duration means one tick after the start times the outbreak out, so the returned
     * chat holds every line of the outbreak's life: announcement, waypoints, end line and timeout
     * line.
     */
    private static List<String> chatAfterStartAndTimeout(String messages) throws Exception {
        TestServer s = TestServer.fresh("{\"timer\": {\"duration_ticks\": 1}, \"messages\": " + messages + "}");
        s.type("outbreak start pikachu 40 64 10");
        s.tick(1);
        return s.chat();
    }

    @Test
    void messageSwitches() throws Exception {
        String timedOut = "The pikachu outbreak has timed out and ended.";
        // With clickable coordinates off, the coordinates print without the brackets seen in the
        // default announcement. With Xaero waypoints off, only the JourneyMap line follows. With
        // announce_completion off, the "has ended." line is dropped but the timeout line still
        // comes.
        assertEquals(List.of("A mass outbreak of pikachu has appeared at 40, 64, 10!",
                "[JourneyMap] [name:Outbreak-pikachu, x:40, y:64, z:10, dim:0]", timedOut),
            chatAfterStartAndTimeout("{\"clickable_coordinates\": false, \"announce_xaero_waypoints\": false, \"announce_completion\": false}"));
        // Turning coordinates off drops both the position in the announcement and both waypoint
        // lines.
        assertEquals(List.of("A mass outbreak of pikachu has appeared!", "The pikachu outbreak has ended.", timedOut),
            chatAfterStartAndTimeout("{\"announce_coordinates\": false}"));
        // Without the spawn announcement, neither the start line nor the waypoints are sent.
        assertEquals(List.of("The pikachu outbreak has ended.", timedOut), chatAfterStartAndTimeout("{\"announce_spawn\": false}"));
        // With announce_to_all off, nothing at all reaches the online player's chat.
        assertEquals(List.of(), chatAfterStartAndTimeout("{\"announce_to_all\": false}"));
    }

    @Test
    void teleportLinkRunsTheCommandWhenAllowed() throws Exception {
        TestServer s = TestServer.fresh("{\"messages\": {\"allow_teleport\": true}}");
        s.type("/outbreak start pikachu 40 64 10");

        // Sibling 2 of the first message is the coordinates part of the announcement.
        Component coordinates = s.player.getReceivedMessages().get(0).getSiblings().get(2);
        assertEquals(ClickEvent.Action.RUN_COMMAND, coordinates.getStyle().getClickEvent().getAction());
        assertEquals("/tp @s 40 64 10", coordinates.getStyle().getClickEvent().getValue());
        assertEquals("Click to teleport!", ((Component) coordinates.getStyle().getHoverEvent().getValue()).getString());
        // The click event sits only on the coordinates sibling, not on the message as a whole.
        assertNull(s.player.getReceivedMessages().get(0).getStyle().getClickEvent());
    }

    @Test
    void waypointsNameTheDimensionAndASafeName() throws Exception {
        TestServer s = TestServer.fresh(null);
        // The species becomes "mr-mime-(x)" in both waypoint formats: the space and colon turn
        // into hyphens and the square brackets into parentheses. Xaero takes "MR" from its first
        // letters, while "!" has no letters and gets "OB".
        OutbreakManager.forceStartOutbreak(s.server.getLevel(Level.NETHER), "mr mime:[x]", new BlockPos(1, 70, -5));
        OutbreakManager.forceStartOutbreak(s.server.getLevel(Level.END), "!", new BlockPos(2, 80, 3));

        List<String> chat = s.chat();
        assertEquals(List.of(
            "[Xaero] xaero-waypoint:Outbreak-mr-mime-(x):MR:1:70:-5:4:false:0:Internal-the_nether-waypoints",
            "[JourneyMap] [name:Outbreak-mr-mime-(x), x:1, y:70, z:-5, dim:-1]"), chat.subList(1, 3));
        assertEquals(List.of(
            "[Xaero] xaero-waypoint:Outbreak-!:OB:2:80:3:4:false:0:Internal-the_end-waypoints",
            "[JourneyMap] [name:Outbreak-!, x:2, y:80, z:3, dim:1]"), chat.subList(chat.size() - 2, chat.size()));
    }
}
