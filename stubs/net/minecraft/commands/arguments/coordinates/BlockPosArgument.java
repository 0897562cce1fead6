// Stand-in for Minecraft: three block coordinates, each a whole number or ~ (with an optional
// offset) relative to the source's position.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class BlockPosArgument implements ArgumentType<BlockPosArgument.Coordinates> {

    public record Coordinates(boolean[] relative, double[] values) {
        BlockPos resolve(Vec3 origin) {
            double[] base = {origin.x, origin.y, origin.z};
            int[] pos = new int[3];
            for (int i = 0; i < 3; i++) {
                pos[i] = (int) Math.floor(relative[i] ? base[i] + values[i] : values[i]);
            }
            return new BlockPos(pos[0], pos[1], pos[2]);
        }
    }

    public static BlockPosArgument blockPos() {
        return new BlockPosArgument();
    }

    public static BlockPos getBlockPos(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, Coordinates.class).resolve(context.getSource().getPosition());
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        boolean[] relative = new boolean[3];
        double[] values = new double[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                reader.expectSeparator();
            }
            String word = reader.readUnquotedString();
            // Only ~ marks a relative value here; Minecraft's ^ local coordinates fail here as an
            // invalid number.
            relative[i] = word.startsWith("~");
            try {
                String number = relative[i] ? word.substring(1) : word;
                values[i] = relative[i] ? (number.isEmpty() ? 0 : Double.parseDouble(number)) : Integer.parseInt(number);
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid block position coordinate '" + word + "'");
            }
        }
        return new Coordinates(relative, values);
    }
}
