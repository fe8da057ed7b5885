package app.diskcache;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A disk cache of one file per key in a directory. An entry is written through
 * {@link #edit(String)} and appears only when its stream is committed.
 */
public final class DiskStore {
    private final File directory;

    public DiskStore(File directory) {
        this.directory = directory;
        if (directory != null) {
            directory.mkdirs();
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(directory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized boolean contains(String key) {
        return directory != null && fileOf(key).isFile();
    }

    public synchronized boolean remove(String key) {
        return directory != null && fileOf(key).delete();
    }

    /** A stream for the entry's new content, or an empty result when it can't be written. */
    public synchronized EntryResult<EntryOutputStream> edit(String key) {
        if (directory == null) {
            return EntryResult.empty();
        }
        File target = fileOf(key);
        try {
            return EntryResult.of(new EntryOutputStream(new File(target.getPath() + ".tmp"), target));
        } catch (FileNotFoundException e) {
            return EntryResult.empty();
        }
    }

    /** A stream over the entry, or an empty result when there is none. */
    public synchronized EntryResult<EntryInputStream> get(String key) {
        if (!contains(key)) {
            return EntryResult.empty();
        }
        try {
            return EntryResult.of(new EntryInputStream(fileOf(key)));
        } catch (FileNotFoundException e) {
            return EntryResult.empty();
        }
    }

    /** Entries are complete files once committed, so there is nothing left to write. */
    public void flush() {
    }
}
