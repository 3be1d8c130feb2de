package com.drarara.pulse.pivot.query.sql;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLResultSet;
import com.drarara.commons.sql.SQLStmt;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.SQLDialect;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotFieldType;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;

import java.sql.Connection;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

public class SqlPivotMetaDataUtil {

    /**
     * Creates a new {@link SqlPivotMetaData} from a select query. Will query
     * the database for column types and names.
     * 
     * @param dataSource
     *            the datasource to use to analyse metadata
     * @param selectQuery
     *            the select query
     * @return The {@link SqlPivotMetaData} for the provided select
     */
    public static final SqlPivotMetaData createFromSelectQuery(DataSource dataSource, final String selectQuery) {

        SqlPivotMetaData.FromClause fromClause = SqlPivotMetaData.FromClause.selectClause(selectQuery);
        // The user select is wrapped so that its result columns can be read the same way as a
        // table's.
        final String select = new StringBuilder().append("select * from (").append(selectQuery).append(")").toString();

        return internalCreateFromSelect(dataSource, fromClause, select);
    }

    /**
     * Creates a new {@link SqlPivotMetaData} from a table or view name. Will
     * query the database for column types and names.
     * 
     * @param dataSource
     *            the datasource to use to analyse metadata
     * @param tableName
     *            the name of the table or view (case is important)
     * @return The {@link SqlPivotMetaData} for the provided table or view
     */
    public static final SqlPivotMetaData createFromTableOrView(DataSource dataSource, final String tableName) {
        final SQLDialect dialect = DBMeta.getDialect(dataSource);

        SqlPivotMetaData.FromClause fromClause = SqlPivotMetaData.FromClause.tableOrViewClause(tableName);
        // The table name is quoted, so its case must match the database exactly.
        final String select = new StringBuilder().append("select * from ").append(dialect.quotedIdentifier(tableName)).toString();

        return internalCreateFromSelect(dataSource, fromClause, select);
    }

    private static SqlPivotMetaData internalCreateFromSelect(DataSource dataSource, SqlPivotMetaData.FromClause fromClause, final String select) {

        final List<PivotField> fields = new ArrayList<>();
        final Map<PivotField, String> mapping = new HashMap<>();

        SQLUtils.execute(dataSource, new ITransactionCallback<Object>() {

            @Override
            public Object doInTransaction(Connection connection) {
                SQLStmt stmt = new SQLStmt(connection, select);
                try {
                    SQLResultSet rs = stmt.executeQuery();
                    try {
                        // Column indexes in JDBC are 1-based, hence i + 1 when reading the type.
                        List<String> cols = rs.getOrderedColumnNames();
                        for (int i = 0; i < cols.size(); i++) {
                            String colName = cols.get(i);
                            int jdbcType = rs.getJdbcColumnType(i + 1);
                            PivotFieldType fieldType = SqlPivotMetaDataUtil.fieldType(jdbcType);
                            // Columns whose JDBC type has no pivot equivalent are skipped, so they
                            // never appear as fields or in the mapping.
                            if (fieldType != null) {
                                // Each field is named after its column, so the mapping from field
                                // to column is the identity on names.
                                PivotField field = new PivotField(colName, fieldType);
                                fields.add(field);
                                mapping.put(field, colName);
                            }
                        }
                    } finally {
                        rs.close();
                    }
                } finally {
                    stmt.close();
                }
                return null;
            }
        });

        SqlPivotMetaData metadata = new SqlPivotMetaData(new PivotSourceMetaData(fields), fromClause, mapping);
        return metadata;
    }

    /**
     * Maps JDBC types to pivot types, returning null for anything unsupported, such as BIGINT or
     * DOUBLE, which are then dropped.
     */
    private static PivotFieldType fieldType(int jdbcType) {
        switch (jdbcType) {
        case Types.DECIMAL:
        case Types.NUMERIC:
        case Types.INTEGER:
            return PivotFieldType.NUMBER;
        case Types.VARCHAR:
        case Types.CHAR:
        case Types.CLOB:
            return PivotFieldType.STRING;
        case Types.DATE:
        case Types.TIMESTAMP:
            return PivotFieldType.DATE;
        default:
            return null;
        }
    }

}
