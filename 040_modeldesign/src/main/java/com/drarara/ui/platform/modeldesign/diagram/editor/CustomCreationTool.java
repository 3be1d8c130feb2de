/*
 * A creation tool that shows a crosshair cursor on its viewer while active; setFullViewer must be
 * called before activate.
 */
package com.drarara.ui.platform.modeldesign.diagram.editor;

import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.tools.CreationTool;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

public class CustomCreationTool extends CreationTool {

  private EditPartViewer mViewer;

  @Override
  public void activate() {
    super.activate();
    mViewer.setCursor(Display.getDefault().getSystemCursor(SWT.CURSOR_CROSS));
  }

  @Override
  public void deactivate() {
    super.deactivate();
    // Null hands the cursor back to the viewer's default.
    mViewer.setCursor(null);
  }

  public void setFullViewer(EditPartViewer pViewer) {
    mViewer = pViewer;
  }
}
