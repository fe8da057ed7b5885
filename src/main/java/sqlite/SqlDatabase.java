/*
 * Abstraction over an SQLite database handle. It covers raw and compiled SQL, queries built from a
 * SqlQueryable, listing attached databases, and explicit transaction control through begin,
 * mark-successful and end calls.
 */
package sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.util.Pair;

import java.io.Closeable;
import java.util.List;

public interface SqlDatabase extends Closeable {

    boolean isOpen();

    String getPath();

    List<Pair<String, String>> getAttachedDbs();

    boolean inTransaction();

    void execSQL(Object[] args) throws SQLException;

    void execSQL(String sql) throws SQLException;

    Cursor rawQuery(String sql);

    SqlStatement compileStatement(String sql);

    Cursor query(SqlQueryable sqlQueryable);

    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
