/*
 * Loads all rows of a SQL-backed pivot model into memory. It builds one select from the model's
 * fields and FROM clause, quoting identifiers with the data source's dialect. It runs that select
 * in a single SQLUtils.execute callback that maps each row to a list of values. The rows are then
 * wrapped in a MemoryPivotSource together with the model's pivot metadata, and the select lists
 * columns in the order of the model's fields.
 */
package com.drarara.pulse.pivot.query.sql;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.SqlQuery;
import com.drarara.commons.sql.mappers.ToListRowMapper;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.commons.util.lang.Appender;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.query.PivotSource;
import com.drarara.pulse.pivot.query.memory.MemoryPivotSource;

import java.io.IOException;
import java.sql.Connection;
import java.util.List;

import javax.sql.DataSource;

public class PivotSqlSourceFactory {

    /**
     * Creates a pivot source from a sql metadata definition, using a
     * {@link DataSource} to know which DB we connect to and perform query. The
     * returned {@link PivotSource} does not use the datasource after this
     * method has terminated.
     * @param dataSource the datasource to get data from.
     * @param sqlPivotMetadata the model to use
     * @return A new in-memory {@link PivotSource}
     */
    public PivotSource createPivotSource(DataSource dataSource, SqlPivotMetaData sqlPivotMetadata) {
        // The dialect supplies identifier quoting for the select list and for a table or view
        // name.
        final SQLDialect dialect = DBMeta.getDialect(dataSource);
        final SqlQuery query = createSelectAllQuery(sqlPivotMetadata, dialect);
        // All rows are read into one list, so memory use grows with the size of the result.
        final List<List<Object>> rawData = SQLUtils.execute(dataSource,
                new ITransactionCallback<List<List<Object>>>() {
                    @Override
                    public List<List<Object>> doInTransaction(Connection pConnection) {
                        List<List<Object>> data = SQLUtils.queryListValue(pConnection, query.getSql(), query.getParameters(), new ToListRowMapper());
                        return data;
                    }
        });
        return new MemoryPivotSource(sqlPivotMetadata.getPivotMetaData(), rawData);
    }

    /**
     * Produces "select column field, …" followed by a FROM part, aliasing each field's mapped
     * column to the field name. For example, field amount mapped to column AMT, with a dialect
     * quoting in double quotes, yields "AMT" "amount". A table or view name is quoted, while a
     * SELECT clause is wrapped as a derived table.
     */
    private SqlQuery createSelectAllQuery(SqlPivotMetaData sqlPivotMetadata, SQLDialect dialect) {
        StringBuilder builder = new StringBuilder();
        builder.append("select ");
        StringUtils.appendJoin(builder, sqlPivotMetadata.getPivotMetaData().getFields(), ", ", new Appender<PivotField>() {
            @Override
            public void append(Appendable pAppendable, PivotField field) throws IOException {
                 String quotedFieldName = dialect.quotedIdentifier(field.getFieldName());
                 // SqlPivotMetaData's constructor rejects models lacking a mapping key for any
                 // field, so each field has an entry here.
                 String quotedColumnName = dialect.quotedIdentifier(sqlPivotMetadata.getFieldToColumnMapping().get(field));
                 pAppendable.append(quotedColumnName).append(" ").append(quotedFieldName);
            }
        });
        builder.append("\n");
        SqlPivotMetaData.FromClause fromClause = sqlPivotMetadata.getFromClause();
        if(fromClause.getType()==SqlPivotMetaData.FromClause.Type.TABLE_OR_VIEW) {
            builder.append("from ").append(dialect.quotedIdentifier(fromClause.getTableOrViewName()));
        } else {
            // The inner select text is inserted as given. The newline before the closing
            // parenthesis keeps a trailing line comment in it from hiding that parenthesis.
            builder.append("from (\n");
            builder.append(fromClause.getSelectFromClause());
            builder.append("\n)");
        }
        return new SqlQuery(builder.toString());
    }
}
