/*
 * Wizard create action with owner type TableView, child type TableAttribute and wizard
 * TableAttributeListWizard. It shares owner and child types with NewTableAttributeWizAction and
 * differs from it only in the wizard class returned.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.TableAttribute;
import com.drarara.platform.md.domain.model.TableView;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.TableAttributeListWizard;

public class NewTableAttributeListWizAction extends AbstractWizCreateAction {

	protected Class<? extends IDomainSubject> getOwnerClass() {
		return TableView.class;
	}

	protected Class<? extends IDomainSubject> getChildClass() {
		return TableAttribute.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return TableAttributeListWizard.class;
	}

}
