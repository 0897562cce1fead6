// Stand-in for Minecraft: the server with its three levels, players, commands and datapacks.
// It prints to the console what a player would see.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MinecraftServer {
    public static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final ResourceManager resourceManager;

    /** The world folder holds data/ (the overworld's saved data) and datapacks/. */
    public MinecraftServer(Path worldFolder) {
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, worldFolder.resolve("data")));
        levels.put(Level.NETHER, new ServerLevel(this, Level.NETHER, worldFolder.resolve("DIM-1/data")));
        levels.put(Level.END, new ServerLevel(this, Level.END, worldFolder.resolve("DIM1/data")));
        resourceManager = new ResourceManager(worldFolder.resolve("datapacks"));
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public CommandDispatcher<CommandSourceStack> getCommands() {
        return commands;
    }

    /** The console: no entity, permission level 4, in the overworld at 0, 0, 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(overworld(), new Vec3(0, 0, 0), null, 4);
    }

    /** One server tick: each level's tick event in turn. */
    public void tickServer() {
        levels.values().forEach(level -> NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level)));
    }

    /** Runs a command; its error goes back to the source, as a server does. */
    public void performCommand(CommandSourceStack source, String command) {
        try {
            commands.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(Component.literal(e.getMessage()));
        } catch (RuntimeException e) {
            LOGGER.error("Command '{}' failed", command, e);
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    public void saveAll() {
        levels.values().forEach(level -> level.getDataStorage().save());
    }

    /** A chat line as text, each clickable part followed by what clicking it does. */
    public static String render(Component message) {
        StringBuilder text = new StringBuilder(message.getContents());
        ClickEvent click = message.getStyle().getClickEvent();
        if (click != null) {
            text.append(" <click: ").append(click.getAction().name().toLowerCase(Locale.ROOT)).append(' ').append(click.getValue()).append('>');
        }
        message.getSiblings().forEach(sibling -> text.append(render(sibling)));
        return text.toString();
    }
}
