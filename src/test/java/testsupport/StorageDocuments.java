/*
 * Backs the folder picker with a document tree over Robolectric's external storage folder.
 * install() registers a primary volume rooted at that folder and mounts this provider under the
 * real authority. file() writes test files into the same folder. The provider reads the live file
 * system on every call, turning each document id back into a path by dropping everything up to the
 * first colon. query answers both folder listings and single-document lookups; openFile opens the
 * file read-only.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import java.io.File;
import java.io.FileNotFoundException;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * Plays the device's shared storage for the folder picker: a primary storage volume, and the
 * external-storage documents provider serving Robolectric's external storage as a document tree
 * (document id "primary:&lt;path&gt;"), so folders and files a test makes there are listed, named
 * and read through document URIs.
 */
public final class StorageDocuments extends ContentProvider {
    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /** Installs the volume and the provider; returns the tree URI of Android/media, as the picker grants it. */
    public static Uri install() {
        Context context = RuntimeEnvironment.getApplication();
        // The volume's folder is the same one fileOf resolves ids against, so the volume and the
        // "primary:" ids always name the same files.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("primary", Environment.getExternalStorageDirectory(), "Internal storage",
                        Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        Robolectric.setupContentProvider(StorageDocuments.class, AUTHORITY);
        // Example: this id is "primary:Android/media", which fileOf turns into <external
        // storage>/Android/media.
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:Android/media");
    }

    /** A file of the tree (path below external storage), made with its parent folders and this age. */
    public static File file(String path, String content, long modified) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs is needed because a path such as Android/media/app/a.txt names folders that may
        // not exist yet; the file is built under the storage folder, so getParentFile is not null.
        file.getParentFile().mkdirs();
        try (java.io.FileWriter out = new java.io.FileWriter(file)) {
            out.write(content);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // This is set after the write, which would otherwise leave the time at "now". This value
        // is what COLUMN_LAST_MODIFIED reports.
        file.setLastModified(modified);
        return file;
    }

    private static File fileOf(String documentId) {
        // Example: "primary:Android/media/a.txt" gives <external storage>/Android/media/a.txt. An
        // id with no colon gives indexOf -1, so the whole id is used as the path.
        return new File(Environment.getExternalStorageDirectory(), documentId.substring(documentId.indexOf(':') + 1));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        // For a children URI this is the id of the folder being listed; for a document URI it is
        // that document's own id.
        String documentId = DocumentsContract.getDocumentId(uri);
        // RowBuilder.add by column name ignores columns that are not in the projection, so each
        // row fills only the columns the caller asked for.
        MatrixCursor cursor = new MatrixCursor(projection);
        // The last path segment tells a listing (".../children") apart from a lookup of one
        // document.
        if (uri.getPathSegments().get(uri.getPathSegments().size() - 1).equals("children")) {
            File[] children = fileOf(documentId).listFiles();
            // listFiles gives null for a missing folder or a plain file, which leaves the cursor
            // empty instead of failing.
            for (File child : children == null ? new File[0] : children) {
                // A child's id is the parent's id plus "/name", so it stays in the "primary:path"
                // form that fileOf reads. Rows follow listFiles order, which is not sorted.
                addRow(cursor, documentId + "/" + child.getName(), child);
            }
        } else if (fileOf(documentId).exists()) {
            addRow(cursor, documentId, fileOf(documentId));
        }
        return cursor;
    }

    private static void addRow(MatrixCursor cursor, String documentId, File file) {
        MatrixCursor.RowBuilder row = cursor.newRow();
        row.add(Document.COLUMN_DOCUMENT_ID, documentId);
        row.add(Document.COLUMN_DISPLAY_NAME, file.getName());
        row.add(Document.COLUMN_LAST_MODIFIED, file.lastModified());
        row.add(Document.COLUMN_SIZE, file.length());
        // Only folders are told apart: every file reports the generic binary type, whatever its
        // name.
        row.add(Document.COLUMN_MIME_TYPE, file.isDirectory() ? Document.MIME_TYPE_DIR : "application/octet-stream");
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode is ignored, so every file opens read-only. A missing file makes open throw
        // FileNotFoundException.
        return ParcelFileDescriptor.open(fileOf(DocumentsContract.getDocumentId(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
