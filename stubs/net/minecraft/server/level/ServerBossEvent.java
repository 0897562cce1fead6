// Stand-in for Minecraft: a bossbar shown to the players added to it. Changes are printed while
// anyone sees it.
package net.minecraft.server.level;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    private final Set<ServerPlayer> players = new LinkedHashSet<>();

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(name, color, overlay);
    }

    /**
     * Only plain text is compared, so style-only changes go unprinted; the real bossbar compares
     * whole components.
     */
    public void setName(Component name) {
        boolean changed = !name.getString().equals(this.name.getString());
        this.name = name;
        if (changed) {
            printChange();
        }
    }

    public void setProgress(float progress) {
        boolean changed = progress != this.progress;
        this.progress = progress;
        if (changed) {
            printChange();
        }
    }

    public void setColor(BossBarColor color) {
        boolean changed = color != this.color;
        this.color = color;
        if (changed) {
            printChange();
        }
    }

    public void addPlayer(ServerPlayer player) {
        if (players.add(player)) {
            player.getBossEvents().add(this);
            MinecraftServer.LOGGER.info("Bossbar shown to {}: {}", player, describe());
        }
    }

    public void removePlayer(ServerPlayer player) {
        if (players.remove(player)) {
            player.getBossEvents().remove(this);
            MinecraftServer.LOGGER.info("Bossbar hidden from {}", player);
        }
    }

    public void removeAllPlayers() {
        Set.copyOf(players).forEach(this::removePlayer);
    }

    /**
     * The live set is returned, where the real bossbar gives an unmodifiable view.
     */
    public Set<ServerPlayer> getPlayers() {
        return players;
    }

    private void printChange() {
        if (!players.isEmpty()) {
            MinecraftServer.LOGGER.info("Bossbar: {}", describe());
        }
    }

    private String describe() {
        return String.format(Locale.ROOT, "%s [%.0f%%, %s, %s]", name.getString(), progress * 100, color, overlay);
    }
}
