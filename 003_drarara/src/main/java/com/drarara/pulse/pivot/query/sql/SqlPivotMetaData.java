package com.drarara.pulse.pivot.query.sql;

import com.drarara.commons.util.collections.MapUtil;
import com.drarara.commons.util.lang.Assert;
import com.drarara.pulse.pivot.meta.PivotField;
import com.drarara.pulse.pivot.meta.PivotSourceMetaData;

import java.io.Serializable;
import java.util.Map;

/**
 * A metadata structure that refers back to the raw sql columns. This allows to
 * read the pivot data directly from sql and comprises additional information
 * like the from clause and a mapping between the pivot fields and the selected
 * column from sql.
 * <p>
 * This metadata is not used if the pivot data is loaded otherwise than through
 * a JDBC select query.
 * </p>
 */
public class SqlPivotMetaData implements Serializable {

    /**
     * What to select from FROM clause.
     */
    public static class FromClause implements Serializable {
        /**
         * The kind of select that comprises the from clause.
         */
        enum Type {
            /**
             * This select is a query the selects data from a view or a table.
             */
            TABLE_OR_VIEW,

            /**
             * The select will be a generic select query.
             */
            SELECT
        }

        /**
         * Exactly one of tableOrView and selectFromClause is set, matching the type; the factory
         * methods enforce this.
         */
        private final Type type;
        private final String tableOrView;
        private final String selectFromClause;

        /**
         * Private so that instances come only from the two factory methods, which keep type and
         * payload consistent.
         */
        private FromClause(Type type, String tableOrView, String selectFromClause) {
            this.type = type;
            this.tableOrView = tableOrView;
            this.selectFromClause = selectFromClause;
        }

        public String getTableOrViewName() {
            // Reading the table name of a SELECT clause is a state error, not a null.
            Assert.assertState(type == Type.TABLE_OR_VIEW);
            return tableOrView;
        }

        public String getSelectFromClause() {
            // Reading the select text of a table or view clause is a state error, not a null.
            Assert.assertState(type == Type.SELECT);
            return selectFromClause;
        }

        public static FromClause tableOrViewClause(String tableOrViewName) {
            return new FromClause(Type.TABLE_OR_VIEW, tableOrViewName, null);
        }

        public static FromClause selectClause(String selectClause) {
            return new FromClause(Type.SELECT, null, selectClause);
        }

        public Type getType() {
            return type;
        }
    }

    private PivotSourceMetaData pivotModel;
    private FromClause fromClause;

    private Map<PivotField, String> fieldToColumnMapping;

    public SqlPivotMetaData(
            PivotSourceMetaData pivotModel,
            FromClause fromClause,
            Map<PivotField, String> fieldToColumnMapping) {

        this.pivotModel = Assert.assertArgumentNotNull(pivotModel);
        this.fromClause = Assert.assertArgumentNotNull(fromClause);
        // The mapping is copied, so later changes to the caller's map do not affect this metadata.
        this.fieldToColumnMapping = MapUtil.immutableCopy(Assert.assertArgumentNotNull(fieldToColumnMapping));

        // Every pivot field must have a column; extra mapping entries are allowed and ignored.
        for (PivotField pivotField : pivotModel.getFields()) {
            if (!fieldToColumnMapping.containsKey(pivotField)) {
                throw new IllegalArgumentException(new StringBuilder("fieldToColumnMapping is missing an entry for pivot field ").append(pivotField.getFieldName()).toString());
            }
        }
    }

    public PivotSourceMetaData getPivotMetaData() {
        return pivotModel;
    }

    public FromClause getFromClause() {
        return fromClause;
    }

    public Map<PivotField, String> getFieldToColumnMapping() {
        return fieldToColumnMapping;
    }
}
