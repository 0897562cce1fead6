/*
 * Registers the operator-only /outbreak command tree and sends each subcommand to OutbreakManager,
 * OutbreakState or the config manager. The start command takes its species and position from
 * arguments or from the executing entity. The stop command ends the level's active outbreak, info
 * reports either the time until the next outbreak or the live outbreak's progress, and reload
 * re-reads the config. Every handler works on the command source's level. Handlers return 1 on
 * success and 0 after sending a red failure message, the Brigadier result count.
 */
package cobblemon.outbreaks.command;

import cobblemon.outbreaks.config.OutbreakConfigManager;
import cobblemon.outbreaks.outbreak.OutbreakManager;
import cobblemon.outbreaks.outbreak.OutbreakState;
import cobblemon.outbreaks.outbreak.ShinyRateCalculator;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

public class OutbreakCommands {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Permission level 2 is checked once at the root, so it applies to every subcommand. Under
        // start, "start" alone picks the species and position automatically, "start <species>"
        // uses the executor's position, and "start <species> <position>" uses both given values.
        dispatcher.register(Commands.literal("outbreak")
            .requires(source -> source.hasPermission(2))
            .then(Commands.literal("start")
                .executes(OutbreakCommands::startOutbreakAtPlayerAutoSpecies)
                .then(Commands.argument("species", StringArgumentType.word())
                    .then(Commands.argument("position", BlockPosArgument.blockPos())
                        .executes(context -> startOutbreak(
                            context,
                            StringArgumentType.getString(context, "species"),
                            BlockPosArgument.getBlockPos(context, "position")
                        ))
                    )
                    .executes(context -> startOutbreakAtPlayer(
                        context,
                        StringArgumentType.getString(context, "species")
                    ))
                )
            )
            .then(Commands.literal("stop")
                .executes(OutbreakCommands::stopOutbreak)
            )
            .then(Commands.literal("info")
                .executes(OutbreakCommands::getOutbreakInfo)
            )
            .then(Commands.literal("reload")
                .executes(OutbreakCommands::reloadConfig)
            )
        );
    }

    /**
     * The position is taken in the source's own level, whatever dimension the coordinates were
     * meant for. Passing true to sendSuccess relays the message to other operators and the log.
     * The info output passes false, so only the caller sees it.
     */
    private static int startOutbreak(
        CommandContext<CommandSourceStack> context,
        String species,
        BlockPos position
    ) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        OutbreakManager.forceStartOutbreak(level, species, position);

        source.sendSuccess(() -> Component.literal(
            "Started " + species + " outbreak at " + position.getX() + ", " + position.getY() + ", " + position.getZ()
        ).withStyle(ChatFormatting.GREEN), true);

        return 1;
    }

    private static int startOutbreakAtPlayer(
        CommandContext<CommandSourceStack> context,
        String species
    ) {
        CommandSourceStack source = context.getSource();

        // Console and command blocks have no entity, so there is no position to fall back on. The
        // command fails with 0 rather than throwing on the blockPosition call below.
        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("Must specify position or execute as an entity")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        ServerLevel level = source.getLevel();
        BlockPos position = source.getEntity().blockPosition();

        OutbreakManager.forceStartOutbreak(level, species, position);

        source.sendSuccess(() -> Component.literal(
            "Started " + species + " outbreak at " + position.getX() + ", " + position.getY() + ", " + position.getZ()
        ).withStyle(ChatFormatting.GREEN), true);

        return 1;
    }

    /**
     * Same guard and position as startOutbreakAtPlayer, but the species comes from OutbreakManager
     * for that spot instead of from an argument.
     */
    private static int startOutbreakAtPlayerAutoSpecies(
        CommandContext<CommandSourceStack> context
    ) {
        CommandSourceStack source = context.getSource();

        if (source.getEntity() == null) {
            source.sendFailure(Component.literal("Must specify position or execute as an entity")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        ServerLevel level = source.getLevel();
        BlockPos position = source.getEntity().blockPosition();

        String species = OutbreakManager.selectSpeciesForLocation(level, position);

        // Both null and blank results are rejected, so forceStartOutbreak is never given an empty
        // species name from this path.
        if (species == null || species.isBlank()) {
            source.sendFailure(Component.literal("Failed to select species for this location.")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        OutbreakManager.forceStartOutbreak(level, species, position);

        source.sendSuccess(() -> Component.literal(
            "Started " + species + " outbreak at " + position.getX() + ", " + position.getY() + ", " + position.getZ()
        ).withStyle(ChatFormatting.GREEN), true);

        return 1;
    }

    /**
     * The species is read before forceEndOutbreak is called, so the success message can name it
     * whatever the end call does to the state.
     */
    private static int stopOutbreak(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        OutbreakState state = OutbreakState.get(level);

        if (!state.hasActiveOutbreak()) {
            source.sendFailure(Component.literal("There is no active outbreak")
                .withStyle(ChatFormatting.RED));
            return 0;
        }

        String species = state.getActiveOutbreak().getSpecies();
        OutbreakManager.forceEndOutbreak(level);

        source.sendSuccess(() -> Component.literal("Stopped the " + species + " outbreak")
            .withStyle(ChatFormatting.GREEN), true);

        return 1;
    }

    /**
     * With no outbreak, this reports time until the next one. Otherwise it prints one chat line
     * per statistic of the active outbreak. It returns 1 in both cases, because having no outbreak
     * is not a failure here.
     */
    private static int getOutbreakInfo(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();

        OutbreakState state = OutbreakState.get(level);

        if (!state.hasActiveOutbreak()) {
            // Ticks left are the configured interval minus the ticks counted since the last
            // outbreak.
            int ticksUntilNext = OutbreakConfigManager.getConfig().getTimer().getIntervalTicks() -
                state.getTicksSinceLastOutbreak();
            // Divides by 20 ticks per second with truncation. For example, an interval of 72000
            // with 12000 elapsed leaves 60000 ticks, which is 3000 seconds, while 59 ticks show as
            // 2 seconds.
            int secondsUntilNext = ticksUntilNext / 20;

            source.sendSuccess(() -> Component.literal(
                "No active outbreak. Next outbreak in " + secondsUntilNext + " seconds"
            ).withStyle(ChatFormatting.YELLOW), false);
            return 1;
        }

        OutbreakState.ActiveOutbreak outbreak = state.getActiveOutbreak();

        source.sendSuccess(() -> Component.literal("=== Active Outbreak ===")
            .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);

        source.sendSuccess(() -> Component.literal("Species: " + outbreak.getSpecies()), false);

        source.sendSuccess(() -> Component.literal(
            "Location: " + outbreak.getCenter().getX() + ", " +
            outbreak.getCenter().getY() + ", " + outbreak.getCenter().getZ()
        ), false);

        // The wave total is read live from the config, so after a reload it can differ from the
        // settings the outbreak started with.
        source.sendSuccess(() -> Component.literal(
            "Wave: " + outbreak.getCurrentWave() + " / " +
            OutbreakConfigManager.getConfig().getSpawning().getWaves()
        ), false);

        source.sendSuccess(() -> Component.literal("Defeated: " + outbreak.getTotalDefeated()), false);
        source.sendSuccess(() -> Component.literal("Captured: " + outbreak.getTotalCaptured()), false);
        source.sendSuccess(() -> Component.literal("Active Pokemon: " + outbreak.getSpawnedPokemon().size()), false);

        source.sendSuccess(() -> Component.literal(
            "Current Shiny Rate: " + ShinyRateCalculator.getShinyRateDisplay(outbreak.getTotalEncountered())
        ).withStyle(ChatFormatting.LIGHT_PURPLE), false);

        // Same tick-to-second conversion, using the configured duration minus the ticks this
        // outbreak has been active.
        int ticksRemaining = OutbreakConfigManager.getConfig().getTimer().getDurationTicks() -
            outbreak.getTicksActive();
        int secondsRemaining = ticksRemaining / 20;

        source.sendSuccess(() -> Component.literal(
            "Time Remaining: " + secondsRemaining + " seconds"
        ).withStyle(ChatFormatting.GRAY), false);

        return 1;
    }

    private static int reloadConfig(CommandContext<CommandSourceStack> context) {
        CommandSourceStack source = context.getSource();

        // Any exception from reloading is caught, and its message is shown to the caller with a
        // result of 0, so a bad config file does not crash the command.
        try {
            OutbreakConfigManager.reloadConfig();
            source.sendSuccess(() -> Component.literal("Successfully reloaded outbreak configuration")
                .withStyle(ChatFormatting.GREEN), true);
            return 1;
        } catch (Exception e) {
            source.sendFailure(Component.literal("Failed to reload configuration: " + e.getMessage())
                .withStyle(ChatFormatting.RED));
            return 0;
        }
    }
}
