/*
 * Draws a workflow event as an opaque white ellipse whose outline uses the given border color,
 * with a black label centered inside by a stack layout. The four-argument constructor chains to
 * the three-argument one and adds a selection color, which setSelected swaps in for the outline.
 */
package com.drarara.ui.platform.commons.draw2d;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Ellipse;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.StackLayout;
import org.eclipse.swt.graphics.Color;

public class EventFigure extends Ellipse
{

  private Color mBorderColor;
  private Color mSelectedColor;

  public EventFigure(final String pLabel,
                     final Color pBorderColor,
                     boolean pStart)
  {
    super();
    mBorderColor = pBorderColor;
    setOpaque(true);
    // A start event gets a 1-pixel outline and any other event a 4-pixel one.
    final int borderWidth = (pStart ? 1 : 4);
    setForegroundColor(pBorderColor);
    setLayoutManager(new StackLayout());
    setBackgroundColor(ColorConstants.white);
    Label startLabel = new Label(pLabel);
    this.add(startLabel);
    startLabel.setForegroundColor(ColorConstants.black);
    startLabel.setLabelAlignment(Label.CENTER);
    setLineWidth(borderWidth);
  }

  /**
   * An event of a workflow whose border takes pSelectedColor while the event is selected.
   */
  public EventFigure(final String pLabel,
                     final Color pBorderColor,
                     boolean pStart,
                     final Color pSelectedColor)
  {
    this(pLabel, pBorderColor, pStart);
    mBorderColor = pBorderColor;
    mSelectedColor = pSelectedColor;
  }

  /**
   * Shows the event as selected (passed by the activity), or not.
   */
  public void setSelected(boolean pSelected)
  {
    // When no selection color was given, as with the three-argument constructor, selecting keeps
    // the border color.
    setForegroundColor(pSelected && mSelectedColor != null ? mSelectedColor : mBorderColor);
  }

}
