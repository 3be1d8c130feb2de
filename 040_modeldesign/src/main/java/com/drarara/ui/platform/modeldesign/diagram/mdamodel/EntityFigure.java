/*
 * Draws an entity as a box with a 2-pixel line border and a light grey fill. The box holds a title
 * label with an icon and white text, stacked above a compartment for attribute figures. The
 * constructor builds both children once through doCreate, and each setter only restyles those
 * parts, so the setters depend on construction having run. The attribute compartment also serves
 * as the content pane, and the size helpers read the title's bounds and the compartment's children
 * after layout.
 */
package com.drarara.ui.platform.modeldesign.diagram.mdamodel;

import com.drarara.platform.md.domain.model.Entity;
import com.drarara.ui.commons.mda.MDAUIContext;
import com.drarara.ui.commons.util.ColorUtil;
import com.drarara.ui.platform.modeldesign.diagram.figure.CompartmentFigure;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;

/**
 * EntityFigure
 */
public class EntityFigure extends Figure {

  /**
   * {@link Label} for entity name
   */
  private Label mTitleLabel;

  /**
   * {@link CompartmentFigure} for attributes
   */
  private CompartmentFigure mAttrsComp;

  /**
   * Entity line Border
   */
  private LineBorder border;

  /**
   * Constructor
   */
  public EntityFigure() {
    doCreate();
  }

  /**
   * Setter
   *
   * @param pLabel entity label
   */
  public void setEntityLabel(String pLabel) {
    mTitleLabel.setText(pLabel);
  }

  /**
   * Setter
   *
   * @param pRGB background color
   */
  public void setBgColor(RGB pRGB) {
    // The same color goes to the border and the title band, while the figure's own grey background
    // from doCreate stays unchanged.
    final Color color = ColorUtil.getColor(pRGB.red, pRGB.green, pRGB.blue);
    border.setColor(color);
    mTitleLabel.setBackgroundColor(color);
  }

  /**
   * Setter
   *
   * @param pImage
   */
  public void setEntityImage(Image pImage) {
    mTitleLabel.setIcon(pImage);
  }


  /**
   * Figure creation.
   */
  private void doCreate() {
    border = new LineBorder();
    border.setWidth(2);
    setBorder(border);

    setBackgroundColor(ColorUtil.getColor(242, 242, 242));
    setOpaque(true);

    final Image img = MDAUIContext.instance().getImageProvider().getImageForClass(Entity.class);
    mTitleLabel = new Label("", img);
    mTitleLabel.setForegroundColor(ColorUtil.getColor(255, 255, 255));
    mTitleLabel.setOpaque(true);
    mTitleLabel.setLabelAlignment(PositionConstants.LEFT);
    add(mTitleLabel);

    mAttrsComp = new CompartmentFigure();
    mAttrsComp.setOpaque(false);

    add(mAttrsComp);

    // ToolbarLayout stacks children vertically in the order they were added, so the title stays
    // above the attributes.
    final ToolbarLayout layout = new ToolbarLayout();
    setLayoutManager(layout);
  }

  public IFigure getContentPane() {
    return mAttrsComp;
  }


  /**
   * Calculate the figure size when minimized
   *
   * @return
   */
  public Rectangle getCompactSize() {
    final Rectangle rectangle = mTitleLabel.getBounds();
    return rectangle;
  }

  public int getAttributesFigureSize() {
    return mAttrsComp.getChildren().size();
  }

  public int getAttributeFigureHeight() {
    // Reads only the first attribute figure's height, treating every row as equally tall. With no
    // attributes, get(0) throws, so check getAttributesFigureSize first.
    return mAttrsComp.getChildren().get(0).getBounds().height;
  }
}
