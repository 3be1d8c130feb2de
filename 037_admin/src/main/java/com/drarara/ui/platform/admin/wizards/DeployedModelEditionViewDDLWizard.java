/*
 * Computes the create-DDL for a deployed model edition's required schema and shows it on a single
 * page. setDeployedModelEdition must be called before addPages. It resolves the data source,
 * builds the schema helper and runs a progress dialog that fills mDDLSQLText, which addPages then
 * hands to the page. Finishing performs no work beyond closing the wizard.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.mdm.runtime.model.dbschema.IDBSchema;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.platform.admin.i18n.Messages;
import com.drarara.platform.product.ApplicationContext;
import com.drarara.platform.product.CoreServicesLocator;

import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.rap.rwt.RWT;

/**
 * Wizard to display the DDL statements required to create a DeployedModelEdition schema.
 */
public class DeployedModelEditionViewDDLWizard extends Wizard {

	/** The DME */
    private DeployedModelEdition mDME;
	/** The wizard page */
	private DeployedModelEditionViewDDLPage mPage;

	private DataLocation mDataLocation;

	private DataSource mDataSource;

	private DataLocationDBSchemaHelper mDataLocationHelper;

	/**
	 * Written by the runnable in setDeployedModelEdition and read by addPages, which depends on
	 * that order.
	 */
	protected String mDDLSQLText;

	/**
	 * {@inheritDoc}
	 */
	public void addPages() {
		super.addPages();
	   	// Needs mDME and mDDLSQLText, so setDeployedModelEdition must already have run.
	   	mPage = new DeployedModelEditionViewDDLPage(mDME.getModelEdition(), mDDLSQLText);
	   	addPage(mPage);
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean performFinish() {
		return true;
	}

	public void setDeployedModelEdition(DeployedModelEdition pDME) {
		this.mDME = pDME;
		final Locale locale = RWT.getLocale();

		setWindowTitle(Messages.getString("DeployedModelEditionViewDDLWizard_Title", locale, mDME.getModelEdition().getDisplayName())); //$NON-NLS-1$
		mDataLocation = mDME.getDataLocation();
		mDataSource = null;
    	try {
			// A NamingException is rethrown unchecked with a localized message naming the data
			// source and the location.
			mDataSource = CoreServicesLocator.instance().getDataSourceProvider().getDataSource(mDataLocation.getDataSourceName());
		} catch (NamingException e) {
			throw new RuntimeException(Messages.getString("Wizards_DataSourceError", locale, mDataLocation.getDataSourceName(), mDataLocation)); //$NON-NLS-1$
		}
		mDataLocationHelper = new DataLocationDBSchemaHelper(mDataLocation, mDataSource, ApplicationContext.instance().getRuntimeGenerationService());

		IRunnableWithProgress runnable = new IRunnableWithProgress() {
			public void run(IProgressMonitor pMonitor) throws InvocationTargetException, InterruptedException {

				final IDBSchema requiredSchema = mDataLocationHelper.getModelEditionRequiredSchema(mDME.getModelEdition(), new SemProgressMonitorAdapter(pMonitor, locale));

				// The DDL dialect follows the database type reported by the helper's database
				// metadata.
				IDDLFactory factory = DDLFactoryUtil.getDDLFactory(mDataLocationHelper.getDBMeta().getDBType());

				List<DDLStatement> stmts = DDLFactoryUtil.getCreateDDLStmts(factory, requiredSchema);

				// The create statements for the required schema are joined into one SQL text for
				// display and download.
				mDDLSQLText = DDLFactoryUtil.getAsSQLText(stmts);
			}
		};
		ProgressMonitorDialog dialog = new ProgressMonitorDialog(getShell());
		try {
			// Runs forked and not cancelable; any failure, including one raised by the runnable,
			// is rethrown wrapped in a RuntimeException.
			dialog.run(true, false, runnable);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}
}
