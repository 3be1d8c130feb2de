/*
 * Renders a specialization link as a connection with a triangle arrowhead at the target, a blue
 * default color and an optional text label at its middle. The diagram's showInheritLinkName flag
 * decides whether the label shows. activate registers for changes to that nested property,
 * propertyChanged routes them to refreshVisuals, and refreshVisuals adds or removes the label and
 * tracks this in mLabelShown. bold and normal swap the label font only while the label is shown.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.commons.mda.objmgr.events.NestedPropChangedEvent;
import com.drarara.platform.md.domain.model.ExtensionLink;
import com.drarara.platform.md.domain.model.ModelDiagram;
import com.drarara.ui.platform.modeldesign.diagram.part.AbstractLinkEditPart;
import com.drarara.ui.platform.modeldesign.i18n.Messages;

import java.util.Arrays;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MidpointLocator;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPolicy;
import org.eclipse.rap.rwt.RWT;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.RGB;

/**
 * Edit part for the specialization links.
 */
public class ExtensionEditPart  extends AbstractLinkEditPart<ExtensionLink> {

  /**
   * Label that is shown to the user. Init lazily with the figure
   */
  private Label mLabel;

  /**
   * True while mLabel is a child of the connection figure. It guards against adding the label
   * twice and keeps font changes off a detached label.
   */
  private boolean mLabelShown = false;
  private Font mNormalFonts = null;
  private Font mBoldFonts = null;

  /**
   * Constructor
   *
   * @param pEditor
   */
  public ExtensionEditPart(ModelDiagramEditor pEditor) {
    super(pEditor);
  }

  @Override
  protected IFigure createFigure() {
    final PolylineConnection connection = (PolylineConnection) super.createFigure();

    final PolygonDecoration decoration = new PolygonDecoration();
    decoration.setTemplate(PolygonDecoration.TRIANGLE_TIP);
    connection.setTargetDecoration(decoration);

    final Integer width = getCastedModel().getWidth();
    // A stored width of -1 means the connection keeps its default line width.
    if (width.intValue() != -1) {
      connection.setLineWidth(width);
    }

    // The label is built here but attached only by refreshVisuals, once the diagram asks for link
    // names.
    mLabel = new Label();
    mLabel.setText(Messages.getString("InheritenceConnectionEditPart_Inherits", RWT.getLocale()));
    mLabel.setOpaque(true);

    return connection;
  }

  @Override
  public void bold() {
    if (mLabelShown) {
      // The current font is saved so that normal can restore it.
      mNormalFonts = mLabel.getFont();
      initBoldFont();
      mLabel.setFont(mBoldFonts);
    }
  }

  private void initBoldFont() {
    // The bold font is derived once, from the font the label had on the first bold call, and is
    // reused afterwards.
    if (mBoldFonts == null) {
      final FontData[] fontData = Arrays.copyOf(mNormalFonts.getFontData(), mNormalFonts.getFontData().length);
      for (final FontData data : fontData) {
        data.setStyle(SWT.BOLD);
      }
      mBoldFonts = new Font(mNormalFonts.getDevice(), fontData);
    }
  }

  @Override
  public void normal() {
    if (mLabelShown) {
      mLabel.setFont(mNormalFonts);
    }
  }

  @Override
  protected void refreshVisuals() {
    super.refreshVisuals();

    final ModelDiagram diagram =  getCastedModel().getModelDiagram();
    if (diagram.isShowInheritLinkName()) {
      // Picks the middle segment index, so 4 bend points give 2. The locator keeps this index
      // until the label is removed and added again.
      final int point = getCastedModel().getBendPointsSize() / 2;

      if (!mLabelShown) {
        mLabelShown = true;
        getFigure().add(mLabel, new MidpointLocator((Connection) this.getFigure(), point));
      }

    } else {
      if (mLabelShown) {
        mLabelShown = false;
        this.getFigure().remove(mLabel);
      }
    }
  }

  public static final String PROPERTY_SHOWNAME = "showInheritLinkName";


  @Override
  public void activate() {
    super.activate();
    // Listens on the owning diagram rather than on the link, so one toggle of the diagram flag
    // reaches each active link edit part.
    mEditor.getWorkUnit().registerNestedPropertyListener(this,  getCastedModel().getModelDiagram(), PROPERTY_SHOWNAME);
  }

  @Override
  public void deactivate() {
    // Unregisters before super.deactivate, the reverse of the order used in activate.
    mEditor.getWorkUnit().unregisterNestedPropertyListener(this,  getCastedModel().getModelDiagram(), PROPERTY_SHOWNAME);
    super.deactivate();
  }

  @Override
  public void propertyChanged(final NestedPropChangedEvent pChangeEvent) {
    if (PROPERTY_SHOWNAME.equals(pChangeEvent.getObservedPropertyName())) {
      this.refreshVisuals();
    } else {
      super.propertyChanged(pChangeEvent);
    }
  }


  @Override
  protected RGB getDefaultLineColor() {
    return new RGB(84, 139, 210);
  }

  @Override
  protected void createEditPolicies() {
    super.createEditPolicies();
    installEditPolicy(EditPolicy.CONNECTION_ROLE, new GenericConnectionEditPolicy(mEditor.getCurrentPendingRequest()));
  }

}
