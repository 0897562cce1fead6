/*
 * NeoForge entry point. The constructor runs the common init first and then attaches two listeners
 * to the game event bus. One advances OutbreakManager on each Overworld server tick, and the other
 * adds the outbreak commands whenever commands are registered.
 */
package cobblemon.outbreaks.neoforge;

import cobblemon.outbreaks.CobblemonOutbreaks;
import cobblemon.outbreaks.command.OutbreakCommands;
import cobblemon.outbreaks.outbreak.OutbreakManager;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@Mod("cobblemon_outbreaks")
public final class CobblemonOutbreaksNeoForge {

    public CobblemonOutbreaksNeoForge(IEventBus modBus) {
        CobblemonOutbreaks.init();

        // Register NeoForge game events
        NeoForge.EVENT_BUS.addListener(this::onLevelTick);
        NeoForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    /**
     * Post runs after the level has finished its own tick. The instanceof check excludes client
     * levels, and the dimension check means other dimensions never advance the manager.
     */
    private void onLevelTick(LevelTickEvent.Post event) {
        if (event.getLevel() instanceof ServerLevel serverLevel) {
            if (serverLevel.dimension() == Level.OVERWORLD) {
                OutbreakManager.tick(serverLevel);
            }
        }
    }

    /**
     * NeoForge fires this event whenever the server builds its command tree, which includes a data
     * reload, so registration can run more than once per session.
     */
    private void onRegisterCommands(RegisterCommandsEvent event) {
        OutbreakCommands.register(event.getDispatcher());
    }
}
