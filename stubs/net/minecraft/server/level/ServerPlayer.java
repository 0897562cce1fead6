// Stand-in for Minecraft: a connected player, who keeps the chat lines sent to them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final String name;
    private final int permissionLevel;
    private final List<Component> received = new ArrayList<>();
    private final Set<ServerBossEvent> bossEvents = new LinkedHashSet<>();

    public ServerPlayer(ServerLevel level, String name, int permissionLevel, Vec3 position) {
        super(level, position);
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack((ServerLevel) level(), position(), this, permissionLevel);
    }

    public void sendSystemMessage(Component message) {
        received.add(message);
    }

    /** Every chat line this player has been sent. */
    public List<Component> getReceivedMessages() {
        return received;
    }

    /** The bossbars this player sees. */
    public Set<ServerBossEvent> getBossEvents() {
        return bossEvents;
    }

    @Override
    public String toString() {
        return name;
    }
}
