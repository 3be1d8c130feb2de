/*
 * Supplies the two hooks of the generic name-format action for a ModelDiagram: doGetCurrentFormat
 * reads the diagram's entity name format and changeCurrentFormat stores a new one.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.DiagElemNameFormatType;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.commons.util.images.ButtonImages;
import com.drarara.ui.platform.modeldesign.diagram.command.AbstractNameFormatAction;

/**
 * EntityNameFormatAction
 * Action to change the entities name format
 */
public class EntityNameFormatAction extends AbstractNameFormatAction<ModelDiagram> {


  /**
   * Constructor
   *
   * @param pEditor
   */
  public EntityNameFormatAction(ModelDiagramEditor pEditor) {
    super("EntityNameFormatAction_Description", pEditor);
    setImageDescriptor(ButtonImages.ENTITY_NAMEFORMAT.getImageDescriptor());
  }

  @Override
  protected void changeCurrentFormat(ModelDiagram pDiagram, DiagElemNameFormatType pType) {
    pDiagram.setEntityNameFormat(pType);
  }

  @Override
  protected DiagElemNameFormatType doGetCurrentFormat(ModelDiagram pDiagram) {
    return pDiagram.getEntityNameFormat();
  }
}
