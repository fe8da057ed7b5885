/*
 * Binds positional SQL arguments, with one method for each SQLite value kind: real, integer, blob,
 * null and text.
 */
package sqlite;

import java.io.Closeable;

public interface SqlBinder extends Closeable {

    void bindDouble(int pos, double d);

    void bindLong(int pos, long l);

    void bindBlob(int pos, byte[] bytes);

    void bindNull(int pos);

    void bindString(int pos, String str);
}
