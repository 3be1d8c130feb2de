/*
 * A palette entry that creates CustomCreationTool instances, unloaded after one creation, and
 * hands each one the owning editor's viewer for its cursor.
 */
package com.drarara.ui.platform.modeldesign.diagram.editor;

import org.eclipse.gef.Tool;
import org.eclipse.gef.palette.CreationToolEntry;
import org.eclipse.gef.requests.CreationFactory;
import org.eclipse.gef.tools.AbstractTool;
import org.eclipse.jface.resource.ImageDescriptor;

public class CustomCreationToolEntry extends CreationToolEntry {

  private AbstractDiagramEditor<?> mEditor;

  public CustomCreationToolEntry(String pLabel, String pShortDesc, CreationFactory pFactory,
      ImageDescriptor pIconSmall, ImageDescriptor pIconLarge, AbstractDiagramEditor<?> pEditor) {
    super(pLabel, pShortDesc, pFactory, pIconSmall, pIconLarge);
    mEditor = pEditor;
    setToolProperty(AbstractTool.PROPERTY_UNLOAD_WHEN_FINISHED, Boolean.TRUE);
    setToolClass(CustomCreationTool.class);
  }

  @Override
  public Tool createTool() {
    // The cast holds because the constructor fixes the tool class. The editor's viewer is read
    // each time a tool is created, so the viewer must exist by then.
    CustomCreationTool tool = (CustomCreationTool) super.createTool();
    tool.setFullViewer(mEditor.getGraphicalViewer());
    return tool;
  }
}
