package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.engine.extensionpoint.Parameter;
import java.util.Locale;

/**
 * A parameter of a plug-in, with its value.
 */
@MdaClass(table = "MTA_MD_PLUGIN_PARAM")
public abstract class AbstractParam extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractParam in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractParam(final ObjMgr pObjMgr) {
		// The object manager is passed straight to the base class.
		super(pObjMgr);
	}

	/**
	 * A parameter must have a name of at most 128 characters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getParamName() {
		return (String) get("paramName");
	}

	public void setParamName(final String pParamName) {
		set("paramName", pParamName);
	}

	/**
	 * The property is named value but is stored in the VAL column; the value holds at most 4000
	 * characters.
	 */
	@MdaProp(length = 4000, column = "VAL")
	public String getValue() {
		return (String) get("value");
	}

	public void setValue(final String pValue) {
		set("value", pValue);
	}

	/**
	 * @return what the plug-in declares for this parameter
	 */
	public abstract Parameter getPluginParameter(Locale pLocale);
}
