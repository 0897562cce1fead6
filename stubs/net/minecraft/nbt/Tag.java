// Stand-in for Minecraft: a value in saved data (8 string, 9 list, 10 compound).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    int TAG_STRING = 8;
    int TAG_COMPOUND = 10;

    byte getId();

    void write(DataOutput output) throws IOException;
}
