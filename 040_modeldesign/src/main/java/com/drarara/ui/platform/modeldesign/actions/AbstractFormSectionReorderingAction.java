/*
 * Reorders form content on two levels through one action. Form sections move by flow position
 * among the sections of their form view, and form attributes move by flow position among the
 * attributes of their section. Each hook dispatches on the subject's type, so a section is ordered
 * only among sections and an attribute only among its own section's attributes.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.FormAttribute;
import com.drarara.platform.md.domain.model.FormSection;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;
import java.util.Collections;

/**
 * Action used to reorder the selected {@link FormSection} and {@link FormAttribute}
 *
 */
public  abstract class AbstractFormSectionReorderingAction extends AbstractReorderingAction<IDomainSubject> {

	/**
	 * Creates a new action
	 *
	 * @param pMoveType
	 *            the move type
	 */
	public AbstractFormSectionReorderingAction(MoveType pMoveType) {
		super(pMoveType);
	}

	@Override
	protected int getSubjectPosition(IDomainSubject pSubject) {
		if(pSubject instanceof FormSection){
			return ((FormSection) pSubject).getFlowPosition();
		}else if(pSubject instanceof FormAttribute){
			return ((FormAttribute) pSubject).getFlowPosition();
		}
		// Subjects that are neither sections nor attributes report position 0, and
		// setSubjectPosition leaves them unchanged.
		return 0;
	}

	@Override
	protected void setSubjectPosition(IDomainSubject pSubject, int pNewPosition) {
		if(pSubject instanceof FormSection){
			 ((FormSection) pSubject).setFlowPosition(pNewPosition);
		}else if(pSubject instanceof FormAttribute){
			((FormAttribute) pSubject).setFlowPosition(pNewPosition);
		}
	}

	@Override
	protected Collection<? extends IDomainSubject> getAllSubjects(IDomainSubject pSubject) {
		if(pSubject instanceof FormSection){
			return ((FormSection) pSubject).getFormView().getFormSections();
		}else if(pSubject instanceof FormAttribute){
			return ((FormAttribute) pSubject).getFormSection().getAttributes();
		}
		// Any other subject gets an empty, raw-typed set of siblings.
		return Collections.EMPTY_SET;
	}

	@Override
	public Class<?>[] getAcceptedClasses(){
		return new Class[]{
				FormSection.class,
				FormAttribute.class
			};
	}

}
