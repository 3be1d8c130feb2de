package com.drarara.mdm.runtime.model.common;

public class LogicalDataTypeUtils {
    /**
     * Checks if a logical type corresponds to a string type
     *
     * @param pLogicalType a logical type
     * @return true if given type is a string type
     */
    public static boolean isString(final LogicalDataType pLogicalType) {
        // A null type yields false here, whereas isNumber and isLOBType throw on null because they
        // call into the enum.
        return pLogicalType == LogicalDataType.LONG_TEXT
                || pLogicalType == LogicalDataType.STRING;
    }

    /**
     * Checks if a logical type corresponds to a datetime type
     *
     * @param pLogicalType a logical type
     * @return true if given type is a datetime type
     */
    public static boolean isDateTime(final LogicalDataType pLogicalType) {
        // TIMESTAMP counts as datetime, not as a number, even though it carries a precision.
        return pLogicalType == LogicalDataType.DATETIME
                || pLogicalType == LogicalDataType.TIMESTAMP;
    }

    /**
     * Checks if a logical type corresponds to a number type
     *
     * @param pLogicalType a logical type
     * @return true if given type is a number type
     */
    public static boolean isNumber(final LogicalDataType pLogicalType) {
        // Delegates so the list of numeric types is kept in one place on the enum.
        return pLogicalType.isNumber();
    }

    /**
     * Checks if a logical type corresponds to a LOB type
     *
     * @param pLogicalType a logical type
     * @return true if given type is a LOB type
     */
    public static boolean isLOBType(final LogicalDataType pLogicalType) {
        return pLogicalType.isLOB();
    }
}
