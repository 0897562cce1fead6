// Stand-in for Minecraft: who runs a command (the console, or a player), where, and with what rights.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;

    public CommandSourceStack(ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Entity getEntity() {
        return entity;
    }

    public Vec3 getPosition() {
        return position;
    }

    /**
     * The broadcastToOps flag is ignored here; in Minecraft a true value also relays the message
     * to other operators.
     */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        send(message.get());
    }

    public void sendFailure(Component message) {
        send(message);
    }

    /** A player gets the line in chat; either way it is printed on the console. */
    private void send(Component message) {
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(message);
            MinecraftServer.LOGGER.info("[to {}] {}", player, MinecraftServer.render(message));
        } else {
            MinecraftServer.LOGGER.info("{}", MinecraftServer.render(message));
        }
    }
}
