package com.drarara.engine.extensionpoint;

import java.util.List;

/**
 * An engine plug-in that computes output fields from the input fields of each row, such as an
 * enricher. Instances are created by {@link RowTransformerRegistry#getNewRowTransformerInstance(String)}.
 */
public interface IRowTransformer {

	/**
	 * Called once after creation, before any {@link #transform(List)}, with the parameters and the
	 * mapped fields of this use of the plug-in.
	 */
	void setUp(IRowTransformerSetupInfo pSetupInfo);

	/**
	 * @param pDataRowsBatch rows holding the mapped input fields
	 * @return one output row per input row, in the same order, holding the output fields
	 */
	List<IDataRow> transform(List<IDataRow> pDataRowsBatch);

	/**
	 * Called at most once, when this instance is not needed any more, to release what
	 * {@link #setUp(IRowTransformerSetupInfo)} opened.
	 */
	void tearDown();

}
