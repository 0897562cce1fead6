// Stand-in for Minecraft: a list of values of one kind in saved data.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> values = new ArrayList<>();

    public boolean add(Tag value) {
        // Takes any element; Minecraft's throws on one of another kind.
        return values.add(value);
    }

    public int size() {
        return values.size();
    }

    public CompoundTag getCompound(int index) {
        // Out of range throws here; Minecraft gives an empty compound.
        return values.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    public String getString(int index) {
        return values.get(index) instanceof StringTag tag ? tag.value() : "";
    }

    /** The kind of the elements, 0 while empty. */
    public byte getElementType() {
        return values.isEmpty() ? 0 : values.get(0).getId();
    }

    @Override
    public byte getId() {
        return 9;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(getElementType());
        output.writeInt(values.size());
        for (Tag value : values) {
            value.write(output);
        }
    }

    static ListTag read(DataInput input) throws IOException {
        ListTag list = new ListTag();
        byte type = input.readByte();
        int size = input.readInt();
        for (int i = 0; i < size; i++) {
            list.add(CompoundTag.readValue(type, input));
        }
        return list;
    }
}
