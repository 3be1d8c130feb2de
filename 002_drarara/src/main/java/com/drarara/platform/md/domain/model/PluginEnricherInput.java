package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Field;
import java.util.Locale;

/**
 * An input of a plug-in enricher.
 */
public class PluginEnricherInput extends AbstractInputExpression {

	/**
	 * Creates a new PluginEnricherInput in the given object manager, or rebuilds a loaded one.
	 */
	public PluginEnricherInput(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "PluginEnricherHasInputs", type = RefType.OWNERSHIP_PROP, inverse = "pluginEnricherInputs")
	public PluginEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final PluginEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}

	/**
	 * @return the field that the plug-in declares for this input
	 */
	public Field getInputField(final Locale pLocale) {
		// The owning enricher must be set, or this throws a NullPointerException. The plug-in must
		// be registered under its ID. The field is found by the input name.
		return getEnricher().getPluginMeta(pLocale).getInputFieldList().getField(getInputName());
	}
}
