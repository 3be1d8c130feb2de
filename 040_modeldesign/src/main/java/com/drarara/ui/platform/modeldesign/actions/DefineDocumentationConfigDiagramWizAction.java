/*
 * Configures the inherited wizard-driven create action for documentation config diagrams. The
 * owner is DocumentationConfig, the child is DocumentationConfigDiagram, and the wizard is
 * DefineDocumentationConfigDiagramsWizard, which is the plural-named wizard class.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.DocumentationConfig;
import com.drarara.platform.md.domain.model.DocumentationConfigDiagram;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.platform.modeldesign.wizards.DefineDocumentationConfigDiagramsWizard;

public class DefineDocumentationConfigDiagramWizAction extends AbstractWizCreateAction {

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		return DocumentationConfigDiagram.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return DocumentationConfig.class;
	}

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		return DefineDocumentationConfigDiagramsWizard.class;
	}

}
