package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Field;
import java.util.Locale;

/**
 * An output of a plug-in enricher, and the attribute it fills.
 */
@MdaClass(table = "MTA_MD_PLUGIN_OUTPUT")
public class PluginEnricherOutput extends AbstractDomainSubject {

	/**
	 * Creates a new PluginEnricherOutput in the given object manager, or rebuilds a loaded one.
	 */
	public PluginEnricherOutput(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The output name must match an output that the plug-in declares for getOutputField to find
	 * it.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getOutputName() {
		return (String) get("outputName");
	}

	public void setOutputName(final String pOutputName) {
		set("outputName", pOutputName);
	}

	/**
	 * The attribute name is optional and holds at most 128 characters.
	 */
	@MdaProp(length = 128)
	public String getAttributeName() {
		return (String) get("attributeName");
	}

	public void setAttributeName(final String pAttributeName) {
		set("attributeName", pAttributeName);
	}

	@MdaRef(name = "PluginEnricherHasOutputs", type = RefType.OWNERSHIP_PROP, inverse = "pluginEnricherOutputs")
	public PluginEnricher getEnricher() {
		return getRef("enricher");
	}

	public void setEnricher(final PluginEnricher pEnricher) {
		setRef("enricher", pEnricher);
	}

	/**
	 * @return the field that the plug-in declares for this output
	 */
	public Field getOutputField(final Locale pLocale) {
		// The owning enricher must be set, and its plug-in must be registered. The field is found
		// by the output name.
		return getEnricher().getPluginMeta(pLocale).getOutputFieldList().getField(getOutputName());
	}
}
