package com.drarara.ui.platform.commons.widgets;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.swt.layout.FormAttachment;

/**
 * Definition of layout within a parent
 */
public class SashLayoutData {
  /**
   * Sash content to push right (to expand left pane) or down (to expand top pane)
   */
  FormAttachment sashPosition;

  /**
   * select a relative or absolute adjustment mode that controls how the sash position is
   * recalculated when the sash is moved: <br/>
   * <b>absolute repositioning on screen</b>: Initial relative position is kept and the offset is
   * recalculated; <br/>
   * <b>relative repositioning within parent</b>: Offset is fixed and the relative position is
   * recalculated.
   */
  boolean adjustOnOffset;

  /**
   * Optional observable indicating whether part 1 is shown.
   * <p>
   * <i>visible</i> is true if part is present and must be displayed.
   * </p>
   */
  IObservableValue part1Visible;

  /**
   * Optional observable indicating whether part 2 is shown.
   * <p>
   * <i>visible</i> is true if part is present and must be displayed.
   * </p>
   */
  IObservableValue part2Visible;

  /**
   * The attachment is kept by reference, not copied; the sash listener mutates this same object,
   * so every FormData sharing it follows the sash.
   */
  public SashLayoutData(FormAttachment pSashPosition, boolean pAdjustOnOffset) {
    sashPosition = pSashPosition;
    adjustOnOffset = pAdjustOnOffset;
  }

  /**
   * Modifies the shared attachment in place; the new position takes effect only when the layout is
   * recomputed.
   */
  public void updateSashPosition(int pNumerator, int pDenominator,
      int pOffSet) {
    sashPosition.numerator = pNumerator;
    sashPosition.denominator = pDenominator;
    sashPosition.offset = pOffSet;

  }
}
