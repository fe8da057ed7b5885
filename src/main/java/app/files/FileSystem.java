package app.files;

import okio.Sink;
import okio.Source;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * File operations behind an interface. DEFAULT holds one DiskFileSystem instance, created when the
 * interface is initialized and shared by every caller that reads it.
 */
public interface FileSystem {
    FileSystem DEFAULT = new DiskFileSystem();

    /**
     * Reads from {@code file}.
     */
    Source openSource(File file)
            throws FileNotFoundException;

    /**
     * Writes to {@code file}.
     */
    Sink openSink(File file)
            throws FileNotFoundException;

    void createFile(File filename) throws IOException;

    /**
     * Returns true if {@code file} exists.
     */
    boolean exists(File file);

    /**
     * Renames {@code from} to {@code to}.
     */
    void rename(File from, File to) throws IOException;

    /**
     * Deletes {@code file}.
     */
    void delete(File file) throws IOException;

    /**
     * Writes to {@code file} in append mode.
     */
    Sink openAppendSink(File file)
            throws FileNotFoundException;

    /**
     * Returns the number of bytes stored in {@code file}.
     */
    long length(File file);
}
