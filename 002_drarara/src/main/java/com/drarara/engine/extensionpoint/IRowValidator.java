package com.drarara.engine.extensionpoint;

import java.util.List;

/**
 * An engine plug-in that tells whether each row is valid. Instances are created by
 * {@link RowValidatorRegistry#getNewRowValidatorInstance(String)}.
 */
public interface IRowValidator {

	/**
	 * Called once after creation, before any {@link #isValid(List)}, with the parameters and the
	 * mapped fields of this use of the plug-in.
	 */
	void setUp(IRowValidatorSetupInfo pSetupInfo);

	/**
	 * @param pDataRowsBatch rows holding the mapped input fields
	 * @return one verdict per input row, in the same order
	 */
	List<Boolean> isValid(List<IDataRow> pDataRowsBatch);

	/**
	 * Called at most once, when this instance is not needed any more.
	 */
	void tearDown();

}
