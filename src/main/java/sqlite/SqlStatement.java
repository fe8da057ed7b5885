/*
 * Compiled statement that adds execution calls: one for inserts, returning a long, and one for
 * updates or deletes, returning an int.
 */
package sqlite;

public interface SqlStatement extends SqlBinder {

    long executeInsert();

    int executeUpdateDelete();
}
