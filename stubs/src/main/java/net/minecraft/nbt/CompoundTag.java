// Stand-in of the game's NBT compound (stubs/): typed values, written and read in a binary form.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class CompoundTag implements Tag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putInt(String key, int value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void putString(String key, String value) { values.put(key, value); }
    public void putByteArray(String key, byte[] value) { values.put(key, value); }
    public void put(String key, Tag value) { values.put(key, value); }

    /**
     * Only a stored int or byte is read back, unlike the game, whose getInt and getBoolean read
     * any numeric tag (a byte under getInt, say) and give 0 or false only when none is there.
     */
    public int getInt(String key) { return values.get(key) instanceof Integer i ? i : 0; }
    public boolean getBoolean(String key) { return values.get(key) instanceof Byte b && b != 0; }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }
    public byte[] getByteArray(String key) { return values.get(key) instanceof byte[] b ? b : new byte[0]; }
    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag t ? t : new CompoundTag(); }
    public Set<String> getAllKeys() { return values.keySet(); }

    /** Each entry as type id (1 byte, 3 int, 7 byte array, 8 string, 10 compound), name and value; 0 ends it. */
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            out.writeByte(v instanceof Byte ? 1 : v instanceof Integer ? 3 : v instanceof byte[] ? 7 : v instanceof String ? 8 : 10);
            out.writeUTF(e.getKey());
            if (v instanceof Byte b) out.writeByte(b);
            else if (v instanceof Integer i) out.writeInt(i);
            else if (v instanceof byte[] b) { out.writeInt(b.length); out.write(b); }
            else if (v instanceof String s) out.writeUTF(s);
            else ((CompoundTag) v).write(out);
        }
        out.writeByte(0);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte type = in.readByte(); type != 0; type = in.readByte()) {
            String key = in.readUTF();
            tag.values.put(key, switch (type) {
                case 1 -> in.readByte();
                case 3 -> in.readInt();
                case 7 -> { byte[] b = new byte[in.readInt()]; in.readFully(b); yield b; }
                case 8 -> in.readUTF();
                case 10 -> read(in);
                default -> throw new IOException("unknown tag type " + type);
            });
        }
        return tag;
    }
}
