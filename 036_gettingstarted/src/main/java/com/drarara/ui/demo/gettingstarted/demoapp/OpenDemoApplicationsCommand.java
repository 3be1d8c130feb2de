/*
 * Runs when the demo-applications command fires. It resolves the demo source datasource by its
 * JNDI name and runs the dialect's validation query against it. If the sample tables are missing,
 * it creates them and their data, then opens the data administration perspective and the demo
 * application editor. Each check can end the command early with a warning, an error or a declined
 * confirmation, and nothing after that point runs. Other exceptions raised in these steps are
 * caught at the end and shown through the editor utility's exception dialog.
 */
package com.drarara.ui.demo.gettingstarted.demoapp;

import com.drarara.commons.sql.ITransactionCallback;
import com.drarara.commons.sql.SQLUtils;
import com.drarara.commons.sql.exception.SQLCoreException;
import com.drarara.commons.sql.meta.DBMeta;
import com.drarara.commons.util.i18n.ExceptionUtil;
import com.drarara.demo.gettingstarted.SourceAppBuilder;
import com.drarara.platform.infra.ProviderFactoryLoader;
import com.drarara.ui.commons.util.editors.EditorUtility;
import com.drarara.ui.platform.product.PerspectiveHelper;
import com.drarara.ui.demo.gettingstarted.i18n.Messages;

import java.sql.Connection;

import javax.naming.NamingException;
import javax.sql.DataSource;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Handler of the command to open applications of the demo <br>
 */
public class OpenDemoApplicationsCommand extends AbstractHandler {


    /**
     * {@inheritDoc}
     */
    @Override
    public Object execute(ExecutionEvent pEvent) throws ExecutionException {
        try {

            // The active window's shell is the parent of every dialog below. Getting it inside the
            // outer try means a failure here also reaches the generic error handler.
            Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();

            // Looks up the demo source datasource

            DataSource ds = null;
            try {
                // A NamingException means the JNDI name is not bound. The user gets a warning
                // asking them to configure that name rather than a stack trace.
                ds = ProviderFactoryLoader.loadProviderFactory().getPlatformDataSourceProviderInstance()
                        .getDataSource("java:comp/env/jdbc/DRARARA_DEMO_SOURCE"); //$NON-NLS-1$
            } catch (NamingException e1) {
                MessageDialog.openWarning(shell,
                        Messages.getString("OpenDemoApplicationsCommand_ConfigureDemoDSTitle", RWT.getLocale()), //$NON-NLS-1$
                        Messages.getString("OpenDemoApplicationsCommand_ConfigureDemoDS", RWT.getLocale(), //$NON-NLS-1$
                                "java:comp/env/jdbc/DRARARA_DEMO_SOURCE")); //$NON-NLS-1$
                // With no datasource none of the later steps can run, so the command stops here.
                return null;
            }

            // Checks that the datasource is usable
            try {
                // A trivial query runs inside a transaction only to prove that a connection can be
                // opened and used. The callback discards the result and returns null.
                SQLUtils.execute(ds, new ITransactionCallback<Object>() {
                    @Override
                    public Object doInTransaction(Connection pConnection) {
                        // The dialect's own validation query of the demo source database.
                        SQLUtils.querySingleValue(pConnection, DBMeta.getDialect(pConnection).getValidateConnectionQuery());
                        return null;
                    }
                });
            } catch (SQLCoreException e) {
                // The error shows the JNDI name together with the friendly text of the SQL
                // failure, so the user sees both which datasource failed and why.
                MessageDialog.openError(shell,
                        Messages.getString("OpenDemoApplicationsCommand_InvalidDSTitle", RWT.getLocale()), //$NON-NLS-1$
                        Messages.getString("OpenDemoApplicationsCommand_InvalidDSMessage", RWT.getLocale(), //$NON-NLS-1$
                                "java:comp/env/jdbc/DRARARA_DEMO_SOURCE", ExceptionUtil.getFriendlyMessage(e, RWT.getLocale()))); //$NON-NLS-1$
                return null;
            }


            // Sample data is installed only when the source tables are absent. Running the command
            // again on a populated database goes straight to opening the editor.
            if (!SourceAppBuilder.doesSourceTablesExist(ds)) {

                // openConfirm returns false on Cancel or when the dialog is closed. The install
                // that writes to the database therefore runs only after the user agrees.
                boolean proceed = MessageDialog.openConfirm(shell,
                        Messages.getString("OpenDemoApplicationsCommand_SampleDataInitTitle", RWT.getLocale()), //$NON-NLS-1$
                        Messages.getString("OpenDemoApplicationsCommand_SampleDataConfirmMsg", RWT.getLocale())); //$NON-NLS-1$

                if (!proceed) {
                    return null;
                }

                // Initialize data in the source location
                SourceAppBuilder sourceapp = new SourceAppBuilder(ds, null);
                sourceapp.install(true);

            }

            // The perspective is switched before the editor is opened, so the editor appears in
            // that perspective's page.
            PerspectiveHelper.openPerspective("com.drarara.ui.platform.dataadmin.dataAdminPerspective"); //$NON-NLS-1$
            EditorUtility.openEditor("com.drarara.ui.demo.gettingstarted.demoAppEditor"); //$NON-NLS-1$

        } catch (Exception e) {
            // The shell is fetched again here because the local variable is out of scope in the
            // catch block.
            EditorUtility.handleException(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
                    Messages.getString("OpenDemoApplicationsCommand_Error", RWT.getLocale()), e); //$NON-NLS-1$
        }
        return null;
    }

}
