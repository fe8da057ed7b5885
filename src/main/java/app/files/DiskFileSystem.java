/*
 * Implements FileSystem with java.io.File and Okio. Sources read the file directly. The regular
 * sink, the appending sink and createFile each make any missing parent directories first. rename
 * and delete turn failed file operations into IOExceptions.
 */
package app.files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okio.Okio;
import okio.Sink;
import okio.Source;

/**
 * FileSystem over the device's files.
 */
final class DiskFileSystem implements FileSystem {
    @Override
    public Source openSource(File file) throws FileNotFoundException {
        return Okio.source(file);
    }

    @Override
    public Sink openSink(File file) throws FileNotFoundException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The mkdirs result is ignored; if the folder still can't be made, Okio.sink fails
            // with FileNotFoundException.
            parent.mkdirs();
        }
        return Okio.sink(file);
    }

    @Override
    public void createFile(File filename) throws IOException {
        File parent = filename.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        // createNewFile returns false for a file that already exists, and that result is ignored,
        // so an existing file is kept without error.
        filename.createNewFile();
    }

    @Override
    public boolean exists(File file) {
        return file.exists();
    }

    @Override
    public void rename(File from, File to) throws IOException {
        // The destination is deleted first so that renameTo does not run into an existing file; a
        // missing destination is not an error.
        delete(to);
        if (!from.renameTo(to)) {
            throw new IOException("failed to rename " + from + " to " + to);
        }
    }

    @Override
    public void delete(File file) throws IOException {
        // A failed delete counts as an error only if the file is still there, so deleting a file
        // that does not exist succeeds.
        if (!file.delete() && file.exists()) {
            throw new IOException("failed to delete " + file);
        }
    }

    @Override
    public Sink openAppendSink(File file) throws FileNotFoundException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return Okio.appendingSink(file);
    }

    @Override
    public long length(File file) {
        return file.length();
    }
}
