package com.drarara.platform.runtime.activity.dataentry;

/**
 * The id of the Imported Data Row (Import File).
 */
public class ImportRowID {

    /**
     * The row's position in the import file.
     */
    private int mLogicalRowIndex;

    public ImportRowID(int pLogicalRowIndex) {
	mLogicalRowIndex = pLogicalRowIndex;
    }

    public int getLogicalRowIndex() {
	return mLogicalRowIndex;
    }

    @Override
    public String toString() {

	// For example, index 5 prints as "Row 5".
	return new StringBuilder().append("Row ").append(getLogicalRowIndex()).toString();
    }

}
