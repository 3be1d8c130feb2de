package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.IRowValidatorMetadata;
import com.drarara.engine.extensionpoint.NoSuchRowValidatorException;
import com.drarara.engine.extensionpoint.RowValidatorRegistry;
import com.drarara.mdm.runtime.model.logical.OnErrorBehavior;
import java.util.List;
import java.util.Locale;

/**
 * A validation made by a row validator plug-in, given the values of its inputs and its
 * parameters.
 */
public class PluginValidator extends AbstractRowCheckConstraint {

	/**
	 * Creates a new PluginValidator in the given object manager, or rebuilds a loaded one.
	 */
	public PluginValidator(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp(length = 255)
	public String getPluginID() {
		return (String) get("pluginID");
	}

	public void setPluginID(final String pPluginID) {
		set("pluginID", pPluginID);
	}

	@MdaProp(length = 255)
	public String getPluginProvider() {
		return (String) get("pluginProvider");
	}

	public void setPluginProvider(final String pPluginProvider) {
		set("pluginProvider", pPluginProvider);
	}

	@MdaProp
	public int getErrorMaxRetry() {
		// Unset reads as 0, so a validator saved without a retry count behaves as if it were set
		// to 0.
		final Integer value = (Integer) get("errorMaxRetry");
		return value == null ? 0 : value;
	}

	public void setErrorMaxRetry(final int pErrorMaxRetry) {
		set("errorMaxRetry", pErrorMaxRetry);
	}

	@MdaProp
	public int getThreadPoolSize() {
		// Likewise 0 when unset; the primitive return never yields null.
		final Integer value = (Integer) get("threadPoolSize");
		return value == null ? 0 : value;
	}

	public void setThreadPoolSize(final int pThreadPoolSize) {
		set("threadPoolSize", pThreadPoolSize);
	}

	@MdaProp
	public OnErrorBehavior getOnErrorBehavior() {
		// Unlike the two counts, this returns null when never set.
		return (OnErrorBehavior) get("onErrorBehavior");
	}

	public void setOnErrorBehavior(final OnErrorBehavior pOnErrorBehavior) {
		set("onErrorBehavior", pOnErrorBehavior);
	}

	/**
	 * @return the plugin validator inputs whose validator is this PluginValidator, read-only
	 */
	public List<PluginValidatorInput> getPluginValidatorInputs() {
		return getRefList("pluginValidatorInputs");
	}

	/**
	 * @return the plugin validator params whose validator is this PluginValidator, read-only
	 */
	public List<PluginValidatorParam> getPluginValidatorParams() {
		return getRefList("pluginValidatorParams");
	}

	/**
	 * Creates a PluginValidatorInput owned by this PluginValidator.
	 */
	public PluginValidatorInput addPluginValidatorInput() {
		// Built in the same object manager as this validator; setting the owner is what links it
		// into getPluginValidatorInputs.
		final PluginValidatorInput newPluginValidatorInput = new PluginValidatorInput(getObjMgr());
		newPluginValidatorInput.setValidator(this);
		return newPluginValidatorInput;
	}

	/**
	 * Creates a PluginValidatorParam owned by this PluginValidator.
	 */
	public PluginValidatorParam addPluginValidatorParam() {
		// Same pattern as for inputs: the owner is set before returning, so the new param is
		// already listed.
		final PluginValidatorParam newPluginValidatorParam = new PluginValidatorParam(getObjMgr());
		newPluginValidatorParam.setValidator(this);
		return newPluginValidatorParam;
	}

	/**
	 * Removes the given PluginValidatorInput, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginValidatorInput(final PluginValidatorInput pPluginValidatorInput) {
		if (pPluginValidatorInput != null) {
			pPluginValidatorInput.remove();
		}
	}

	/**
	 * Removes the given PluginValidatorParam, and the objects it owns, from the model (nothing for null).
	 */
	public void removePluginValidatorParam(final PluginValidatorParam pPluginValidatorParam) {
		if (pPluginValidatorParam != null) {
			pPluginValidatorParam.remove();
		}
	}

	/**
	 * @return what the plug-in declares (inputs, parameters) in the given locale
	 * @throws NoSuchRowValidatorException when no plug-in has the ID of this validator
	 */
	public IRowValidatorMetadata getPluginMeta(final Locale pLocale) {
		// Asked of the registry on every call with nothing cached here, so a changed plugin ID
		// takes effect on the next call.
		return RowValidatorRegistry.getRowValidatorMetadata(getPluginID(), pLocale);
	}

	/**
	 * Returns getPluginValidatorInputs as it is; inputs the plug-in no longer declares are not
	 * filtered out.
	 */
	public List<PluginValidatorInput> getPluginInputs() {
		return getPluginValidatorInputs();
	}

	public List<PluginValidatorParam> getPluginParams() {
		return getPluginValidatorParams();
	}
}
