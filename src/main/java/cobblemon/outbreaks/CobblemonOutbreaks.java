/*
 * Starts the mod by loading the outbreak config, then registering its event handlers, with a log
 * line before and after.
 */
package cobblemon.outbreaks;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.event.OutbreakEventHandlers;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CobblemonOutbreaks {
    public static final String MOD_ID = "cobblemon_outbreaks";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public static void init() {
        LOGGER.info("Initializing Cobblemon Outbreaks...");
        // Runs before registerEvents, so the config is loaded before any handler is hooked up.
        OutbreakConfigManager.loadConfig();
        OutbreakEventHandlers.registerEvents();
        LOGGER.info("Cobblemon Outbreaks initialized successfully!");
    }
}
