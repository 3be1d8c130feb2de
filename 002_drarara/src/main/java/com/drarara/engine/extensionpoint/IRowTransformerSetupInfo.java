package com.drarara.engine.extensionpoint;

import java.util.Set;

import javax.sql.DataSource;

/**
 * What a row transformer is given at set up: besides the parameters and the mapped inputs, the
 * output fields that are mapped and the data source of the data that is transformed.
 */
public interface IRowTransformerSetupInfo extends IRowValidatorSetupInfo {

	/**
	 * @return the names of the output fields that this use of the plug-in maps; the caller fills
	 *         this set before set up.
	 */
	Set<String> getMappedOutputFields();

	/**
	 * This is the same as a membership test on getMappedOutputFields, so a transformer can fill
	 * only the mapped outputs.
	 */
	boolean isMappedOutputField(String pFieldName);

	/**
	 * @return the data source holding the data that is transformed, possibly null
	 */
	DataSource getTargetDataSource();

}
