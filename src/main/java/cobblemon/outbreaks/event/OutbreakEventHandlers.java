/*
 * Subscribes to Cobblemon's capture and faint events and passes the Pokemon's UUID to
 * OutbreakManager together with a server level. Captures take their level from the capturing
 * player. Faints are forwarded only for unowned Pokemon, and their level comes from the Pokemon's
 * entity. Each listener is a Kotlin function, so every path returns Unit.INSTANCE, and an early
 * return simply drops the event.
 */
package cobblemon.outbreaks.event;

import cobblemon.outbreaks.outbreak.OutbreakManager;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.events.pokemon.PokemonFaintedEvent;
import com.cobblemon.mod.common.pokemon.Pokemon;

import kotlin.Unit;

import net.minecraft.server.level.ServerLevel;

public class OutbreakEventHandlers {

    public static void registerEvents() {
        CobblemonEvents.POKEMON_CAPTURED.subscribe(Priority.NORMAL, event -> {
            var player = event.getPlayer();
            var level = player.level();

            // A non-server level, such as a client-side one, ends handling here, so
            // OutbreakManager only ever receives a ServerLevel.
            if (!(level instanceof ServerLevel serverLevel)) {
                return Unit.INSTANCE;
            }

            var pokemon = event.getPokemon();
            if (pokemon == null) {
                return Unit.INSTANCE;
            }

            OutbreakManager.onPokemonCaptured(serverLevel, pokemon.getUuid());

            return Unit.INSTANCE;
        });

        CobblemonEvents.POKEMON_FAINTED.subscribe(Priority.NORMAL, event -> {
            var pokemon = event.getPokemon();
            if (pokemon == null) {
                return Unit.INSTANCE;
            }

            // Only wild (unowned) Pokemon are reported as defeated
            if (pokemon.getOwnerUUID() != null) {
                return Unit.INSTANCE;
            }

            // The level is taken from the Pokemon's entity, if it has one
            var level = getServerLevel(pokemon);
            if (level == null) {
                return Unit.INSTANCE;
            }

            OutbreakManager.onPokemonDefeated(level, pokemon.getUuid());

            return Unit.INSTANCE;
        });
    }

    /**
     * Try to get the ServerLevel from a Pokemon.
     * This is a best-effort approach.
     */
    private static ServerLevel getServerLevel(Pokemon pokemon) {
        // getEntity is called twice, once for the null check and once for the level. Any exception
        // while reading it gives the same null as a missing entity, so that faint is not reported.
        try {
            if (pokemon.getEntity() != null && pokemon.getEntity().level() instanceof ServerLevel serverLevel) {
                return serverLevel;
            }
        } catch (Exception e) {
            // Pokemon entity not available
        }
        return null;
    }
}
