/*
 * Displays the DDL script that would bring a data location's database schema up to its model
 * edition, and offers it as a file download. Nothing is computed at creation. A page-changing
 * listener registered in createControl calls updateComponentBeforeDisplayPage each time the wizard
 * is about to show this page, and it cancels the move if that fails. The computation runs blocking
 * with a progress monitor: it fetches the schema diff, resolves the data source to learn the
 * database type, and renders the diff as SQL into mDDLSQLText. Both the text widget and the
 * download callback read that field.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.datahub.admin.DataLocationAdminException;
import com.drarara.mdm.datahub.admin.DataLocationAdminExceptionLocalizer;
import com.drarara.mdm.datahub.admin.impl.DefaultDataLocationAdminService;
import com.drarara.mdm.runtime.model.dbschema.ddl.DBSchemaDDLFactory;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.dbschema.diffing.impl.DBSchemaDiff;
import com.drarara.platform.datasource.core.PlatformDataSourceUsage;
import com.drarara.platform.product.ApplicationContextImpl;
import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.repository.domain.repository.DataLocation;
import com.drarara.ui.commons.util.download.Download;
import com.drarara.ui.commons.util.download.DownloadCallback;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.commons.util.progress.SemProgressMonitorAdapter;
import com.drarara.ui.commons.util.widgets.DownloadWidgetFactory;
import com.drarara.ui.commons.util.wizards.RunnableWithProgressUtil;
import com.drarara.ui.platform.admin.i18n.Messages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.Locale;

import javax.sql.DataSource;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.IPageChangingListener;
import org.eclipse.jface.dialogs.PageChangingEvent;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ShowDDLPage extends WizardPage {

	private Text mDDLTextWidget;
	private Download mDownloadFile;
	private String mFileName;
	private String mDDLSQLText;
	private DataLocation dataLocation;
	private DBSchemaDiff mSchemaDiff;

	/**
	 * Instantiate a new ShowDDLPage.
	 * 
	 * @param pPageName the page name
	 */
	public ShowDDLPage(String pPageName, DataLocation dataLocation) {
		super(pPageName);
		this.dataLocation = dataLocation;
	}

	// ==[ Base class refinement ]==============================================
	/**
	 * Default 'createControl' implementation. It will create a Text widget
	 * ( {@link #mDDLTextWidget }) and a download widget ( {@link #mDownloadFile }).
	 */
	@Override
	public void createControl(Composite pParent) {
		((WizardDialog) this.getWizard().getContainer()).addPageChangingListener(new IPageChangingListener() {
			@Override
			public void handlePageChanging(final PageChangingEvent pEvent) {
				// Only transitions that target this page trigger the refresh; setting doit to
				// false keeps the wizard on its current page when the DDL could not be computed.
				if (pEvent.getTargetPage() == ShowDDLPage.this && ! updateComponentBeforeDisplayPage()) {
					// Cancel page change
					pEvent.doit = false;
				}
			}
		});

		// Container composite
		Composite container = new Composite(pParent, SWT.NONE);
		container.setLayout(new GridLayout(1, true));

		mDDLTextWidget = new Text(container, SWT.BORDER | SWT.MULTI);
		// Read-only so the shown script always matches the download, which reads mDDLSQLText
		// rather than the widget.
		mDDLTextWidget.setEditable(false);
		mDDLTextWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

		mDownloadFile = DownloadWidgetFactory.createDownloadLink(container);
		mDownloadFile.setDownloadCallback(new DownloadCallback() {

			@Override
			public void downloadFinished() {
				// Nothing
			}

			@Override
			public InputStream createInputStream() throws IOException {
				// Encodes the script as UTF-8 when the download starts, so it reflects the most
				// recently computed DDL.
				return new ByteArrayInputStream(mDDLSQLText.getBytes("UTF-8"));
			}

			@Override
			public String getFileName() {
				return mFileName;
			}
		});
		setControl(container);
		// The page is complete from the start; failures are stopped by the page-changing listener
		// instead.
		setPageComplete(true);
	}

	/**
	 * Called when the wizard is about to display this page.
	 * 
	 * @return <code>true</code> if page changing is valid <code>false</code>
	 *         otherwise.
	 */
	protected boolean updateComponentBeforeDisplayPage() {
		// Refresh download file name :
		mFileName = DefaultDataLocationAdminService.getPatchJobName(dataLocation);
		// The same patch job name serves as both the download file name and a parameter of the
		// link text.
		mDownloadFile.setText(
				Messages.getString("AbstractComputeAndShowDDLPage_Download", RWT.getLocale(), mFileName));

		// Reset the DDL Text :
		mDDLTextWidget.setText(""); //$NON-NLS-1$

		// The locale is captured here and passed into the runnable instead of calling
		// RWT.getLocale inside it.
		final Locale localLocale = RWT.getLocale();
		Throwable exc = RunnableWithProgressUtil.runBlocking(getShell(), new IRunnableWithProgress() {

			@Override
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				new SemProgressMonitorAdapter(monitor, localLocale);

				mSchemaDiff = ApplicationContextImpl.instance().getDataLocationAdminService()
						.getSchemaDiffForUpdate(dataLocation.getDataLocationName(), dataLocation.getModelEdition().getModelEditionId());

				monitor.subTask(Messages.getString("AbstractComputeAndShowDDLPage_GeneratingDDL", localLocale));

				DataSource dataLocationDatasource = CoreServicesLocator.instance().getPlatformDataSourceProvider()
						.getDataSource(PlatformDataSourceUsage.DATA_LOCATION, dataLocation.getPlatformDataSourceName());

				// The SQL dialect follows the database type detected from the live data source.
				DBType dbType = DBMeta.getMeta(dataLocationDatasource).getDBType();

				List<DDLStatement> stmts = DBSchemaDDLFactory.forDbType(dbType).buildModifySchemaDDL(mSchemaDiff);
				mDDLSQLText = DDLStatement.buildSqlScript(stmts);
			}
		});
		if (exc != null) {
			String message = null;
			int kind = IStatus.ERROR;
			// An admin exception is reported as a warning with a localized message, and its cause
			// rather than the wrapper becomes the detail; any other failure is an error with a
			// null message.
			if (exc instanceof DataLocationAdminException) {
				message = DataLocationAdminExceptionLocalizer.getLocalizedMessage((DataLocationAdminException) exc,
						RWT.getLocale(), (l, k, a) -> {
							return com.drarara.platform.md.i18n.Messages.getString(k, l, a);
						});
				exc = exc.getCause();
				kind = IStatus.WARNING;
			}
			EditorUtility.showError(kind, getShell(),
					Messages.getString("AbstractComputeAndShowDDLPage_Error", RWT.getLocale()), message, exc);
			// False makes the listener cancel the page change, so the user stays on the previous
			// page.
			return false;
		} else {
			// A script without text shows the already-compliant message with the model edition,
			// and the download link is hidden because there is nothing to save.
			if (!StringUtils.hasText(mDDLSQLText)) {
				mDDLTextWidget.setText(Messages.getString("AbstractComputeAndShowDDLPage_DBSchemaAlreadyCompliant",
						RWT.getLocale(), this.dataLocation.getModelEdition()));
				mDownloadFile.setVisible(false);
			} else {
				mDDLTextWidget.setText(mDDLSQLText);
				mDownloadFile.setVisible(true);
			}
		}
		return true;
	}

}
