package com.drarara.platform.engine.jobdefimpl;

import com.drarara.mdm.runtime.model.integration.ITaskDefinition;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A task of an engine job running an engine plug-in, an enricher or a validator, over the rows of
 * its input SQL, identified by a UUID. Each input is read from the column it is mapped to; the
 * output SQL runs for each enriched row, or for each row that the validator rejects, with the row's
 * ID columns and the enricher's outputs bound under their names. The setters return the task.
 */
public class PluginTaskDefinition implements ITaskDefinition {

	private final String mName;
	private final UUID mTaskDefinitionUUID;
	private final String mPluginID;
	private final boolean mValidator;
	private final Map<String, String> mInputMapping = new LinkedHashMap<>();
	private final List<String> mIDColumnNames = new ArrayList<>();
	private final List<String> mOutputNames = new ArrayList<>();
	private final Map<String, String> mParams = new LinkedHashMap<>();
	private String mInputSQL;
	private String mOutputSQL;
	private String mExecuteWhenCondition;
	private String mPostExecuteAction;
	private boolean mErrorOK;

	public PluginTaskDefinition(final String pName, final UUID pTaskDefinitionUUID, final String pPluginID,
			final boolean pValidator) {
		mName = pName;
		mTaskDefinitionUUID = pTaskDefinitionUUID;
		mPluginID = pPluginID;
		mValidator = pValidator;
	}

	public UUID getTaskDefinitionUUID() {
		return mTaskDefinitionUUID;
	}

	@Override
	public String getName() {
		return mName;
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

	@Override
	public String getExecuteWhenCondition() {
		return mExecuteWhenCondition;
	}

	public PluginTaskDefinition setExecuteWhenCondition(final String pCondition) {
		mExecuteWhenCondition = pCondition;
		return this;
	}

	@Override
	public String getPostExecuteAction() {
		return mPostExecuteAction;
	}

	public PluginTaskDefinition setPostExecuteAction(final String pPostExecuteAction) {
		mPostExecuteAction = pPostExecuteAction;
		return this;
	}

	@Override
	public boolean isErrorOK() {
		return mErrorOK;
	}

	public PluginTaskDefinition setErrorOK(final boolean pErrorOK) {
		mErrorOK = pErrorOK;
		return this;
	}
}
