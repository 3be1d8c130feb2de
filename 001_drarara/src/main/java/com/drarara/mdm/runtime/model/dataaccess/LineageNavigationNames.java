/*
 * Holds the fixed navigation names that lineage creates, as string constants for other code to
 * use; the class only groups these constants and cannot be instantiated.
 */
package com.drarara.mdm.runtime.model.dataaccess;

/**
 * List of navigation names created by lineage 
 */
public final class LineageNavigationNames {
	/**
	 * Values are plain string literals; the singular and plural forms, such as MasterRecord and
	 * MasterRecords, are separate constants and not derived from one another.
	 */
	public static final String LINEAGE_GOLDEN_RECORD = "GoldenRecord"; 
	public static final String LINEAGE_MASTER_RECORDS = "MasterRecords";
	public static final String LINEAGE_MASTER_RECORD = "MasterRecord";
	public static final String LINEAGE_SOURCE_RECORDS = "SourceRecords";
	public static final String LINEAGE_ERRORS = "Errors";
	public static final String LINEAGE_SOURCE_RECORD = "SourceRecord";
	public static final String LINEAGE_DUPS_CURRENT_MASTERS = "DupsCurrentMasters";
	public static final String LINEAGE_DUPS_ORIGINAL_MASTERS = "DupsOriginalMasters";
	public static final String LINEAGE_DUPS_ORIGINAL_GOLDEN = "DupsOriginalGolden";
	public static final String LINEAGE_DUPS_CURRENT_GOLDEN = "DupsCurrentGolden";
    public static final String LINEAGE_INTEGRATION_MASTER_RECORDS = "IntegrationMasterRecords";
    public static final String LINEAGE_POST_CONSOLIDATION_ERRORS = "PostConsolidationErrors";
    public static final String LINEAGE_INTEGRATION_GOLDEN_RECORD = "IntegrationGoldenRecord";

    /**
     * Throwing AssertionError means even a reflective call cannot produce an instance.
     */
    private LineageNavigationNames() {
		// All static.
		throw new AssertionError();
	}
}
