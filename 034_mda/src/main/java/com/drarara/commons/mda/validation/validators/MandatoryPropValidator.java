package com.drarara.commons.mda.validation.validators;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.MdaPropertyHandle;
import com.drarara.commons.mda.metadata.PropDef;
import com.drarara.commons.mda.metadata.RefDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.MDAValidationMessage;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.IValidator;
import com.drarara.commons.validation.Severity;
import com.drarara.commons.validation.ValidationReport;

/**
 * Reports an error when a mandatory property or reference of an object is not set (a blank
 * string counts as not set). An object is owned when any of its ownership references is set.
 */
public class MandatoryPropValidator implements IValidator {

	private final PropDef mPropDef;
	private final RefDef mRefDef;

	/**
	 * Exactly one of mPropDef and mRefDef is set, depending on the constructor.
	 */
	public MandatoryPropValidator(PropDef pPropDef) {
		mPropDef = pPropDef;
		mRefDef = null;
	}

	public MandatoryPropValidator(RefDef pRefDef) {
		mPropDef = null;
		mRefDef = pRefDef;
	}

	/**
	 * @return the bean name of the checked property or reference
	 */
	public String getPropertyName() {
		return mPropDef != null ? mPropDef.getName() : mRefDef.getBeanToRefName();
	}

	@Override
	public ValidationReport validate(Object pObjectToValidate, IValidationContext pValidationContext) {
		IDomainSubject subject = (IDomainSubject) pObjectToValidate;
		ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(subject);
		// The value is read by bean name. For a reference, this is the to-one side.
		Object value = objMgr.getPropertyValue(subject, getPropertyName());
		// This applies only to ownership references: an unset one passes when the subject has any
		// owner.
		if (value == null && mRefDef != null && mRefDef.isOwnership()) {
			// a class with several owners (getOwnershipRefDefs) needs one of them
			value = subject.getOwner();
		}
		// A blank string such as "  " counts as missing. Other empty values, such as an empty
		// collection, pass.
		if (value == null || (value instanceof String && ((String) value).trim().isEmpty())) {
			// The handle uses the subject's runtime class, which can be a subclass of the
			// declaring class.
			MdaPropertyHandle handle = MdaPropertyHandle.create(subject.getClass(), getPropertyName());
			return new ValidationReport(new MDAValidationMessage(subject, Severity.ERROR, "MandatoryPropValidator_Missing", //$NON-NLS-1$
					objMgr.getMetaModel(), handle));
		}
		// An empty report means the value is present.
		return new ValidationReport();
	}
}
