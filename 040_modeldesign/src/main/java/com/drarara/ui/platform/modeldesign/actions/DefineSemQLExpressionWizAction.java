/*
 * Supplies the shared wizard-based create action with its three settings: it creates a
 * SemQLEnricherExpression, under a SemQLEnricher owner, through the DefineSemQLExpressionsWizard.
 * The inherited create logic reads these three hooks.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.SemQLEnricher;
import com.drarara.platform.md.domain.model.SemQLEnricherExpression;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineSemQLExpressionsWizard;

public class DefineSemQLExpressionWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return SemQLEnricherExpression.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return SemQLEnricher.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineSemQLExpressionsWizard.class;
	}
}
