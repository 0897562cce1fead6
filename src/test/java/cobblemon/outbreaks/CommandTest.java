/*
 * Checks the ways the /outbreak command refuses to run: a console source with no entity and no
 * position, malformed arguments, and a player below permission level two. Every case also checks
 * that no outbreak was started.
 */
package cobblemon.outbreaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class CommandTest {

    @Test
    void consoleWithoutAPositionIsRefused() throws Exception {
        TestServer s = TestServer.fresh(null);
        List<String> failures = new ArrayList<>();
        // The source has permission level 4 but no entity behind it. It has no chat of its own, so
        // sendFailure is overridden to capture the refusals.
        CommandSourceStack console = new CommandSourceStack(s.overworld, new Vec3(0, 0, 0), null, 4) {
            @Override
            public void sendFailure(Component message) {
                failures.add(message.getString());
            }
        };

        // Both forms are refused with the same message, even with and without a species. The
        // source's own Vec3 is not taken as a position; a position argument or an executing entity
        // is needed.
        s.server.performCommand(console, "outbreak start");
        s.server.performCommand(console, "outbreak start pikachu");

        assertEquals(List.of("Must specify position or execute as an entity", "Must specify position or execute as an entity"), failures);
        assertFalse(s.state().hasActiveOutbreak());
    }

    @Test
    void stopWithoutAnOutbreakAndBadArgumentsFail() throws Exception {
        TestServer s = TestServer.fresh(null);

        s.type("/outbreak stop");
        assertEquals("There is no active outbreak", s.lastChat());
        // A non-numeric coordinate is rejected by argument parsing, and no outbreak starts.
        s.type("/outbreak start pikachu 1 x 3");
        assertEquals("Invalid block position coordinate 'x'", s.lastChat());
        assertFalse(s.state().hasActiveOutbreak());
    }

    @Test
    void playersBelowPermissionLevelTwoDoNotSeeTheCommand() throws Exception {
        TestServer s = TestServer.fresh(null);
        // The typed join verb adds a second player, Guest, who lands at index 1 after the default
        // player.
        s.type("join Guest 5 64 5");
        ServerPlayer guest = s.server.getPlayerList().getPlayers().get(1);

        s.server.performCommand(guest.createCommandSourceStack(), "outbreak start pikachu");

        // The command is hidden from Guest entirely, so Guest sees it reported as unknown rather
        // than as lacking permission.
        assertEquals(List.of("Unknown command: outbreak start pikachu"), TestServer.chat(guest));
        assertFalse(s.state().hasActiveOutbreak());
    }
}
