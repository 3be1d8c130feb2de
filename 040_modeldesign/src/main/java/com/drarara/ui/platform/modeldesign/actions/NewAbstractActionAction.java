/*
 * Creates an application action under an application by opening the application-action wizard. The
 * wizard-create base action reads the wizard class, the child type to create and the owner type
 * from three hooks. The accepted classes are the abstract action type and the concrete action
 * subclasses. The action is enabled as soon as anything is selected.
 */
package com.drarara.ui.platform.modeldesign.actions;

import com.drarara.commons.mda.domainsubject.IDomainSubject;
import com.drarara.platform.md.domain.model.AbstractAppAction;
import com.drarara.platform.md.domain.model.Application;
import com.drarara.platform.md.domain.model.BrowseBusinessViewAction;
import com.drarara.platform.md.domain.model.DeleteAction;
import com.drarara.platform.md.domain.model.FolderAction;
import com.drarara.platform.md.domain.model.GlobalSearchAction;
import com.drarara.platform.md.domain.model.MyTasksAction;
import com.drarara.platform.md.domain.model.OpenDashboardAction;
import com.drarara.platform.md.domain.model.OpenDocumentationAction;
import com.drarara.platform.md.domain.model.StartWorkflowAction;
import com.drarara.platform.md.domain.model.UrlAction;
import com.drarara.platform.md.domain.model.ViewProfileAction;
import com.drarara.ui.commons.mda.actions.AbstractWizCreateAction;
import com.drarara.ui.commons.mda.wizards.AbstractDomainWizard;
import com.drarara.ui.commons.util.old.actions.ActionSelection;
import com.drarara.ui.platform.modeldesign.wizards.AbstractAppActionWizard;

/**
 * <p>
 * Create an application action in the application design.
 * </p>
 */
public class NewAbstractActionAction extends AbstractWizCreateAction {

	@Override
	public Class<? extends AbstractDomainWizard<?>> getWizardClass() {
		// The wizard is built for the abstract action type, so this one wizard serves all the
		// concrete action kinds listed below.
		return AbstractAppActionWizard.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getChildClass() {
		// The child type is abstract, which lets the created action be any of the concrete
		// subclasses.
		return AbstractAppAction.class;
	}

	@Override
	protected Class<? extends IDomainSubject> getOwnerClass() {
		return Application.class;
	}

	@Override
	public Class<?>[] getAcceptedClasses() {
		// Lists the abstract action type and each concrete action subclass named here, so a
		// selection of any of these types is accepted.
		return new Class[] { AbstractAppAction.class, BrowseBusinessViewAction.class, FolderAction.class,
				GlobalSearchAction.class, MyTasksAction.class, UrlAction.class, ViewProfileAction.class,
				DeleteAction.class, OpenDashboardAction.class, OpenDocumentationAction.class,
				StartWorkflowAction.class};
	}

	@Override
	protected boolean internalIsActionEnabled(final ActionSelection pActionSelection) {
		// The action is enabled when at least one element is selected, whatever its type. An empty
		// selection disables it.
		if (pActionSelection.getElements().length > 0) {
			return true;
		} else {
			return false;
		}
	}

}
