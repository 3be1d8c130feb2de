/*
 * Shows a modal disclaimer listing the data location names passed in. The dialog area is a
 * read-only wrapping text made of a localized description, a localized heading and one bullet line
 * for each name. The button bar holds a single default Proceed button with the OK id.
 */
package com.drarara.ui.platform.product.views;

import com.drarara.ui.commons.util.widgets.IWidgetToolkit;
import com.drarara.ui.commons.util.widgets.NoFormWidgetToolkit;
import com.drarara.ui.platform.product.i18n.Messages;

import java.util.List;
import java.util.Locale;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Upgrade disclaimer when multiple data editions are imported.
 * 
 */
public class UpgradeDisclaimerMultipleDataEditions extends TrayDialog {

  private Button proceedButton;
  private List<String> dataLocationNames;

  public UpgradeDisclaimerMultipleDataEditions(Shell parentShell, List<String> dataLocationNames) {
    super(parentShell);
    this.dataLocationNames = dataLocationNames;
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    Composite containerComposite = (Composite) super.createDialogArea(parent);
    // A single column with 20-pixel horizontal and 10-pixel vertical margins, so the text fills
    // the dialog width.
    GridLayoutFactory.fillDefaults().margins(20, 10).numColumns(1).applyTo(containerComposite);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(containerComposite);

    Locale locale = RWT.getLocale();
    getShell().setText(Messages.getString("UpgradeDisclaimerMultipleDataEditions_ShellTitle", locale));

    IWidgetToolkit toolKit = NoFormWidgetToolkit.instance();
    
    Text messageText = toolKit.createText(containerComposite, SWT.MULTI | SWT.WRAP );
    // Read-only but still selectable, so the listed names can be copied.
    messageText.setEditable(false);
    String disclaimerText = Messages.getString("UpgradeDisclaimerMultipleDataEditions_Description", locale);
    // The parts are joined with no separator, so any spacing between the description and the
    // heading must come from the message strings themselves.
    disclaimerText = disclaimerText + Messages.getString("UpgradeDisclaimerMultipleDataEditions_DetectedDatalocations", locale);
    for(String name : dataLocationNames) {
      // Each name becomes its own line, so ["A", "B"] adds "- A\n- B\n". An empty list leaves only
      // the two messages.
      disclaimerText = disclaimerText + "- " + name + "\n";
    }
    messageText.setText(disclaimerText);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(messageText);
    return containerComposite;
  }

  @Override
  protected Point getInitialSize() {
    // A fixed 530 by 360 pixel start size whatever the list length; the wrapping text fills the
    // area.
    return new Point(530, 360);
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Only this OK-id button is created and marked as default, so pressing it or Enter closes the
    // dialog with the OK return code.
    proceedButton = createButton(parent, IDialogConstants.OK_ID, Messages.getString("UpgradeDisclaimerMultipleDataEditions_Proceed", RWT.getLocale()), true);
  }

}
