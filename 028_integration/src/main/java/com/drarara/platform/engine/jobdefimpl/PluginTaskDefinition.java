package com.drarara.platform.engine.jobdefimpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A task of an engine job running an engine plug-in, an enricher or a validator, over the rows of
 * its input SQL, identified by a UUID. Each input is read from the column it is mapped to; the
 * output SQL runs for each enriched row, or for each row that the validator rejects, with the row's
 * ID columns and the enricher's outputs bound under their names.
 */
public class PluginTaskDefinition extends AbstractEngineTaskDefinition {

	private final String mPluginID;
	/**
	 * True for a validator, whose output SQL runs for rejected rows; false for an enricher, whose
	 * output SQL runs for each enriched row.
	 */
	private final boolean mValidator;
	/**
	 * Insertion-ordered. The getters hand out these live collections, so callers fill the mapping,
	 * ID columns, outputs and params in place.
	 */
	private final Map<String, String> mInputMapping = new LinkedHashMap<>();
	private final List<String> mIDColumnNames = new ArrayList<>();
	private final List<String> mOutputNames = new ArrayList<>();
	private final Map<String, String> mParams = new LinkedHashMap<>();
	/**
	 * Both SQL texts are null until set; the setters return this so calls can be chained.
	 */
	private String mInputSQL;
	private String mOutputSQL;

	public PluginTaskDefinition(final String pName, final UUID pTaskDefinitionUUID, final String pPluginID,
			final boolean pValidator) {
		super(pName, pTaskDefinitionUUID);
		mPluginID = pPluginID;
		mValidator = pValidator;
	}

	public String getPluginID() {
		return mPluginID;
	}

	public boolean isValidator() {
		return mValidator;
	}

	/**
	 * @return the column of each input of the plug-in, by input name
	 */
	public Map<String, String> getInputMapping() {
		return mInputMapping;
	}

	public List<String> getIDColumnNames() {
		return mIDColumnNames;
	}

	public List<String> getOutputNames() {
		return mOutputNames;
	}

	public Map<String, String> getParams() {
		return mParams;
	}

	public String getInputSQL() {
		return mInputSQL;
	}

	public PluginTaskDefinition setInputSQL(final String pInputSQL) {
		mInputSQL = pInputSQL;
		return this;
	}

	public String getOutputSQL() {
		return mOutputSQL;
	}

	public PluginTaskDefinition setOutputSQL(final String pOutputSQL) {
		mOutputSQL = pOutputSQL;
		return this;
	}
}
