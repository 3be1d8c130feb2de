package com.drarara.ui.platform.commons.draw2d;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.LayoutManager;
import org.eclipse.draw2d.XYLayout;

/**
 * A main figure laid out with an {@link XYLayout}.
 *
 */
public class MainFigure extends Figure
{


  /**
   * Kept as a field so the same XYLayout instance is the one installed on the figure.
   */
  private LayoutManager mLayout;

  /**
   * Constructor
   */
  public MainFigure()
  {
    // With an XYLayout, children are placed by the constraint rectangles given to them, not by
    // flow.
    mLayout = new XYLayout();
    this.setLayoutManager(mLayout);

  }
}
