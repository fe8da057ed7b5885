package androidx.activity;

import java.io.File;
import java.io.IOException;

/**
 * The app's own file helper of the download manager (not AndroidX; the shrinker put it here).
 * A download folder holds the finished files; chunk temp files sit in its "temp" subfolder and
 * the segments of an HLS download in a hidden folder beside the playlist.
 */
public final class l_2 {
    private l_2() {
    }

    /** Path of the finished file. */
    public static String c(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** The chunk temp file, created (with its folder) when missing. */
    public static File r(String dir, String chunkId) {
        return n(b(dir, chunkId));
    }

    /** Path of the chunk temp file, for reading. */
    public static String b(String dir, String chunkId) {
        return new File(new File(dir, "temp"), chunkId).getPath();
    }

    /** Deletes the chunk temp file. */
    public static void p(String dir, String chunkId) {
        new File(b(dir, chunkId)).delete();
    }

    /** Length of the chunk temp file, 0 when it does not exist. */
    public static Long B(String dir, String chunkId) {
        File file = new File(b(dir, chunkId));
        return file.exists() ? file.length() : 0L;
    }

    /** Folder of the segment files of an HLS download. */
    public static String e(String dir, String name) {
        return new File(dir, "." + name + ".parts").getPath();
    }

    /** Path of one segment file: its playlist index and the extension of its URL. */
    public static String d(String dir, String name, String index, String url) {
        String ext = ".ts";
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        if (dot > path.lastIndexOf('/') && path.length() - dot <= 5) {
            ext = path.substring(dot);
        }
        return new File(e(dir, name), index + ext).getPath();
    }

    /** The file at path, created with its folders when missing. */
    public static File n(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /** Total size of the segments of an HLS download, 0 when it has none. */
    public static long C(String dir, String name) {
        File[] files = new File(e(dir, name)).listFiles();
        long total = 0;
        if (files != null) {
            for (File file : files) {
                total += file.length();
            }
        }
        return total;
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void q(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                q(child);
            }
        }
        file.delete();
    }
}
