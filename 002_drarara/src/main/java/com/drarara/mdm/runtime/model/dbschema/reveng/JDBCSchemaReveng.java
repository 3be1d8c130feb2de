/*
 * Builds an in-memory schema from JDBC database metadata over a single connection from the data
 * source. It adds a table for each metadata row of type TABLE, then attaches each column whose
 * table was kept, mapping its JDBC type code to a physical type and copying size, digits, radix,
 * nullability and remarks. Finally it reads each table's primary key. Tables must be read before
 * primary keys, because the key pass iterates the tables already added. Every SQLException is
 * rethrown unchecked, and the connection is closed on every exit path.
 */
package com.drarara.mdm.runtime.model.dbschema.reveng;

import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.util.progress.ISemProgressMonitor;
import com.drarara.mdm.runtime.model.common.PhysicalDataType;
import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBColumn;
import com.drarara.mdm.runtime.model.dbschema.impl.DBSchema;
import com.drarara.mdm.runtime.model.dbschema.impl.DBTable;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

/**
 * 
 * Reverse engineering for Schema using JDBC MetaData
 *
 */
public class JDBCSchemaReveng implements IDBSchemaReveng
{

    /**
     * Source of the single connection each reverseSchema call opens and closes.
     */
    private DataSource mDataSource;

    /**
     * 
     * Constructor for reverse engineering.
     * 
     * @param pDataSource
     *            the source for the reverse
     */
    public JDBCSchemaReveng(DataSource pDataSource)
    {
        this.mDataSource = pDataSource;
    }

    @Override
    public IDBSchema reverseSchema(ISemProgressMonitor pMonitor, SchemaReverseOption pOption)
    {
        Connection conn = SQLUtils.getConnection(this.mDataSource);

        try
        {
            DBSchema dbSchema = new DBSchema();
            // Under JDBC, null catalog and schema mean no narrowing by them; the table and column
            // patterns are passed as null too.
            String catalog = null;
            String schemaPattern = null;
            String tableNamePattern = null;
            String columnNamePattern = null;

            DatabaseMetaData meta = conn.getMetaData();

            this.reverseTables(conn, dbSchema, catalog, schemaPattern, tableNamePattern, columnNamePattern, meta);

            this.reversePKColumns(conn, meta, dbSchema, catalog, schemaPattern);

            return dbSchema;
        }
        catch (SQLException ex)
        {
            // Callers get an unchecked RuntimeException with the SQLException as its cause.
            throw new RuntimeException(ex);
        }
        finally
        {
            SQLUtils.close(conn);
        }
    }

    /**
     * Runs one getPrimaryKeys query per table already in the schema; a table whose query yields no
     * rows gets no primary key.
     */
    private void reversePKColumns(Connection pConn, DatabaseMetaData pMeta, DBSchema pDbSchema, String pCatalog,
            String pSchemaPattern) throws SQLException
    {
        for (DBTable table : pDbSchema.getTables())
        {
            ResultSet rs = pMeta.getPrimaryKeys(pCatalog, pSchemaPattern, table.getTableName());
            List<String> colNames = new ArrayList<String>();
            String pkName = null;
            try
            {
                while (rs.next())
                {
                    String readPKName = (String) rs.getObject("PK_NAME");
                    // A key row without a name aborts the whole reverse, as does a table whose
                    // rows report two different key names.
                    if (readPKName == null)
                    {
                        throw new RuntimeException("Null PkName for table " + table.getTableName());
                    }
                    if (pkName == null)
                    {
                        pkName = readPKName;
                    }
                    else if (pkName.equals(readPKName))
                    {
                        // ok
                    }
                    else
                    {
                        throw new RuntimeException("Varying PkName for table " + table.getTableName());

                    }

                    // Key columns are collected in the order the result set returns them.
                    String colName = (String) rs.getObject("COLUMN_NAME");
                    colNames.add(colName);
                }
            }
            finally
            {
                rs.close();
            }
            if (pkName != null)
            {
                table.setPrimaryKey(pkName, colNames);
            }
        }

    }

    @SuppressWarnings("javadoc")
    protected void reverseTables(Connection conn, DBSchema dbSchema, String catalog, String schemaPattern,
            String tableNamePattern, String columnNamePattern, DatabaseMetaData meta) throws SQLException
    {
        // Only entries of type TABLE are kept, so views and other kinds never enter the schema.
        ResultSet tableRs = meta.getTables(catalog, schemaPattern, tableNamePattern, new String[]{"TABLE"});
        try
        {
            while (tableRs.next())
            {
                DBTable table = dbSchema.addTable(tableRs.getString("TABLE_NAME"));
                String description = tableRs.getString("REMARKS");
                table.setDescription(description);
            }
        }
        finally
        {
            tableRs.close();
        }

        // Column metadata for all matching tables comes from one query rather than one query per
        // table.
        ResultSet columnRs = conn.getMetaData().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        try
        {
            while (columnRs.next())
            {
                String tableName = columnRs.getString("TABLE_NAME");
                // Skips columns of objects not added above, such as views returned by getColumns.
                if (dbSchema.containsTable(tableName))
                {
                    DBTable table = dbSchema.getTable(tableName);
                    String columnName = columnRs.getString("COLUMN_NAME");
                    DBColumn column = table.addColumn(columnName);
                    // Compute Data Type
                    int type = columnRs.getInt("DATA_TYPE");
                    // Both NVARCHAR and VARCHAR give VARCHAR, and any code not listed, numeric
                    // codes included, falls back to BLOB.
                    switch (type)
                    {
                    case Types.BINARY:
                    case Types.VARBINARY:
                        column.setPhysicalDataType(PhysicalDataType.RAW);
                        break;
                    case Types.BLOB:
                    case Types.LONGVARBINARY:
                        column.setPhysicalDataType(PhysicalDataType.BLOB);
                        break;
                    case Types.LONGNVARCHAR:
                    case Types.LONGVARCHAR:
                    case Types.CLOB:
                        column.setPhysicalDataType(PhysicalDataType.CLOB);
                        break;
                    case Types.NCHAR:
                    case Types.CHAR:
                        column.setPhysicalDataType(PhysicalDataType.CHAR);
                        break;
                    case Types.NVARCHAR:
                        column.setPhysicalDataType(PhysicalDataType.VARCHAR);
                        break;
                    case Types.DATE:
                        column.setPhysicalDataType(PhysicalDataType.DATE);
                        break;
                    case Types.TIME:
                    case Types.TIMESTAMP:
                        column.setPhysicalDataType(PhysicalDataType.TIMESTAMP);
                        break;
                    case Types.VARCHAR:
                        column.setPhysicalDataType(PhysicalDataType.VARCHAR);
                        break;
                    default:
                        column.setPhysicalDataType(PhysicalDataType.BLOB);
                        break;
                    }
                    // Precision / Length
                    int columnSize = columnRs.getInt("COLUMN_SIZE");
                    if (column.getDataType() != PhysicalDataType.VARCHAR || column.getDataType() != PhysicalDataType.CHAR)
                    {
                        column.setLength(columnSize);
                    }
                    // Decimal digits
                    int decimalDigits = columnRs.getInt("DECIMAL_DIGITS");
                    // getInt returns 0 for SQL NULL, so wasNull tells a real 0 from a missing
                    // value and leaves precision unset when none is given.
                    if (!columnRs.wasNull())
                    {
                        column.setPrecision(decimalDigits);
                    }
                    // Num prec radix --> Scale
                    int numPrecRadix = columnRs.getInt("NUM_PREC_RADIX");
                    // Same null check, so scale is only set when the driver reports a radix.
                    if (!columnRs.wasNull())
                    {
                        column.setScale(numPrecRadix);
                    }

                    int numAllowed = columnRs.getInt("NULLABLE");
                    // Only columnNoNulls makes the column mandatory; columnNullable and
                    // columnNullableUnknown both leave it optional.
                    column.setMandatory(numAllowed == DatabaseMetaData.columnNoNulls);
                    String description = columnRs.getString("REMARKS");
                    column.setDescription(description);
                    int charOctectLength = columnRs.getInt("CHAR_OCTET_LENGTH");

                    // For CHAR and VARCHAR this later assignment replaces any length from
                    // COLUMN_SIZE: a column with size 10 and octet length 40 ends with length 40,
                    // and a null octet length reads as 0.
                    if (column.getDataType() == PhysicalDataType.VARCHAR || column.getDataType() == PhysicalDataType.CHAR)
                    {
                        column.setLength(charOctectLength);
                    }

                }
            }
        }
        finally
        {
            // Closing in finally frees the result set even when mapping a row throws.
            columnRs.close();
        }
    }

}
