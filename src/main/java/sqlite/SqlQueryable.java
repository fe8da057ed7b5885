package sqlite;

/**
 * A query's SQL text and the binding of its arguments.
 */
public interface SqlQueryable {

    void bind(SqlBinder binder);

    String getSql();
}
