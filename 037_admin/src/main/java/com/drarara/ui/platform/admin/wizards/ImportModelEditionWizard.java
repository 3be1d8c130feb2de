/*
 * Runs the model-edition import as a two-page JFace wizard. The constructor builds one
 * ModelEditionImportService from the repository realm, the model-design realm factory, the runtime
 * and build versions and core services, and shares it with both pages. It also records the user
 * under whom the import runs. Page 1 parses and validates the upload, and page 2 summarizes it.
 * performFinish imports page 1's parsed result in a blocking progress runnable, then refreshes the
 * data-editions navigator view.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.mda.MDAContext;
import com.drarara.commons.mda.core.MDADomainManager;
import com.drarara.commons.mda.metadata.MetaModel;
import com.drarara.mdm.infra.security.SecurityContextHolder;
import com.drarara.mdm.infra.security.UserAuth;
import com.drarara.mdm.runtime.RuntimeAPIVersion;
import com.drarara.platform.md.core.modeledition.impexp.IModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ModelEditionImportService;
import com.drarara.platform.md.core.modeledition.impexp.ParsedModelEditionImport;
import com.drarara.platform.md.core.workunit.ModelRealmFactory;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.core.workunit.RepositoryRealm;
import com.drarara.platform.repository.domain.repository.ModelEdition;
import com.drarara.platform.setup.GlobalVersions;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.AdminUIUtil;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.util.Locale;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Composite;

public class ImportModelEditionWizard extends Wizard {

	private final IModelEditionImportService mModelEditionImportService;
	private ImportModelEditionPage1 mImportPage1;
	/**
	 * Assigned by the callback registered in the constructor and read in performFinish as the user
	 * passed to importToDeployment.
	 */
	private UserAuth connectedUser;

	public ImportModelEditionWizard() {
		super();
		MDADomainManager mdaDomainManager = MDAContext.instance().getDomainManager();
		mModelEditionImportService = new ModelEditionImportService(mdaDomainManager.getRealm(RepositoryRealm.REALM_ID),
				(ModelRealmFactory) mdaDomainManager
						.getRealmFactory("com.drarara.mda.domain.modeldesign"), //$NON-NLS-1$
				RuntimeAPIVersion.getVersion(), GlobalVersions.buildVersion(),
				CoreServicesLocator.instance().getPlatformAuthorizationsProvider(),
				CoreServicesLocator.instance().getNextGenModelAccessService());
		// The user is taken from the security context inside a runnable handed to
		// RWT.requestThreadExec, rather than read directly in the constructor.
		RWT.requestThreadExec(() -> connectedUser = SecurityContextHolder.getSecurityContext().getUserAuth());
		MetaModel metaModel = MDAContext.instance().getDomainManager().getMetadata(ModelEdition.class).getMetaModel();
		setWindowTitle(
				Messages.getString("Wizards_ImportTitle", RWT.getLocale(), //$NON-NLS-1$
						metaModel.getClassPluralLabel(ModelEdition.class, RWT.getLocale())));
		// Needed because performFinish runs the import with a progress monitor inside the wizard
		// container.
		setNeedsProgressMonitor(true);
	}

	@Override
	public void addPages() {
		super.addPages();

		mImportPage1 = new ImportModelEditionPage1(mModelEditionImportService);
		addPage(mImportPage1);
		// Page 2 receives page 1 so it can read the import info that page 1 stores.
		ImportModelEditionPage2 importPage2 = new ImportModelEditionPage2(mModelEditionImportService, mImportPage1);
		addPage(importPage2);
	}

	/**
	 * Do not reserve space for the progress monitor.
	 */
	@Override
	public void createPageControls(Composite pPageContainer) {
		super.createPageControls(pPageContainer);
		RunnableWithProgressUtil.setProgressMonitorSpaceReserved(pPageContainer.getShell(), false);
	}

	@Override
	public boolean canFinish() {
		// Finish is enabled as soon as page 1 has a valid parse, so the summary page does not have
		// to be visited.
		return mImportPage1.isReady();
	}

	@Override
	public boolean performFinish() {
		try {
			Locale locale = RWT.getLocale();
			final ParsedModelEditionImport parsedImport = mImportPage1.getParsedImport();

			// Without a successful parse there is nothing to import; returning false keeps the
			// wizard open.
			if (parsedImport == null) {
				return false;
			}

			// A non-null result is treated as the import's failure.
			final Throwable importException = RunnableWithProgressUtil.runBlockingInWizard(getContainer(),
					mImportPage1,
					Messages.getString("ImportModelEditionWizard_ProgressJob", locale), //$NON-NLS-1$
					pMonitor -> mModelEditionImportService.importToDeployment(parsedImport, connectedUser));
			// On failure the error is reported, false keeps the wizard open, and the navigator is
			// not refreshed.
			if (importException != null) {
				EditorUtility.handleUnexpectedException(this.getShell(), importException);
				return false;
			}
			AdminUIUtil.getDataEditionsNavigatorView().refresh();
			return true;
		} catch (RuntimeException e) {
			EditorUtility.handleUnexpectedException(this.getShell(), e);
			return false;
		}
	}

	@Override
	public boolean performCancel() {
		return true;
	}
}
