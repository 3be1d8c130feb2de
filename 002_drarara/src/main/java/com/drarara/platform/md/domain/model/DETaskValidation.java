/*
 * Records, as a persistent object in table MTA_MD_DE_TASK_VALIDATION, that a data-entry task runs
 * one validation on a given trigger. The validation is named by its type plus a text name of up to
 * 255 characters, not by a reference to the rule. DETask.addDETaskValidation creates these
 * objects, filling the name from ModelUtils.validationName with the unique key, plug-in validator,
 * check constraint or attribute.
 */
package com.drarara.platform.md.domain.model;

import com.drarara.commons.mda.domainsubject.AbstractDomainSubject;
import com.drarara.commons.mda.metadata.MdaClass;
import com.drarara.commons.mda.metadata.MdaProp;
import com.drarara.commons.mda.metadata.MdaRef;
import com.drarara.commons.mda.metadata.RefDef.RefType;
import com.drarara.commons.mda.objmgr.ObjMgr;

/**
 * When a data-entry task runs a validation, identified by its type and name.
 */
@MdaClass(table = "MTA_MD_DE_TASK_VALIDATION")
public class DETaskValidation extends AbstractDomainSubject {

	/**
	 * Creates a new DETaskValidation in the given object manager, or rebuilds a loaded one.
	 */
	public DETaskValidation(final ObjMgr pObjMgr) {
		super(pObjMgr);
	}

	@MdaProp
	public ValidationType getValidationType() {
		return (ValidationType) get("validationType");
	}

	public void setValidationType(final ValidationType pValidationType) {
		set("validationType", pValidationType);
	}

	@MdaProp(length = 255)
	public String getValidationName() {
		return (String) get("validationName");
	}

	public void setValidationName(final String pValidationName) {
		set("validationName", pValidationName);
	}

	@MdaProp
	public DEWorkflowTaskTrigger getTrigger() {
		return (DEWorkflowTaskTrigger) get("trigger");
	}

	public void setTrigger(final DEWorkflowTaskTrigger pTrigger) {
		set("trigger", pTrigger);
	}

	@MdaRef(name = "DETaskHasValidations", type = RefType.OWNERSHIP_PROP, inverse = "DETaskValidations")
	public DETask getDETask() {
		return getRef("DETask");
	}

	/**
	 * Sets the owning task; DETask reads its validations back through getRefList on
	 * DETaskValidations, the name given as this reference's inverse.
	 */
	public void setDETask(final DETask pDETask) {
		setRef("DETask", pDETask);
	}
}
