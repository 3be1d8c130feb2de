package com.drarara.mdm.runtime.model.ddl;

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
    @Override
    public String toString() {
        return mSQL;
    }
}
