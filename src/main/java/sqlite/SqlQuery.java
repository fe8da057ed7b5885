/*
 * A query made only of fixed SQL text, with no arguments. It hands the binder nothing, so the SQL
 * must contain no placeholders.
 */
package sqlite;

public final class SqlQuery implements SqlQueryable {

    private final String sql;

    public SqlQuery(String sql_) {
        sql = sql_;
    }

    @Override
    public final void bind(SqlBinder binder) {
        // NOP
    }

    @Override
    public final String getSql() {
        return sql;
    }
}
