package com.drarara.platform.repository.domain.repository;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * A task running an engine plug-in over the rows of its input SQL: an enricher's outputs are written
 * with its output SQL, the rows that a validator rejects with it (its error SQL). The inputs are
 * read from the columns that the input mapping names ("input;column", comma-separated), the rows
 * are identified by the ID columns, bound under their names in the output SQL as the outputs are
 * under theirs; the plug-in's parameters are held as properties text.
 */
public class PluginTaskDefinition extends AbstractTaskDefinition {

	public PluginTaskDefinition(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getPluginID() {
		return (String) get("pluginID");
	}

	public void setPluginID(final String pPluginID) {
		set("pluginID", pPluginID);
	}

	@MdaProp
	public boolean isValidator() {
		// An unset flag reads as false, so a task is an enricher unless marked a validator. For a
		// validator, the output SQL writes the rejected rows.
		return Boolean.TRUE.equals(get("validator"));
	}

	public void setValidator(final boolean pValidator) {
		set("validator", pValidator);
	}

	/**
	 * The SQL texts are stored as LOBs and so have no declared length, unlike the 4000-character
	 * name lists.
	 */
	@MdaProp(lob = true)
	public String getInputSql() {
		return (String) get("inputSql");
	}

	public void setInputSql(final String pInputSql) {
		set("inputSql", pInputSql);
	}

	@MdaProp(lob = true)
	public String getOutputSql() {
		return (String) get("outputSql");
	}

	public void setOutputSql(final String pOutputSql) {
		set("outputSql", pOutputSql);
	}

	/**
	 * Comma-separated "input;column" pairs. For example, "name;CUST_NAME,city;CITY" reads input
	 * name from column CUST_NAME and input city from CITY.
	 */
	@MdaProp(length = 4000)
	public String getInputMapping() {
		return (String) get("inputMapping");
	}

	public void setInputMapping(final String pInputMapping) {
		set("inputMapping", pInputMapping);
	}

	@MdaProp(length = 4000)
	public String getIdColumnNames() {
		return (String) get("idColumnNames");
	}

	public void setIdColumnNames(final String pIdColumnNames) {
		set("idColumnNames", pIdColumnNames);
	}

	@MdaProp(length = 4000)
	public String getOutputNames() {
		return (String) get("outputNames");
	}

	public void setOutputNames(final String pOutputNames) {
		set("outputNames", pOutputNames);
	}

	@MdaProp(lob = true)
	public String getPluginParams() {
		return (String) get("pluginParams");
	}

	public void setPluginParams(final String pPluginParams) {
		set("pluginParams", pPluginParams);
	}
}
