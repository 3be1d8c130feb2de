/*
 * Moves a search parameter down among the parameters of its search form. The constructor fixes
 * DOWN and only SearchParameter is accepted. posInForm is both read and written as the ordering
 * key.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.platform.md.domain.model.SearchParameter;
import com.drarara.ui.commons.mda.actions.AbstractReorderingAction;

import java.util.Collection;

public class MoveDownSearchParameterAction extends AbstractReorderingAction<SearchParameter> {

	public MoveDownSearchParameterAction() {
		super(MoveType.DOWN);
	}

	public Class<?>[] getAcceptedClasses() {
		return new Class<?>[] { SearchParameter.class };
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected int getSubjectPosition(final SearchParameter pSubject) {
		// The ordering key is posInForm, and setSubjectPosition writes that same property.
		return pSubject.getPosInForm();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#setSubjectPosition(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject, int)
	 */
	@Override
	protected void setSubjectPosition(final SearchParameter pSubject, final int pNewPosition) {
		pSubject.setPosInForm(pNewPosition);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.drarara.ui.commons.mda.actions.AbstractReorderingAction#getAllSubjects(com.drarara.commons.mda.domainsubject.
	 * IDomainSubject)
	 */
	@Override
	protected Collection<? extends SearchParameter> getAllSubjects(final SearchParameter pSubjectToMove) {
		// The siblings are all parameters of the owning search form. A parameter whose
		// getSearchForm() returns null makes this call throw a NullPointerException.
		return pSubjectToMove.getSearchForm().getSearchParameters();
	}
}
