// Stand-in for Minecraft: the players on the server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
        MinecraftServer.LOGGER.info("{} joined the game at {}", player, player.blockPosition());
    }

    /** Sends the line to every player and prints it on the console. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        MinecraftServer.LOGGER.info("[Chat] {}", MinecraftServer.render(message));
        players.forEach(player -> player.sendSystemMessage(message));
    }
}
