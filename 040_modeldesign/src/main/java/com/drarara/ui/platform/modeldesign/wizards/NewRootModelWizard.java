/*
 * Creates a new root model and its first edition through a one-page workbench wizard. addPages
 * opens a temporary repository work unit and builds a RootModel in it for the page to edit.
 * performFinish reads that model's name, label and description and asks a model edition manager to
 * create the root edition and its branch. It then opens the edition and closes the temporary work
 * unit, while performCancel only closes the work unit. addPages must therefore run before either
 * finish or cancel, since both use the work unit it creates.
 */
package com.drarara.ui.platform.modeldesign.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.workunit.IWorkUnit;
import com.drarara.platform.md.core.modeledition.IModelEditionMgr;
import com.drarara.platform.md.core.modeledition.ModelEditionMgr;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.repository.domain.repository.RootModel;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.modeldesign.i18n.Messages;
import com.drarara.ui.platform.modeldesign.views.ModelWorkbenchUtil;
import com.drarara.ui.platform.product.SessionContext;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class NewRootModelWizard extends Wizard implements IWorkbenchWizard,
		INewWizard {

	private IWorkUnit mTemporaryWorkUnit;
	private NewModelPage mNewModelPage;
	private RootModel mTemporaryRootModel;

	public NewRootModelWizard() {
		setWindowTitle(Messages.getString("NewRootModelWizard_Title", RWT.getLocale()));
	}

	@Override
	public void addPages() {
		// The work unit is created only when pages are built, and this same instance is the one
		// that finish and cancel close.
		mTemporaryWorkUnit = SessionContext.instance()
				.createRepositoryWorkUnit(null);
		// The root model acts as a form holder inside the temporary work unit's object manager;
		// performFinish only reads its name, label and description from it.
		mTemporaryRootModel = new RootModel(mTemporaryWorkUnit.getObjMgr());
		mTemporaryRootModel.setAutoCalc(true);
		mNewModelPage = new NewModelPage(mTemporaryWorkUnit,
				mTemporaryRootModel);
		addPage(mNewModelPage);
		super.addPages();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performCancel()
	 */
	@Override
	public boolean performCancel() {
		// Closes the temporary work unit so it is not left open after the dialog goes away;
		// returning true lets the dialog close.
		SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.wizard.Wizard#performFinish()
	 */
	@Override
	public boolean performFinish() {
		try {
			SessionContext userSession = SessionContext.instance();

			// A fresh manager is assembled for this one call from the domain manager and the core
			// services located through CoreServicesLocator.
			IModelEditionMgr mgr = new ModelEditionMgr(
					MDAContext.instance().getDomainManager(),
					CoreServicesLocator.instance()
							.getComponentRegistryService(),
					CoreServicesLocator.instance().getDashboardDomainService(),
					CoreServicesLocator.instance()
							.getNextGenModelAccessService(),
					CoreServicesLocator.instance()
							.getNextGenModelValidationService(),
					CoreServicesLocator.instance().getPurgeService());
			// The branch name and label are the model's values with a localized suffix appended,
			// while the branch description puts its localized text before the label.
			String branchName = mTemporaryRootModel.getName() + Messages.getString("NewRootModelWizard_RootBranchNameSuffix", RWT.getLocale());
			String branchLabel = mTemporaryRootModel.getLabel() + Messages.getString("NewRootModelWizard_RootBranchLabelSuffix", RWT.getLocale());
			String branchDescription = Messages.getString("NewRootModelWizard_RootBranhcDescription", RWT.getLocale()) + mTemporaryRootModel.getLabel();
			ModelEdition edition = mgr.createRootModelEdition(
					mTemporaryRootModel.getName(),
					mTemporaryRootModel.getLabel(),
					mTemporaryRootModel.getDescription(),
					branchName,
					branchLabel,
					branchDescription,
					userSession.getCurrentUser());
			// The edition is opened before the work unit is closed, so the temporary model's
			// values have already been copied into the edition.
			ModelWorkbenchUtil.openModelEdition(edition, true);
			SessionContext.instance().closeWorkUnit(mTemporaryWorkUnit);
			return true;
		} catch (Exception exception) {
			// Any exception from building the manager, creating the edition or opening it is
			// reported here, and returning false keeps the dialog open.
			EditorUtility.handleException(
					getShell(),
					Messages.getString("NewRootModelWizard_Error", RWT.getLocale()),
					exception);
			return false;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench,
	 * org.eclipse.jface.viewers.IStructuredSelection)
	 */
	@Override
	public void init(IWorkbench pWorkbench, IStructuredSelection pSelection) {
	}
}
