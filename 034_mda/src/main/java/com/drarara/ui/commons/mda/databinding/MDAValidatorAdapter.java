/*
 * Adapts the domain model's UI-scope validators for one property or reference of one domain
 * subject to the JFace validator interface. The constructor picks the validators from the
 * validation registry by the subject's class and the component's property name or reference name.
 * Validation ignores the value it is given, validates the subject as it currently is, and maps the
 * report to a status of the most serious kind found.
 */
package com.drarara.ui.commons.mda.databinding;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.IMDADomainMetadata;
import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.commons.mda.metadata.ui.UIComponentDef;
import com.drarara.commons.mda.metadata.ui.UIPropComponentDef;
import com.drarara.commons.mda.metadata.ui.UIRefComponentDef;
import com.drarara.commons.mda.objmgr.ObjMgr;
import com.drarara.commons.mda.objmgr.ObjMgrUtil;
import com.drarara.commons.mda.validation.Scope;
import com.drarara.commons.util.lang.Assert;
import com.drarara.commons.validation.IValidationContext;
import com.drarara.commons.validation.ValidationReport;
import com.drarara.commons.validation.ValidationUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.rap.rwt.RWT;

public final class MDAValidatorAdapter implements IValidator {
	
	private IDomainSubject mDomainSubject;
	private List<com.drarara.commons.validation.IValidator> mMDAValidators;
	private UIComponentDef mUIComponentDef;
	
	public MDAValidatorAdapter(IDomainSubject pDomainSubject, UIComponentDef pUIComponentDef, IMDADomainMetadata pMDADomainMetadata) {
		Assert.assertArgumentNotNull(pDomainSubject, "pDomainSubject");
		Assert.assertArgumentNotNull(pMDADomainMetadata, "pMDADomainMetadata");
		Assert.assertArgumentNotNull(pUIComponentDef, "pUIComponentDef");
		this.mDomainSubject = pDomainSubject;
		this.mUIComponentDef = pUIComponentDef;
		
		// Any component def that is not a UIPropComponentDef is cast to UIRefComponentDef, so
		// other kinds fail with a ClassCastException.
		if(mUIComponentDef instanceof UIPropComponentDef) {
			if(((UIPropComponentDef) mUIComponentDef).getPropDef() == null) {
				// With no property def the list is empty, and validation then always reports OK.
				this.mMDAValidators = Collections.emptyList();
			}
			else {
				this.mMDAValidators = pMDADomainMetadata.getValidationRegistry().getPropValidators(mDomainSubject.getClass(), ((UIPropComponentDef) mUIComponentDef).getPropDef().getName(), Scope.UI);
			}
		}
		else {
			if(((UIRefComponentDef) mUIComponentDef).getRefDef() == null) {
				// With no reference def the list is likewise empty, and validation then always
				// reports OK.
				this.mMDAValidators = Collections.emptyList();
			}
			else {
				this.mMDAValidators = pMDADomainMetadata.getValidationRegistry().getRefValidators(mDomainSubject.getClass(), ((UIRefComponentDef) mUIComponentDef).getRefDef().getRefName(), Scope.UI);
			}
		}
	}

	/**
	 * pValue is unused, so the result reflects the subject's current state rather than the value
	 * being converted.
	 */
	public IStatus validate(Object pValue) {
		return validateSubjectProperty();
	}	

	public IStatus validateSubjectProperty() {
		final ObjMgr objMgr = ObjMgrUtil.getObjMgrHack(mDomainSubject);
		// A new context is built on each call, on the subject's object manager and limited to the
		// UI scope.
		final IValidationContext validationContext = MDAContext.instance().getDomainManager().createValidationContext(objMgr, Arrays.asList(Scope.UI));
		final ValidationReport report = new ValidationReport();
		ValidationUtil.validate(mDomainSubject, mMDAValidators, report, validationContext);
		
		// Errors outrank warnings, and warnings outrank infos; only the messages of the winning
		// kind are formatted, in the session locale.
		if(report.getErrorsCount() > 0) {
			return ValidationStatus.error(ValidationReport.formatMessages(report.getErrorMessages(), RWT.getLocale()));
		}
		else if(report.getWarningsCount() > 0) {
			return ValidationStatus.warning(ValidationReport.formatMessages(report.getWarningMessages(), RWT.getLocale()));
		}
		else if(report.getInfosCount() > 0) {
			return ValidationStatus.info(ValidationReport.formatMessages(report.getInfoMessages(), RWT.getLocale()));
		}	
		else {
			return ValidationStatus.ok();
		}
	}

	public UIComponentDef getUIComponentDef() {
		return mUIComponentDef;
	}	
	
	public IDomainSubject getSubject() {
		return mDomainSubject;
	}

}
