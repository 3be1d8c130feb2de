/*
 * Removes request inputs by detaching each one from its owning RestClient; every other part of the
 * removal flow is inherited unchanged from AbstractPojoRemoveAction.
 */
package com.drarara.ui.platform.admin.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.repository.domain.repository.RequestInput;
import com.drarara.platform.repository.domain.repository.RestClient;
import com.drarara.ui.commons.mda.actions.AbstractPojoRemoveAction;

/**
 * RequestInput deletion action
 */
public class RemoveRequestInputAction extends AbstractPojoRemoveAction {


	public RemoveRequestInputAction() {
		super();
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		return new Class[] { RequestInput.class };
	}

	@Override
	public void removeDomainSubject(final IDomainSubject owner, final IDomainSubject objectToRemove) {
		// The owner is cast to RestClient without a check, so each request input is assumed to
		// belong to a REST client.
		final RestClient restClient = (RestClient) owner;
		restClient.removeRequestInput((RequestInput) objectToRemove);
	}

}
