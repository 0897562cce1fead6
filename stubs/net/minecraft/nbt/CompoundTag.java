// Stand-in for Minecraft: named values in saved data; a missing or other-typed key reads as 0, false, "" or empty.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    private static final byte BYTE = 1;
    private static final byte INT = 3;
    private static final byte LONG = 4;
    private static final byte INT_ARRAY = 11;

    private final Map<String, Tag> values = new LinkedHashMap<>();

    /** A number or an int array. */
    private record Value(byte getId, Object value) implements Tag {
        @Override
        public void write(DataOutput output) throws IOException {
            switch (getId) {
                case BYTE -> output.writeByte((Byte) value);
                case INT -> output.writeInt((Integer) value);
                case LONG -> output.writeLong((Long) value);
                default -> {
                    int[] array = (int[]) value;
                    output.writeInt(array.length);
                    for (int element : array) {
                        output.writeInt(element);
                    }
                }
            }
        }
    }

    public void putInt(String key, int value) {
        values.put(key, new Value(INT, value));
    }

    public void putLong(String key, long value) {
        values.put(key, new Value(LONG, value));
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, new Value(BYTE, (byte) (value ? 1 : 0)));
    }

    public void putString(String key, String value) {
        values.put(key, StringTag.valueOf(value));
    }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        values.put(key, new Value(INT_ARRAY, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public void put(String key, Tag value) {
        values.put(key, value);
    }

    public boolean contains(String key, int type) {
        // Minecraft also takes type 99 to mean any number; here that matches no entry.
        return values.containsKey(key) && values.get(key).getId() == type;
    }

    public int getInt(String key) {
        // Only an int entry is read here; Minecraft converts any numeric entry, such as a long or
        // a byte.
        return values.get(key) instanceof Value v && v.getId == INT ? (Integer) v.value : 0;
    }

    public long getLong(String key) {
        return values.get(key) instanceof Value v && v.getId == LONG ? (Long) v.value : 0L;
    }

    public boolean getBoolean(String key) {
        // A true value needs a byte entry here; Minecraft reads any numeric entry, narrowed to a
        // byte.
        return values.get(key) instanceof Value v && v.getId == BYTE && (Byte) v.value != 0;
    }

    public String getString(String key) {
        return values.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public UUID getUUID(String key) {
        // A missing or non-array entry still gives a UUID here; Minecraft's getUUID throws
        // instead.
        int[] a = values.get(key) instanceof Value v && v.getId == INT_ARRAY ? (int[]) v.value : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) {
        return values.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The list under the key when its elements are of the given kind (or it is empty). */
    public ListTag getList(String key, int type) {
        if (values.get(key) instanceof ListTag list && (list.size() == 0 || list.getElementType() == type)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        for (Map.Entry<String, Tag> entry : values.entrySet()) {
            output.writeByte(entry.getValue().getId());
            output.writeUTF(entry.getKey());
            entry.getValue().write(output);
        }
        output.writeByte(0);
    }

    public static CompoundTag read(DataInput input) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = input.readByte(); type != 0; type = input.readByte()) {
            String key = input.readUTF();
            tag.values.put(key, readValue(type, input));
        }
        return tag;
    }

    static Tag readValue(byte type, DataInput input) throws IOException {
        return switch (type) {
            case BYTE -> new Value(BYTE, input.readByte());
            case INT -> new Value(INT, input.readInt());
            case LONG -> new Value(LONG, input.readLong());
            case 8 -> StringTag.valueOf(input.readUTF());
            case 9 -> ListTag.read(input);
            case 10 -> read(input);
            case INT_ARRAY -> {
                int[] array = new int[input.readInt()];
                for (int i = 0; i < array.length; i++) {
                    array[i] = input.readInt();
                }
                yield new Value(INT_ARRAY, array);
            }
            // Minecraft also reads ids 2, 5, 6, 7 and 12 (short, float, double, byte array, long
            // array); here they throw.
            default -> throw new IOException("Unknown tag type " + type);
        };
    }
}
