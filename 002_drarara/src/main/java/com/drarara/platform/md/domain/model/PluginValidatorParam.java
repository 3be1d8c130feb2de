package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Parameter;
import java.util.Locale;

/**
 * A parameter of a plug-in validator.
 */
public class PluginValidatorParam extends AbstractParam {

	/**
	 * Creates a new PluginValidatorParam in the given object manager, or rebuilds a loaded one.
	 */
	public PluginValidatorParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "PluginValidatorHasParams", type = RefType.OWNERSHIP_PROP, inverse = "pluginValidatorParams")
	public PluginValidator getValidator() {
		return getRef("validator");
	}

	public void setValidator(final PluginValidator pValidator) {
		setRef("validator", pValidator);
	}

	@Override
	public Parameter getPluginParameter(final Locale pLocale) {
		// Same chain as for inputs: the validator must be set and its plug-in registered, and the
		// parameter is looked up by its paramName.
		return getValidator().getPluginMeta(pLocale).getParameterList().getField(getParamName());
	}
}
