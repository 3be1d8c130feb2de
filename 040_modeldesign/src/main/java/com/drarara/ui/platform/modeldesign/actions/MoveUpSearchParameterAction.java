/*
 * Moves a search parameter up within its search form. The base reordering action reads and writes
 * the parameter's position in the form through the two hooks. It takes the sibling parameters from
 * the owning search form.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

/**
 * Move Up action strategy for {@link SearchParameter} based objects.
 */
public class MoveUpSearchParameterAction extends AbstractReorderingAction<SearchParameter> {

	/**
	 * Default constructor.
	 */
	public MoveUpSearchParameterAction() {
		super(MoveType.UP);
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { SearchParameter.class };
	}

	@Override
	protected int getSubjectPosition(SearchParameter pSubject) {
		return pSubject.getPosInForm();
	}

	@Override
	protected void setSubjectPosition(SearchParameter pSubject, int pNewPosition) {
		pSubject.setPosInForm(pNewPosition);
	}

	@Override
	protected Collection<? extends SearchParameter> getAllSubjects(SearchParameter pSubjectToMove) {
		// The siblings are every parameter of this parameter's own search form, so reordering
		// stays within one form.
		return pSubjectToMove.getSearchForm().getSearchParameters();
	}

}
