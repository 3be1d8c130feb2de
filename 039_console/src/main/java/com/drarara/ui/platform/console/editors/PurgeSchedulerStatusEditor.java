/*
 * Hosts a single purge scheduler status page in a form editor. The constructor builds the page,
 * `addPages` adds it, and `refresh`, `setFocus` and `doSave` forward to it. Saving writes the
 * page's configuration and then clears the dirty flag. Save-as is not offered.
 */
package com.drarara.ui.platform.console.editors;

import com.drarara.ui.commons.util.editors.AbstractDirtyOnDatabindingFormEditory;
import com.drarara.ui.commons.util.editors.IPreferredPerspectivePart;
import com.drarara.ui.platform.console.i18n.Messages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.ui.PartInitException;

public class PurgeSchedulerStatusEditor extends AbstractDirtyOnDatabindingFormEditory
implements IPreferredPerspectivePart {

  public static final String ID = "com.drarara.ui.platform.console.schedulerStatus";//$NON-NLS-1$

  private PurgeSchedulerStatusPage mPage;

  public PurgeSchedulerStatusEditor() {
    super();
    mPage = new PurgeSchedulerStatusPage(this, "PurgeSchedulerStatus",
        Messages.getString("PurgeSchedulerStatusEditor_Status", RWT.getLocale()));
  }

  @Override
  protected void addPages() {
    try {
      addPage(mPage);
    } catch (PartInitException e) {
      // A page that fails to initialise is rethrown unchecked, so the editor cannot open without
      // its only page.
      throw new IllegalStateException(e);
    }
  }

  public void refresh() {
    mPage.refresh();
  }

  @Override
  public void doSave(IProgressMonitor pMonitor) {

    mPage.save();
    // The dirty flag is cleared only after `save` returns; if `save` throws, the editor stays
    // dirty.
    setDirty(false);
  }

  @Override
  public void doSaveAs() {

  }

  @Override
  public boolean isSaveAsAllowed() {
    return false;
  }

  @Override
  public void setFocus() {
    super.setFocus();
    mPage.setFocus();
  }

  @Override
  public String getPreferredPerspectiveID() {
    return "com.drarara.ui.platform.console.perspective"; //$NON-NLS-1$
  }

}
