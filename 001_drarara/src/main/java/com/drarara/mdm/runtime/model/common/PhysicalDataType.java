package com.drarara.mdm.runtime.model.common;

/**
 * Defines physical database types with their DDL pattern and size limits.
 */
public enum PhysicalDataType {

    BLOB("BLOB", false, null, false, null, null, false, null, null),
    /**
     * CHAR and VARCHAR lengths are counted in characters, up to 4000, e.g. length 50 gives
     * "VARCHAR2(50 CHAR)"; RAW below allows at most 2000.
     */
    CHAR("CHAR({length} CHAR)", true, 4000, false, null, null, false, null, null),
    CLOB("CLOB", false, null, false, null, null, false, null, null),
    DATE("DATE", false, null, false, null, null, false, null, null),
    /**
     * NUMBER is the only type with both precision and scale; its scale range is -84 to 127 and its
     * precision 1 to 38, and both placeholders must be given non-null values when building DDL.
     */
    NUMBER("NUMBER({precision}, {scale})", false, null, true, 1, 38, true, -84, 127),
    RAW("RAW({length})", true, 2000, false, null, null, false, null, null),
    /**
     * TIMESTAMP accepts precision 0 to 9, and its DDL needs a non-null precision, e.g. precision 6
     * gives "TIMESTAMP(6)".
     */
    TIMESTAMP("TIMESTAMP({precision})", false, null, true, 0, 9, false, null, null),
    VARCHAR("VARCHAR2({length} CHAR)", true, 4000, false, null, null, false, null, null);

    /**
     * The DDL of this type. Can have optional parameter e.g. length
     */
    private String mDDLPattern;
    /**
     * True if this type support length.
     */
    private boolean mLengthSupported;
    /**
     * Max allowed length for this type.
     */
    private Integer mMaxLength;

    /**
     * True is this type supports precision.
     */
    private boolean mPrecisionSupported;
    /**
     * Max allowed precision for this type.
     */
    private Integer mMaxPrecision;

    /**
     * true if this type supports scale.
     */
    private boolean mScaleSupported;
    /**
     * Max allowed scale for this type.
     */
    private Integer mMaxScale;
    /**
     * Min allowed precision for this type.
     */
    private Integer mMinPrecision;

    /**
     * Min allowed scale for this type.
     */
    private Integer mMinScale;

    /**
     * @return The DDL pattern for this type.
     */
    public String getDDLPattern() {
        return mDDLPattern;
    }

    /**
     * @return True if this type support length.
     */
    public boolean isLengthSupported() {
        return mLengthSupported;
    }

    /**
     * @return The maximum length allowed for this type or <code>null</code> if no limit.
     */
    public Integer getMaxLength() {
        return mMaxLength;
    }

    /**
     * @return True is this type supports precision.
     */
    public boolean isPrecisionSupported() {
        return mPrecisionSupported;
    }

    /**
     * @return The maximum precision allowed for this type or <code>null</code> if no limit.
     */
    public Integer getMaxPrecision() {
        return mMaxPrecision;
    }

    /**
     * @return True is this type supports scale.
     */
    public boolean isScaleSupported() {
        return mScaleSupported;
    }

    /**
     * @return The maximum scale allowed for this type or <code>null</code> if no limit.
     */
    public Integer getMaxScale() {
        return mMaxScale;
    }

    /**
     * @return The minimum scale allowed for this type or <code>null</code> if no limit.
     */
    public Integer getMinScale() {
        return mMinScale;
    }

    /**
     * @return The minimum precision allowed for this type
     */
    public Integer getMinPrecision() {
        return mMinPrecision;
    }

    /**
     * @return The minimum length allowed for this type: 1 if length is supported, <code>null</code> otherwise.
     */
    public Integer getMinLength() {
        // Minimum length is not stored per constant; it is derived from mLengthSupported, so every
        // length-supporting type has a minimum of 1.
        return mLengthSupported ? 1 : null;
    }

    /**
     * Creates an enum element.
     *
     * @param pDDLPattern       The DDL pattern for this type.
     * @param pLengthSupported  True if this type support length.
     * @param pMaxLength        Max allowed length for this type, or <code>null</code> for no limit.
     * @param pPrecisionSupport True is this type supports precision.
     * @param pMinPrecision     Min allowed precision for this type, or <code>null</code> for no limit.
     * @param pMaxPrecision     Max allowed precision for this type, or <code>null</code> for no limit.
     * @param pScaleSupport     True is this type supports scale.
     * @param pMinScale         Min allowed scale for this type, or <code>null</code> for no limit.
     * @param pMaxScale         Max allowed scale for this type, or <code>null</code> for no limit.
     */
    PhysicalDataType(final String pDDLPattern, final boolean pLengthSupported, final Integer pMaxLength, final boolean pPrecisionSupport,
                     final Integer pMinPrecision, final Integer pMaxPrecision, final boolean pScaleSupport, final Integer pMinScale,
                     final Integer pMaxScale) {

        mDDLPattern = pDDLPattern;
        mLengthSupported = pLengthSupported;
        mMaxLength = pMaxLength;
        mPrecisionSupported = pPrecisionSupport;
        mMinPrecision = pMinPrecision;
        mMaxPrecision = pMaxPrecision;
        mScaleSupported = pScaleSupport;
        mMinScale = pMinScale;
        mMaxScale = pMaxScale;
    }

    /**
     * Checks if the data type is LOB (CLOB, BLOB)
     *
     * @return True if the data type is a LOB type.
     */
    public boolean isLOB() {
        // Only CLOB and BLOB count as LOB; RAW, despite holding binary data, does not.
        return this == CLOB || this == BLOB;
    }

    /**
     * Gets the DDL pattern with replaced length, scale and precision.
     *
     * @param length    The column length.
     * @param precision The column precision.
     * @param scale     The column scale.
     * @return The DDL corresponding to the data type.
     */
    public String getDDLPattern(final Integer length, final Integer precision, final Integer scale) {

        String pattern = getDDLPattern();
        StringBuilder ddl = new StringBuilder(pattern);
        // Reuses the logical type replacement, so a placeholder present in the pattern with a null
        // argument throws, while parameterless types such as DATE ignore all three arguments.
        LogicalDataType.replaceDDLPattern(ddl, length, precision, scale);
        return ddl.toString();
    }

    public String getName() {
        // Returns the constant name, since toString is not overridden in this enum.
        return this.toString();
    }
}
