package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * An input of a plug-in, fed with the value of a SemQL expression.
 */
@MdaClass(table = "MTA_MD_PLUGIN_INPUT")
public abstract class AbstractInputExpression extends AbstractDomainSubject {

	/**
	 * Creates a new AbstractInputExpression in the given object manager, or rebuilds a loaded one.
	 */
	public AbstractInputExpression(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	/**
	 * The input name is mandatory and holds at most 128 characters.
	 */
	@MdaProp(mandatory = true, length = 128)
	public String getInputName() {
		return (String) get("inputName");
	}

	public void setInputName(final String pInputName) {
		set("inputName", pInputName);
	}

	/**
	 * The expression holds at most 4000 characters and may be unset.
	 */
	@MdaProp(length = 4000)
	public String getExpression() {
		return (String) get("expression");
	}

	public void setExpression(final String pExpression) {
		set("expression", pExpression);
	}
}
