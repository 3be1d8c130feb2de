package com.drarara.mdm.runtime.model.ddl;

import java.util.List;

import javax.sql.DataSource;

/**
 * Immutable pairing of a readable label with one SQL statement to run.
 */
public class DDLStatement {
    private String mLabel;
    private String mSQL;

    public DDLStatement(final String pLabel,
        final String pSQL) {
        mLabel = pLabel;
        mSQL = pSQL;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getSQL() {
        return mSQL;
    }

    /**
     * Returns only the SQL, without the label.
     */
    /**
     * @return the statements as one SQL script, each preceded by its label as a comment
     */
    public static String buildSqlScript(final List<DDLStatement> pStatements) {
        return DDLFactoryUtil.getAsSQLText(pStatements);
    }

    /**
     * Runs the statements in order, in one transaction of the data source.
     */
    public static void executeDDLStatements(final DataSource pDataSource, final List<DDLStatement> pStatements) {
        DDLFactoryUtil.executeDDLStatements(pDataSource, pStatements);
    }

    @Override
    public String toString() {
        return mSQL;
    }
}
