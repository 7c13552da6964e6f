// Stand-in of the game's per-world data store (stubs/): <world>/data/<name>.dat, one binary compound each.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path folder;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> {
            Path file = folder.resolve(n + ".dat");
            if (!Files.exists(file)) return factory.constructor().get();
            // A file that cannot be read throws here, where the game logs the error and makes the
            // data new.
            try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
                return factory.deserializer().apply(CompoundTag.read(in), null);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes each dirty data to its file. */
    public void save() throws IOException {
        Files.createDirectories(folder);
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            if (!e.getValue().isDirty()) continue;
            try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(folder.resolve(e.getKey() + ".dat")))) {
                // Written uncompressed here, where the game compresses the file with gzip.
                e.getValue().save(new CompoundTag(), null).write(out);
            }
            e.getValue().setDirty(false);
        }
    }
}
