/*
 * Detail dialog for editing a URL in a text field and previewing it in an embedded browser, with a
 * reload button that loads whatever the text holds. The url field changes only when a page is
 * loaded, by setUrl, reload or clear. getUrl therefore returns the last loaded address, not text
 * typed since. setUrl requires doCreateDialogContent to have run, because it writes to the text
 * and browser widgets.
 */
package com.drarara.mdm.dataui.bo.form.field.support;

import com.drarara.mdm.dataui.ThemingConstants;
import com.drarara.ui.commons.util.images.CommonIcons;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class EditUrlContentDialog extends AbstractDetailDialog {

  private Browser browser;
  private Composite content;
  private Text textUrl = null;
  private String url;
  private Integer textLimit;
  
  /**
   * Public constructor that builds a detail dialog instance.
   * 
   * @param sourceControl This dialog source control.
   * @param title The title for this dialog.
   * @param textLimit The maximum length of the URL text, or null for no limit.
   */
  public EditUrlContentDialog(Control sourceControl, String title, Integer textLimit) {
    super(sourceControl, title, true);
    this.textLimit =textLimit;
  }
  
  public void setUrl(String url) {
    
   textUrl.setText(url);
   displayUrl();
  }
  
  private void displayUrl() {
    // Stores the text before loading it, so url always matches the page last sent to the browser.
    url = textUrl.getText();
    browser.setUrl(url);
  }

  @Override
  protected void doCreateDialogContent(Composite parent) {
    content = new Composite(parent, SWT.NONE);
    // Two columns: the text and the reload button share the first row, and the browser spans both
    // columns below.
    GridLayoutFactory.fillDefaults().numColumns(2).spacing(ThemingConstants.DETAIL_DIALOGS_CONTENT_SPACING).margins(ThemingConstants.DETAIL_DIALOGS_CONTENT_MARGINS).applyTo(content);
    GridDataFactory.fillDefaults().grab(true, true).applyTo(content);
    
    textUrl = new Text(content,  SWT.NONE);
    // A null limit leaves the text field at its default limit.
    if(textLimit != null) {
      textUrl.setTextLimit(textLimit);
    }
    GridDataFactory.fillDefaults().grab(true, false).applyTo(textUrl);
    Button reload = new Button(content,  SWT.PUSH);
    reload.setImage(CommonIcons.REFRESH.getImage());
    reload.addSelectionListener(new SelectionAdapter() {
      
      @Override
      public void widgetSelected(SelectionEvent e) {
        displayUrl();
        
      }
    });
    browser = new Browser(content,  SWT.NONE);
    GridDataFactory.fillDefaults().span(2, 1).grab(true, true).applyTo(browser);
    
  }
  
  public String getUrl() {
    return url;
  }
  
  @Override
  protected int getPreferrededWidth() {
    return 400;
  }

  
  @Override
  protected void clearPressed() {
    // Clearing empties the text, loads an empty URL into the browser and resets the stored url to
    // an empty string.
    this.setUrl("");
  }
  
  @Override
  protected int getPreferrededHeight() {
    return 600;
  }

}
