package com.drarara.mdm.runtime.model.dbschema.reveng;

public class SchemaReverseOption {
	
	/**
	 * Case rule applied to every reversed object name.
	 */
	public static enum CaseModification {
		/** Reverse the names to upper case (standard for oracle) */
		TO_UPPER,
		/** Reverse the names to lower case (standard for postgresql) */
		TO_LOWER,
		/** Keep the identifier case as is in the design */
		KEEP;
		
		public String apply(String pObject) {
			if (this == TO_LOWER) {
				return pObject.toLowerCase();
			} else if (this == TO_UPPER) {
				return pObject.toUpperCase();
			} else {
				return pObject;
			}
		}
	}
	
	/**
	 * Upper case by default, even for PostgreSQL, which stores unquoted names in lower case.
	 */
	private CaseModification mObjectNameCaseModification = CaseModification.TO_UPPER;
	
	/**
	 * Marker value meaning the connection's current schema, resolved when reversing starts.
	 */
	public static final String CURRENT_SCHEMA = "$$CURRENT_SCHEMA$$";
    private String mSchemaName = CURRENT_SCHEMA;
		
	public CaseModification getObjectNameCaseModification() {
		return mObjectNameCaseModification;
	}
	
	public void setObjectNameCaseModification(
			CaseModification pObjectNameCaseModification) {
		mObjectNameCaseModification = pObjectNameCaseModification;
	}
	
	public String getSchemaName() {
        return mSchemaName;
    }

	public void setSchemaName(String pSchemaName) {
        mSchemaName = pSchemaName;
    }
	
	
}
