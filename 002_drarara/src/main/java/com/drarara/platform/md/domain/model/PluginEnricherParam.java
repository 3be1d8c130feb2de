package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Parameter;
import java.util.Locale;

/**
 * A parameter of a plug-in enricher.
 */
public class PluginEnricherParam extends AbstractParam {

	/**
	 * Creates a new PluginEnricherParam in the given object manager, or rebuilds a loaded one.
	 */
	public PluginEnricherParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "PluginEnricherHasParams", type = RefType.OWNERSHIP_PROP, inverse = "pluginEnricherParams")
	public PluginEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final PluginEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}

	@Override
	public Parameter getPluginParameter(final Locale pLocale) {
		// The owning enricher must be set, and its plug-in must be registered. The parameter is
		// found by the parameter name.
		return getEnricher().getPluginMeta(pLocale).getParameterList().getField(getParamName());
	}
}
