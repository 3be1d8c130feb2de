package com.drarara.ui.platform.commons.widgets;

import org.eclipse.core.databinding.observable.value.IValueChangeListener;
import org.eclipse.core.databinding.observable.value.ValueChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Sash;

/**
 * Tools to perform layout of part1 and part2 around a sash in form layout
 */
public class SashUtil {

  /**
   * Sash thickness in pixels while both parts are shown; it collapses to 0 when either part is
   * hidden.
   */
  private static final int SASH_SIZE = 3;

  /**
   * Configures the layout of parent with a sash and part1/2 composites.
   *
   * @param pSashStyle
   *          SWT.VERTICAL for a sash between left (1) and right (2), otherwise a sash between
   *          top (1) and bottom (2)
   * @param pParent
   *          component to lay out
   * @param pData
   *          layout data that store current position, can be modified by the sash
   */
  public static void configureLayout(final int pSashStyle, final Composite pParent,
      final Control pPart1,
      final Control pPart2,
      final SashLayoutData pData, int marginTop) {

    FormLayout fl = new FormLayout();
    fl.marginHeight = 0;
    fl.marginWidth = 0;
    fl.marginTop = marginTop;
    pParent.setLayout(fl);

    // Vertical style places the sash between left and right parts, and both size computations
    // below follow that axis.
    final Sash sash = new Sash(pParent, pSashStyle);
    sash.addListener(SWT.Selection, new Listener() {
      @Override
      public void handleEvent(Event e) {
        // The denominator never changes; only the numerator or the offset is recalculated.
        int denominator = pData.sashPosition.denominator;
        int newAbsPos;
        int parentWidth;

        if (pSashStyle == SWT.VERTICAL) {
          // Event coordinates minus the sash thickness give the new absolute position. Despite its
          // name, parentWidth holds the client height for a horizontal sash.
          newAbsPos = e.x - sash.getBounds().width;
          parentWidth = pParent.getClientArea().width;
        } else {
          newAbsPos = e.y - sash.getBounds().height;
          parentWidth = pParent.getClientArea().height;
        }

        int newOffSet = pData.sashPosition.offset;
        int newNumerator = pData.sashPosition.numerator;
        if (pData.adjustOnOffset) {
          // Recalculate offset <= new position minus a percentage of the parent size
          int oldRelPos = (int) (((double) pData.sashPosition.numerator) * parentWidth / denominator);
          newOffSet = newAbsPos - oldRelPos;
        } else {
          int newRelPosComponent = newAbsPos - pData.sashPosition.offset;
          // Keeps the offset fixed and rescales the rest. With offset 20, a position of 270 and
          // width 500, the result is 250/500*100 = 50. Integer truncation loses sub-percent
          // precision, and a zero width yields an undefined result.
          newNumerator = (int) (((double) newRelPosComponent) / parentWidth * denominator);
        }

        // Relayout happens only on a real change, which avoids a full layout for every drag event
        // that stays within the same rounded position.
        if (newNumerator != pData.sashPosition.numerator
            || newOffSet != pData.sashPosition.offset) {
          pData.updateSashPosition(newNumerator, denominator, newOffSet);
          updateLayout(pSashStyle, pParent, pPart1, pPart2, pData, sash);

        }
      }
    });

    IValueChangeListener visibleChangeListener = new IValueChangeListener() {

      @Override
      public void handleValueChange(ValueChangeEvent pEvent) {
        updateLayout(pSashStyle, pParent, pPart1, pPart2, pData, sash);
      }
    };

    // Visibility observables are optional; a null observable means the part is always visible.
    if (pData.part1Visible != null) {
      pData.part1Visible.addValueChangeListener(visibleChangeListener);
    }
    if (pData.part2Visible != null) {
      pData.part2Visible.addValueChangeListener(visibleChangeListener);
    }
    // Initial layout; later layouts are triggered only by sash moves or visibility changes.
    updateLayout(pSashStyle, pParent, pPart1, pPart2, pData, sash);

  }

  private static void updateLayout(final int pSashStyle, final Composite pParent, final Control pPart1,
      final Control pPart2,
      final SashLayoutData pData, final Sash sash) {
    FormAttachment movingAttachment = pData.sashPosition;

    // The observable value must be a non-null Boolean, otherwise the cast or unboxing fails.
    final boolean part1Visible = pData.part1Visible == null || ((Boolean) pData.part1Visible.getValue()).booleanValue();
    final boolean part2Visible = pData.part2Visible == null || ((Boolean) pData.part2Visible.getValue()).booleanValue();

    boolean sashVisible = part1Visible && part2Visible;

    if (pSashStyle == SWT.VERTICAL) {

      // configure sash layout
      FormData sashData = new FormData();
      sashData.top = new FormAttachment(0);
      sashData.bottom = new FormAttachment(100);
      if (sashVisible) {
        sashData.width = SASH_SIZE;
        // The shared attachment is reused, so later in-place updates move the sash.
        sashData.left = movingAttachment;
      } else {
        sashData.width = 0;
        // The hidden sash is pinned to the edge with zero width. The parts are not hidden here;
        // only the space they get changes.
        sashData.left = new FormAttachment(0);
      }
      sash.setLayoutData(sashData);

      FormData part1Data = new FormData();
      part1Data.top = new FormAttachment(0);
      part1Data.bottom = new FormAttachment(100);
      part1Data.left = new FormAttachment(0);
      // part1Visible only affects part1 if part2 visible. If part2
      // invisible, part 1 takes entire space.
      if (part2Visible) {
        part1Data.right = new FormAttachment(sash);
      } else {
        part1Data.right = new FormAttachment(100);
      }

      pPart1.setLayoutData(part1Data);

      FormData part2Data = new FormData();
      part2Data.top = new FormAttachment(0);
      part2Data.bottom = new FormAttachment(100);
      part2Data.right = new FormAttachment(100);
      // part2Visible only affects part2 if part1 visible. If part1
      // invisible, part 2 takes all space
      if (part1Visible) {
        part2Data.left = new FormAttachment(sash);
      } else {
        part2Data.left = new FormAttachment(0);
      }
      pPart2.setLayoutData(part2Data);
    } else {
      // configure sash layout
      FormData sashData = new FormData();
      sashData.left = new FormAttachment(0);
      sashData.right = new FormAttachment(100);

      if (sashVisible) {
        sashData.height = SASH_SIZE;
        sashData.top = movingAttachment;
      } else {
        sashData.height = 0;
        sashData.top = new FormAttachment(0);
      }

      sash.setLayoutData(sashData);

      FormData part1Data = new FormData();
      part1Data.left = new FormAttachment(0);
      part1Data.right = new FormAttachment(100);
      part1Data.top = new FormAttachment(0);
      // part1Visible only affects part1 if part2 visible. If part2
      // invisible, part 1 takes entire space.
      if (part2Visible) {
        part1Data.bottom = new FormAttachment(sash);
      } else {
        part1Data.bottom = new FormAttachment(100);
      }
      pPart1.setLayoutData(part1Data);

      FormData part2Data = new FormData();
      part2Data.left = new FormAttachment(0);
      part2Data.right = new FormAttachment(100);
      part2Data.bottom = new FormAttachment(100);
      // part2Visible only affects part2 if part1 visible. If part1
      // invisible, part 2 takes all space
      if (part1Visible) {
        part2Data.top = new FormAttachment(sash);
      } else {
        part2Data.top = new FormAttachment(0);
      }

      pPart2.setLayoutData(part2Data);

    }
    // Forces both changed layout data and descendants to be laid out again.
    pParent.layout(true, true);
  }
}
