/*
 * Builds a wizard page that, each time the dialog is about to show it, works out the schema
 * difference for the deployed model edition and the DDL needed to apply it. The page shows that
 * DDL in a read-only text box and offers it as a downloadable SQL file. A page-changing listener
 * starts the computation and cancels the page change if it fails. Subclasses give the file name
 * and the schema helper, and can read the resulting diff and SQL text through the protected
 * getters.
 */
package com.drarara.ui.platform.admin.wizards;

import com.drarara.commons.util.lang.StringUtils;
import com.drarara.mdm.runtime.model.dbschema.diffing.IDBSchemaDiff;
import com.drarara.mdm.runtime.model.ddl.DDLFactoryUtil;
import com.drarara.mdm.runtime.model.ddl.DDLStatement;
import com.drarara.mdm.runtime.model.ddl.IDDLFactory;
import com.drarara.platform.md.core.dataedition.DataLocationDBSchemaHelper;
import com.drarara.platform.repository.domain.repository.DeployedModelEdition;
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

import org.eclipse.core.runtime.IProgressMonitor;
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

public abstract class AbstractComputeAndShowDDLPage extends WizardPage {

  private Text mDDLTextWidget;

  private Download mDownloadFile;

  /**
   * Set on each page entry from getDDLFileName and read by the download callback when the user
   * downloads.
   */
  private String mFileName;

  /**
   * Written inside the blocking runnable and read later by the download callback and
   * getDDLSQLText; it stays null until the first computation succeeds.
   */
  private String mDDLSQLText;

  private DeployedModelEdition mDME;

  private IDBSchemaDiff mSchemaDiff;

  public AbstractComputeAndShowDDLPage(String pPageName, DeployedModelEdition pDME) {
    super(pPageName);
    mDME = pDME;
  }

  /**
   * Create contents of the wizard page.
   * 
   * @param parent parent composite
   */
  public void createControl(Composite parent) {
    // The cast assumes the page is hosted in a WizardDialog; any other container throws
    // ClassCastException here.
    WizardDialog wizardDialog = ((WizardDialog) getWizard().getContainer());
    wizardDialog.addPageChangingListener(new IPageChangingListener() {

      @Override
      public void handlePageChanging(PageChangingEvent pEvent) {
        // The listener sees every page change in the dialog but acts only when this page is the
        // target, so the DDL is recomputed on each entry; clearing doit keeps the dialog on the
        // current page.
        if (pEvent.getTargetPage() == AbstractComputeAndShowDDLPage.this
            && !updateComponentBeforeDisplayPage()) {
          pEvent.doit = false;
        }
      }
    });
    Composite container = new Composite(parent, SWT.NONE);
    container.setLayout(new GridLayout(1, true));

    mDDLTextWidget = new Text(container, SWT.BORDER | SWT.MULTI);
    mDDLTextWidget.setEditable(false);
    mDDLTextWidget.setLayoutData(new GridData(GridData.FILL_BOTH));

    mDownloadFile = DownloadWidgetFactory.createDownloadWidget(container, true);
    mDownloadFile.setDownloadCallback(new DownloadCallback() {

      @Override
      public InputStream createInputStream() throws IOException {
        // The download widget is visible only when the SQL text is non-empty, so the callback
        // reads text from the last successful computation.
        return new ByteArrayInputStream(mDDLSQLText.getBytes("UTF-8"));
      }

      @Override
      public String getFileName() {
        return mFileName;
      }

      @Override
      public void downloadFinished() {
      }
    });

    setControl(container);
    // The page counts as complete from the start; a failed computation is handled by cancelling
    // navigation, not by this flag.
    setPageComplete(true);

  }

  /**
   * Returns the name of the SQL file offered for download.
   * 
   * @return the DDL file name
   */
  protected abstract String getDDLFileName();

  /**
   * Returns false only when the background computation throws; the caller uses that to cancel the
   * page change.
   */
  protected boolean updateComponentBeforeDisplayPage() {
    final DeployedModelEdition dme = mDME;
    mFileName = getDDLFileName();
    mDownloadFile.setText(Messages.getString("AbstractComputeAndShowDDLPage_Download",
        RWT.getLocale(), mFileName));
    mDDLTextWidget.setText("");
    // The locale is captured before the runnable starts, so the progress monitor and subtask
    // messages use the same locale as the page.
    final Locale localLocale = RWT.getLocale();
    Throwable exc = RunnableWithProgressUtil.runBlocking(getShell(), new IRunnableWithProgress() {

      @Override
      public void run(final IProgressMonitor monitor)
          throws InvocationTargetException, InterruptedException {
        SemProgressMonitorAdapter semMonitor = new SemProgressMonitorAdapter(monitor, localLocale);
        // The diff is stored in a field before the DDL is generated, so getSchemaDiff returns it
        // even if a later step throws.
        mSchemaDiff =
            getDataLocationHelper().getSchemaDiffForUpdate(dme.getModelEdition(), semMonitor);
        monitor
            .subTask(Messages.getString("AbstractComputeAndShowDDLPage_GeneratingDDL", localLocale));
        // The DDL dialect follows the database type reported by the helper's DB metadata.
        IDDLFactory ddlFactory = DDLFactoryUtil.getDDLFactory(
            getDataLocationHelper().getDBMeta().getDBType());
        List<DDLStatement> stmts = DDLFactoryUtil.getModifyDDLStmts(ddlFactory, mSchemaDiff);
        mDDLSQLText = DDLFactoryUtil.getAsSQLText(stmts);
      }
    });

    // runBlocking returns the failure instead of throwing it; any non-null value means no usable
    // DDL was produced.
    if (exc != null) {
      EditorUtility.handleException(getShell(), Messages
          .getString("AbstractComputeAndShowDDLPage_Error", RWT.getLocale()), exc);
      return false;
    } else {
      // No DDL text means the schema already matches, so a message is shown in place of SQL and
      // the download is hidden.
      if (!StringUtils.hasText(mDDLSQLText)) {
        mDDLTextWidget.setText(Messages.getString(
            "AbstractComputeAndShowDDLPage_DBSchemaAlreadyCompliant", RWT.getLocale(), mDME));
        mDownloadFile.setVisible(false);
      } else {
        mDDLTextWidget.setText(mDDLSQLText);
        mDownloadFile.setVisible(true);
      }
    }
    return true;
  }

  protected abstract DataLocationDBSchemaHelper getDataLocationHelper();

  protected String getDDLSQLText() {
    return mDDLSQLText;
  }

  protected DeployedModelEdition getDME() {
    return mDME;
  }

  protected IDBSchemaDiff getSchemaDiff() {
    return mSchemaDiff;
  }
}
