package com.drarara.mdm.runtime.model.common;

/**
 * Logical datatypes (i.e. data types that don't depend on the technology) that can be associated with text attributes.
 */
public enum LogicalDataType {

    BINARY("Binary Data"),

    BOOLEAN("Boolean"),

    BYTE_INTEGER("Byte Integer"),

    DATETIME("Datetime"),

    /**
     * A DECIMAL data type corresponds to a numerical value, with a precision and a scale.
     */
    DECIMAL("Decimal", "({precision}, {scale})"),

    INTEGER("Integer"),

    LONG_INTEGER("Long Integer"),

    LONG_TEXT("Unlimited text"),

    SHORT_INTEGER("Short Integer"),

    /**
     * The STRING data type can be used to save values made of textual content, with a length.
     */
    STRING("String", "({length})"),
    /**
     * A TIMESTAMP data type corresponds to a date and time, with a precision.
     */
    TIMESTAMP("Timestamp", "({precision})"),
    UUID("Universal Unique ID");

    private static final String SCALE_PATTERN = "{scale}";
    private static final String PRECISION_PATTERN = "{precision}";
    private static final String LENGTH_PATTERN = "{length}";

    private String mLabel;
    private String mSuffixPattern;

    LogicalDataType(final String _label, final String pSuffixPattern) {
        mLabel = _label;
        mSuffixPattern = pSuffixPattern;
    }

    /**
     * Types built this way have an empty suffix, so their display name is just the label and
     * supportsLength, supportsScale and supportsPrecision are false.
     */
    LogicalDataType(final String _label) {
        this(_label, "");
    }

    public String getName() {
        return this.name();
    }

    /**
     * Checks if the data type is LOB (LONG_TEXT, BINARY)
     *
     * @return True if the data type is a LOB type.
     */
    public boolean isLOB() {
        return this == LONG_TEXT || this == BINARY;
    }

    public boolean isNumber() {
        switch (this) {
        case BYTE_INTEGER:
        case DECIMAL:
        case INTEGER:
        case LONG_INTEGER:
        case SHORT_INTEGER:
            return true;
        default:
            return false;
        }
    }

    /**
     * Checks if the data type holds text (STRING, LONG_TEXT)
     *
     * @return True if the data type is a text type.
     */
    public boolean isText() {
        return this == STRING || this == LONG_TEXT;
    }

    public boolean isUUID() {
        return this == UUID;
    }

    public String getLabel() {
        return mLabel;
    }

    public String getDisplayName(final Integer pLength, final Integer pPrecision, final Integer pScale) {
        return mLabel + this.getSuffixPattern(pLength, pPrecision, pScale);
    }

    /**
     * A column with a LOV is shown by the LOV name and its logical type is ignored; otherwise,
     * e.g. STRING with length 80 gives "String(80)" and DECIMAL with precision 10, scale 2 gives
     * "Decimal(10, 2)".
     */
    public static String getTypeDisplayName(final IColumnAttribute pAttr) {
        return pAttr.getLov() != null ? pAttr.getLov().getName() : pAttr.getLogicalType().getDisplayName(pAttr.getLength(),
                pAttr.getPrecision(),
                pAttr.getScale());
    }

    /**
     * Support is derived from the suffix pattern, so adding a placeholder to a constant's pattern
     * is enough to enable the matching attribute.
     */
    public boolean supportsLength() {
        return mSuffixPattern.contains(LENGTH_PATTERN);
    }

    public boolean supportsScale() {
        return mSuffixPattern.contains(SCALE_PATTERN);
    }

    public boolean supportsPrecision() {
        return mSuffixPattern.contains(PRECISION_PATTERN);
    }

    public String getSuffixPattern(Integer pLength, Integer pPrecision, Integer pScale) {
        StringBuilder ddl = new StringBuilder(mSuffixPattern);
        replaceDDLPattern(ddl, pLength, pPrecision, pScale);
        return ddl.toString();
    }

    /**
     * Replaces length, scale and precision in DDL.
     *
     * @param pattern    The pattern to update.
     * @param pLength    The length.
     * @param pPrecision The precision.
     * @param pScale     The scale.
     */
    public static void replaceDDLPattern(final StringBuilder pattern, final Integer pLength, final Integer pPrecision, final Integer pScale) {
        // Replacement order does not matter here, since each placeholder is distinct and inserted
        // numbers cannot recreate a placeholder.
        replace(pattern, LENGTH_PATTERN, pLength);
        replace(pattern, PRECISION_PATTERN, pPrecision);
        replace(pattern, SCALE_PATTERN, pScale);

    }

    static void replace(final StringBuilder pBuilder, final String pToReplace, final Integer pValue) {
        // Only the first occurrence of the placeholder is replaced; a pattern holding it twice
        // keeps the second one.
        final int ix = pBuilder.indexOf(pToReplace);
        if (ix != -1) {
            if (pValue == null) {
                // A null value is rejected only when the pattern actually contains the
                // placeholder, so types without a suffix accept null length, precision and scale.
                throw new RuntimeException("Null value for " + pToReplace + " when pattern is " + pBuilder);
            } else {
                pBuilder.replace(ix, ix + pToReplace.length(), String.valueOf(pValue));
            }
        }
    }

}
