package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Parameter;
import java.util.Locale;

/**
 * A parameter of the plug-in of an enricher cache.
 */
public class EnricherCacheParam extends AbstractParam {

	/**
	 * Creates a new EnricherCacheParam in the given object manager, or rebuilds a loaded one.
	 */
	public EnricherCacheParam(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaRef(name = "EnricherCacheHasParams", type = RefType.OWNERSHIP_PROP, inverse = "enricherCacheParams")
	public EnricherCache getEnricherCache() {
		return getRef("enricherCache");
	}

	public void setEnricherCache(final EnricherCache pEnricherCache) {
		setRef("enricherCache", pEnricherCache);
	}

	@Override
	public Parameter getPluginParameter(final Locale pLocale) {
		// The param must have an owning cache, or this throws NullPointerException. The field is
		// looked up by getParamName in the plug-in's parameter list.
		return getEnricherCache().getPluginMeta(pLocale).getParameterList().getField(getParamName());
	}
}
