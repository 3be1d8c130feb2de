package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import java.util.List;

/**
 * A matcher made by a plug-in.
 */
public class PluginMatcher extends AbstractMatcher {

	/**
	 * Creates a new PluginMatcher in the given object manager, or rebuilds a loaded one.
	 */
	public PluginMatcher(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getPluginID() {
		return (String) get("pluginID");
	}

	/**
	 * Unlike PluginEnricher, setting the ID here stores only the ID and derives no type.
	 */
	public void setPluginID(final String pPluginID) {
		set("pluginID", pPluginID);
	}

	/**
	 * @return the plugin matcher inputs whose matcher is this PluginMatcher, read-only
	 */
	public List<PluginMatcherInput> getPluginMatcherInputs() {
		return getRefList("pluginMatcherInputs");
	}

	/**
	 * @return the plugin matcher params whose matcher is this PluginMatcher, read-only
	 */
	public List<PluginMatcherParam> getPluginMatcherParams() {
		return getRefList("pluginMatcherParams");
	}

	/**
	 * Creates a PluginMatcherInput owned by this PluginMatcher.
	 */
	public PluginMatcherInput addPluginMatcherInput() {
		// The new input joins the same object manager, and setting its matcher makes it appear in
		// getPluginMatcherInputs.
		final PluginMatcherInput newPluginMatcherInput = new PluginMatcherInput(getObjMgr());
		newPluginMatcherInput.setMatcher(this);
		return newPluginMatcherInput;
	}

	/**
	 * Creates a PluginMatcherParam owned by this PluginMatcher.
	 */
	public PluginMatcherParam addPluginMatcherParam() {
		// The new parameter joins the same object manager, and setting its matcher makes it appear
		// in getPluginMatcherParams.
		final PluginMatcherParam newPluginMatcherParam = new PluginMatcherParam(getObjMgr());
		newPluginMatcherParam.setMatcher(this);
		return newPluginMatcherParam;
	}

	/**
	 * Removes the given PluginMatcherInput, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginMatcherInput(final PluginMatcherInput pPluginMatcherInput) {
		// A null argument does nothing.
		if (pPluginMatcherInput != null) {
			pPluginMatcherInput.remove();
		}
	}

	/**
	 * Removes the given PluginMatcherParam, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginMatcherParam(final PluginMatcherParam pPluginMatcherParam) {
		// A null argument does nothing.
		if (pPluginMatcherParam != null) {
			pPluginMatcherParam.remove();
		}
	}

	/**
	 * This returns exactly getPluginMatcherInputs, and getPluginParams returns exactly
	 * getPluginMatcherParams.
	 */
	public List<PluginMatcherInput> getPluginInputs() {
		return getPluginMatcherInputs();
	}

	public List<PluginMatcherParam> getPluginParams() {
		return getPluginMatcherParams();
	}
}
