package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Field;
import java.util.Locale;

/**
 * An input of a plug-in validator.
 */
public class PluginValidatorInput extends AbstractInputExpression {

	/**
	 * Creates a new PluginValidatorInput in the given object manager, or rebuilds a loaded one.
	 */
	public PluginValidatorInput(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "PluginValidatorHasInputs", type = RefType.OWNERSHIP_PROP, inverse = "pluginValidatorInputs")
	public PluginValidator getValidator() {
		return getRef("validator");
	}

	public void setValidator(final PluginValidator pValidator) {
		setRef("validator", pValidator);
	}

	/**
	 * @return the field that the plug-in declares for this input
	 */
	public Field getInputField(final Locale pLocale) {
		// The input must be attached to a validator whose plugin ID is registered. A null
		// validator throws NullPointerException, and an unknown ID throws
		// NoSuchRowValidatorException from getPluginMeta.
		return getValidator().getPluginMeta(pLocale).getInputFieldList().getField(getInputName());
	}
}
