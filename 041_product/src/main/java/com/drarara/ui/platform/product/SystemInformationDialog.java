/*
 * Shows a modal, read-only report of product, instance, repository and server details.
 * createDialogArea sets the localized title and header, then fills a multi-line text field with
 * the output of SystemInformationReportBuilder. That builder is wired to the platform manager, the
 * license repository and a repository DAO, all obtained from CoreServicesLocator.
 */
package com.drarara.ui.platform.product;

import com.drarara.platform.product.CoreServicesLocator;
import com.drarara.platform.setup.RepositoryInfoDAO;
import com.drarara.ui.platform.product.i18n.Messages;

import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog that displays system information.
 */
public class SystemInformationDialog extends TrayDialog
{
   /**
    * Constructor.
    * 
    * @param pShell
    *           parent shell
    */
   public SystemInformationDialog(Shell pShell)
   {
      super(pShell);
   }

   @Override
   protected Control createDialogArea(Composite parent)
   {
      Composite parentComposite = (Composite) super.createDialogArea(parent);
      getShell().setText(Messages.getString("SystemInformationDialog_Title", RWT.getLocale()));
      new Label(parentComposite, SWT.WRAP).setText(Messages.getString("SystemInformationDialog_Header", RWT.getLocale()));
      Text text = new Text(parentComposite, SWT.MULTI | SWT.BORDER);
      // Read-only so the displayed report cannot be altered.
      text.setEditable(false);
      // Grabs spare space in both directions so the text field grows with the dialog.
      GridDataFactory.fillDefaults().grab(true, true).applyTo(text);
      // The report is built anew each time the dialog area is created, reading repository and
      // setup data at that moment.
      String informationReport = new SystemInformationReportBuilder(CoreServicesLocator.instance().getPlatformManager(), CoreServicesLocator.instance().getLicenseRepository(), new RepositoryInfoDAO(CoreServicesLocator.instance().getRepositoryDataSourceProvider().getRepositoryDataSource())).buildSupportInformation();
      text.setText(informationReport);
      return parentComposite;
   }

}
