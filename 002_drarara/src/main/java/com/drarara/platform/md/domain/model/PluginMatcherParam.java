package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Parameter;
import java.util.Locale;

/**
 * A parameter of a plug-in matcher.
 */
public class PluginMatcherParam extends AbstractParam {

	/**
	 * Creates a new PluginMatcherParam in the given object manager, or rebuilds a loaded one.
	 */
	public PluginMatcherParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * Owned by its matcher, which lists this parameter under pluginMatcherParams.
	 */
	@MdaRef(name = "PluginMatcherHasParams", type = RefType.OWNERSHIP_PROP, inverse = "pluginMatcherParams")
	public PluginMatcher getMatcher() {
		return getRef("matcher");
	}

	public void setMatcher(final PluginMatcher pMatcher) {
		setRef("matcher", pMatcher);
	}

	/**
	 * Matcher plug-ins publish no metadata: the parameter is described by its own name.
	 */
	@Override
	public Parameter getPluginParameter(final Locale pLocale) {
		// Unlike validator parameters, this needs no validator and makes no registry lookup, so
		// the locale is not used.
		return new Parameter(getParamName(), getParamName(), null, false);
	}
}
