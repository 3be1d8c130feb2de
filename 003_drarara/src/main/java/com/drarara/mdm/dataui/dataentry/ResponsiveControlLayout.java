/*
 * Places registered pairs of label and value controls into side-by-side columns, each as wide as
 * fits the composite and never more than the configured maximum, filling each column top to bottom
 * in registration order with a separator line under every pair. Both layout and computeSize run
 * computeLayout; layout passes the client area and sets bounds, computeSize passes the hints and
 * only measures. Label and value widths are either configured or taken from the widest preferred
 * size among registered controls. When not even one field fits in the width, a wrapped mode puts
 * each label above its value in a single column.
 */
package com.drarara.mdm.dataui.dataentry;

import com.drarara.commons.util.lang.Assert;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;

/**
 * A responsive colum layout for row attributes and the column layout for multivalued attributes.
 *
 */
public class ResponsiveControlLayout extends Layout {
    /**
     * A group contain the attribute composite and the affiliated label.
     *
     */
    private static class ControlGroup {

        private Control labelControl;
        private Control valueControl;
        /**
         * Number of row heights the value control spans; registerField asserts it is strictly
         * positive, so computeLayout never builds a negative separator count from it.
         */
        private int rowCount = 0;
        /**
         * Separator label created by registerField in the label control's parent; computeLayout
         * positions it under the value, or moves it out of view when separators are hidden.
         */
        private Control separator;

        public ControlGroup(Control labelControl, Control valueControl, Control separator, int rowCount) {
            this.labelControl = labelControl;
            this.valueControl = valueControl;
            this.separator = separator;
            this.rowCount = rowCount;
        }

        /**
         * @return the rowCount
         */
        public int getRowCount() {
            return this.rowCount;
        }

        /**
         * @return the labelControl
         */
        public Control getLabelControl() {
            return this.labelControl;
        }

        /**
         * @return the valueControl
         */
        public Control getValueControl() {
            return this.valueControl;
        }

        /**
         * @return the separator
         */
        public Control getSeparator() {
            return this.separator;
        }
    }
    /**
     * Layout Margin
     *
     */
    public static final class Margin {
        /**
         * Left and right margins bound the area split into columns, top is where each column
         * starts, and bottom is added to the measured height and to each column's height.
         */
        private int marginLeft;
        private int marginRight;
        private int marginTop;
        private int marginBottom;

        public Margin(int marginLeft, int marginRight, int marginTop, int marginBottom) {
            this.setMarginLeft(marginLeft);
            this.setMarginRight(marginRight);
            this.setMarginTop(marginTop);
            this.setMarginBottom(marginBottom);
        }
        /**
         * @return the marginLeft
         */
        public int getMarginLeft() {
            return this.marginLeft;
        }
        /**
         * @param marginLeft the marginLeft to set
         */
        public void setMarginLeft(int marginLeft) {
            this.marginLeft = marginLeft;
        }
        /**
         * @return the marginRight
         */
        public int getMarginRight() {
            return this.marginRight;
        }
        /**
         * @param marginRight the marginRight to set
         */
        public void setMarginRight(int marginRight) {
            this.marginRight = marginRight;
        }
        /**
         * @return the marginBottom
         */
        public int getMarginBottom() {
            return this.marginBottom;
        }
        /**
         * @param marginBottom the marginBottom to set
         */
        public void setMarginBottom(int marginBottom) {
            this.marginBottom = marginBottom;
        }
        /**
         * @return the marginTop
         */
        public int getMarginTop() {
            return this.marginTop;
        }
        /**
         * @param marginTop the marginTop to set
         */
        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
        }
    }

    /**
     * Kept in registration order, which is the order fields are placed down each column and then
     * across to the next.
     */
    private List<ControlGroup> controlGroups = new ArrayList<>();
    /**
     * Upper bound on the column count chosen by computeAverageColumn, and the column count used to
     * size a full row when the width hint is SWT.DEFAULT.
     */
    private int maximumNumberOfColumns = 4;
    /**
     * -1 means not forced; any other value becomes the label width plus one fieldHorizontalMargin
     * instead of measuring labels.
     */
    private int forcedLabelWidth = -1;
    /**
     * -1 means measure the value controls; computeMinimumValueWidth stores its result here, so
     * once there are groups, later layouts reuse the stored width rather than measure again.
     */
    private int minimumWidthForValue = -1;
    /**
     * Holds the result of the last computeLabelWidth call, which resets it before measuring.
     */
    private int minimumLabelWidth = 75;
    /**
     * Height of one row; a value control spanning several rows also gets the separator step
     * between those rows.
     */
    private int lineHeight = 30;
    /**
     * Used only in wrapped mode: the vertical step between a label and the value placed under it.
     */
    private int wrappedLineHeight = 16;
    private int separatorWidth = 1;
    /**
     * Gap added both above and below each separator line, so one field ends 2 * separatorSpacing +
     * separatorWidth before the next.
     */
    private int separatorSpacing = 1;
    private boolean separatorVisible = true;
    private int labelHorizontalAlignment = SWT.RIGHT;
    private int labelVerticalAlignment = SWT.TOP;
    public static final int COLUMN_SEPARATOR_WIDTH = 15;
    private int columnSpacing = COLUMN_SEPARATOR_WIDTH;
    /**
     * Inset applied to a field inside its column, counted on both sides when computing widths.
     */
    private int fieldHorizontalMargin = 10;
    private Margin margin = new Margin(15, 15, 0, 10);
    private int labelValueSpacing = 5;

    /**
     * @return the labelValueSpacing
     */
    public int getLabelValueSpacing() {
        return this.labelValueSpacing;
    }

    /**
     * @param labelValueSpacing the labelValueSpacing to set
     */
    public void setLabelValueSpacing(int labelValueSpacing) {
        this.labelValueSpacing = labelValueSpacing;
    }

    /**
     * @return the columnSpacing
     */
    public int getColumnSpacing() {
        return this.columnSpacing;
    }

    /**
     * @param columnSpacing the columnSpacing to set
     */
    public void setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
    }

    /**
     * @return the separatorWidth
     */
    public int getSeparatorWidth() {
        return this.separatorWidth;
    }

    private boolean isLabelWidthForced() {
        if (this.forcedLabelWidth != -1) {
            return true;
        }
        return false;
    }

    private List<ControlGroup> getControlGroups() {
        return this.controlGroups;
    }

    private void setControlGroups(List<ControlGroup> controlGroups) {
        this.controlGroups = controlGroups;
    }

    public void setMaximumNumberOfColumns(int maximumNumberOfColumns) {
        this.maximumNumberOfColumns = maximumNumberOfColumns;
    }

    public int getMaximumNumberOfColumns() {
        return this.maximumNumberOfColumns;
    }

    public void setMinimumWidthForValue(int minimumWidthForValue) {
        this.minimumWidthForValue = minimumWidthForValue;
    }

    public int getMinimumWidthForValue() {
        return this.minimumWidthForValue;
    }

    public void setRowHeight(int rowHeight) {
        this.lineHeight = rowHeight;
    }

    public int getRowHeight() {
        return this.lineHeight;
    }

    /**
     * Returns the widest preferred label width among registered groups, or -1 when there are none,
     * and leaves that value in minimumLabelWidth.
     */
    public int computeLabelWidth() {
        this.minimumLabelWidth = -1;
        for (ControlGroup controlGroup : getControlGroups()) {
            int controlWidth = controlGroup.getLabelControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
            if (controlWidth > this.minimumLabelWidth) {
                this.minimumLabelWidth = controlWidth;
            }
        }
        return this.minimumLabelWidth;
    }

	/**
	 * Same scan over value controls; the result is also stored as minimumWidthForValue, which
	 * switches computeLayout from measuring to reusing this width on later passes.
	 */
	public int computeMinimumValueWidth() {
		this.minimumWidthForValue= -1;
		for (ControlGroup controlGroup : getControlGroups()) {
			int controlWidth= controlGroup.getValueControl().computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
			if (controlWidth > this.minimumWidthForValue) {
				this.minimumWidthForValue= controlWidth;
			}
		}
		return this.minimumWidthForValue;
	}

    public int getForcedLabelWidth() {
        return this.forcedLabelWidth;
    }

    public void setForcedLabelWidth(int forcedLabelWidth) {
        this.forcedLabelWidth = forcedLabelWidth;
    }

    /**
     * Each call adds a new group with its own separator label, so registering the same controls
     * twice gives two groups placed twice.
     */
    public void registerField(Control labelControl, Control valueControl, int rowCount) {
        Assert.assertArgumentNotNull(labelControl);
        Assert.assertArgumentNotNull(valueControl);
        Assert.assertArgumentStrictlyPositive(rowCount,"rowCount");
        getControlGroups().add(new ControlGroup(labelControl, valueControl,new Label(labelControl.getParent(), SWT.HORIZONTAL|SWT.SEPARATOR), rowCount));
    }

    public void registerField(Control labelControl, Control valueControl) {
        registerField(labelControl, valueControl, 1);
    }

    /**
     * Uses the current client width, so the choice between columns and wrapped mode follows the
     * composite's real size.
     */
    @Override
    protected void layout(Composite composite, boolean flushCache) {
        Rectangle clientArea = composite.getClientArea();
        computeLayout(composite, clientArea.width, clientArea.height, flushCache, true);
    }

    /**
     * With doLayout false only the size is computed; with true the same arithmetic also sets
     * bounds, so measuring and placing always agree.
     */
    private Point computeLayout(final Composite composite, final int width, final int height, boolean flushCache, boolean doLayout) {

        // A forced width gets one fieldHorizontalMargin added, a measured one two; e.g. widest
        // label 80 with margin 10 gives 100.
        int labelWidth = isLabelWidthForced() ? this.forcedLabelWidth+getFieldHorizontalMargin() : computeLabelWidth() + (getFieldHorizontalMargin() * 2);
        int valueWidth = getMinimumWidthForValue() == -1 ? computeMinimumValueWidth() : getMinimumWidthForValue();
		// A width hint of SWT.DEFAULT asks for the width of a full row of columns. Example
		// with defaults, label 100 and value 200: 4 * (20 + 100 + 5 + 200 + 15) + 15 + 15 = 1390.
		int globalWidth = (width == SWT.DEFAULT) ? getMaximumNumberOfColumns() * (
                2 * getFieldHorizontalMargin() +
                        labelWidth +
                        getLabelValueSpacing() +
                        valueWidth +
                        getColumnSpacing()) + getMarginLeft() + getMarginRight() : width;

        // Becomes true only when a single field is wider than the available width.
        boolean isColumnWrapped = false;
        int columnWidth = -1;
        int colHeight = -1;

        // With label width 100, value 200, margin 10 and spacing 5 this is 20 + 100 + 5 + 200 =
        // 325, the narrowest a column may be.
        int minimalTotalWidth = 2 * getFieldHorizontalMargin() + labelWidth + getLabelValueSpacing() + getMinimumWidthForValue();
        // E.g. width 300 is below 325, so the single column is 300 - 15 - 15 = 270 wide and the
        // value gets 270 - 20 = 250.
        if (minimalTotalWidth > globalWidth) {
            labelWidth = labelWidth > valueWidth? labelWidth: valueWidth;
            columnWidth = globalWidth - getMarginLeft() - getMarginRight();
            valueWidth = columnWidth - 2 * getFieldHorizontalMargin();

            isColumnWrapped = true;
        }
        else {
			// The inner width excludes the outer margins; x is the chosen column width and y the
			// height at which a column breaks.
			final Point columnInfo= computeAverageColumn(minimalTotalWidth, globalWidth - getMarginLeft() - getMarginRight());
            columnWidth = columnInfo.x;
            colHeight = columnInfo.y;
            // The value takes everything left in the column after the label, the spacing and both
            // field margins.
            valueWidth= columnWidth - labelWidth - getLabelValueSpacing() - 2 *getFieldHorizontalMargin();
        }
        int layoutColOffset = getMarginLeft();
        int layoutRowOffset = getMarginTop();

        // Starts as one column and grows by one column plus spacing at each column break.
        int requiredWidth = columnWidth;
        int requiredHeight = 0;
        for (ControlGroup controlGroup : getControlGroups()) {
            if(!isColumnWrapped){
                // A break happens when one more row height would pass the column height; the row
                // offset then returns to the top margin.
                if(layoutRowOffset + getRowHeight()  > colHeight){
                    layoutColOffset += columnWidth + getColumnSpacing();
                    requiredWidth += getColumnSpacing() + columnWidth;
                    layoutRowOffset = getMarginTop();
                }
            }
            // E.g. rowCount 3 with defaults: 3 * 30 + (1 + 2 * 1) * 2 = 96, the same as
            // computeHeight(3).
            int controlHeight = getRowHeight()*controlGroup.getRowCount()+(getSeparatorWidth() + getSeparatorSpacing()*2)*(controlGroup.getRowCount()-1);
            if(doLayout){
                int dx = 0;
                int dy=0;

                // The label keeps its preferred size; only its position depends on the alignment
                // settings.
                Point labelCtrlPreferredSize = controlGroup.getLabelControl().computeSize(SWT.DEFAULT, SWT.DEFAULT);
                int labelCtrlWidth = labelCtrlPreferredSize.x;
                int labelCtrlHeight = labelCtrlPreferredSize.y;

                // Calcul decalage du label en fonction de l'alignement horizontal
                if (!isColumnWrapped) {
                    switch (getLabelHorizontalAlignment()) {
                        case SWT.RIGHT:
                            // Puts the label's right edge at labelWidth; e.g. labelWidth 100 and
                            // label 80 give dx 20.
                            dx = labelWidth - labelCtrlWidth;
                            break;

                        case SWT.CENTER:
                            dx = (labelWidth - labelCtrlWidth) / 2;
                            break;

                        default:
                            dx = 0;
                            break;
                    }
                    // Calcul decalage du label en fonction de l'alignement vertical
                    // (Pour label uniquement si champ largeur > 1, controles intermediaires, encapsulant les controles du champ)
                    if (controlGroup.getLabelControl() instanceof Label) {
                        switch (getLabelVerticalAlignment()) {
                            case SWT.TOP:
                                // Centres the label in the first row: row 30, label 15 gives
                                // ceil(7.5) + 1 = 9.
                                dy = (int)Math.ceil((getRowHeight() - labelCtrlHeight) / 2.0) + 1;
                                break;

                            case SWT.BOTTOM:
                                // BOTTOM adds the offset of the last row to the offset that
                                // centres the label within that row.
                                dy = (controlHeight - getRowHeight()) + (int)Math.ceil(((getRowHeight() - labelCtrlHeight) / 2.0)) + 1;
                                break;

                            case SWT.CENTER:
                                // Centres over the whole field: controlHeight 96, label 15 gives
                                // ceil(40.5) + 1 = 42.
                                dy = (int)Math.ceil((controlHeight - labelCtrlHeight) / 2.0) + 1;
                                break;

                            default:
                                break;
                        }
                    }
                }
                else {
                    // In wrapped mode the label starts at the field margin, above its value.
                    dx = getFieldHorizontalMargin();
                }
                controlGroup.getLabelControl().setBounds(layoutColOffset + dx, layoutRowOffset + dy, labelCtrlWidth, labelCtrlHeight);
            }

            if (isColumnWrapped) {
                // Moves the value below the label in wrapped mode; this step adds to the field's
                // height and is not counted by computeHeight.
                layoutRowOffset += getWrappedLineHeight();
            }

            // ajuste taille du controle containeur du champ
            if(doLayout){
                int dx = 0;
                if (isColumnWrapped) {
                    dx = getFieldHorizontalMargin();
                }
                else {
                    // The value starts after the full label width and the spacing, so the label
                    // right edge and value left edge line up across rows.
                    dx = getFieldHorizontalMargin() + labelWidth + getLabelValueSpacing();
                }
                controlGroup.getValueControl().setBounds(layoutColOffset + dx, layoutRowOffset, valueWidth, controlHeight);
            }

            // Each field advances the offset by controlHeight + spacing + separator width (if
            // visible) + spacing; with defaults a one-row field takes 30 + 1 + 1 + 1 = 33.
            layoutRowOffset += controlHeight;
            layoutRowOffset += getSeparatorSpacing();
            if (doLayout) {
                // The separator spans the whole column width just below the value and the first
                // spacing gap.
                controlGroup.getSeparator().setBounds(layoutColOffset, layoutRowOffset, columnWidth, getSeparatorWidth());
            }
            if (isSeparatorVisible()) {
                layoutRowOffset += getSeparatorWidth();
            }
            else {
                // unvisible separator
                controlGroup.getSeparator().setBounds(-5, -5, 0, 0);
            }
            layoutRowOffset += getSeparatorSpacing();

            // Keeps the tallest column's bottom, since each column restarts at the top margin.
            if(layoutRowOffset>requiredHeight){
                requiredHeight = layoutRowOffset;
            }
        }

        // Adds the right and bottom margins to the measured extent.
        return new Point(requiredWidth+getMarginRight(), requiredHeight+getMarginBottom());
    }

	/**
	 * Computes an average column cross the total of fields rows
	 *
	 * @param minimalColumnWidth
	 * @param width
	 * @return
	 */
	private Point computeAverageColumn(final int minimalColumnWidth, final int width) {
		int totalRows = 0;
		for (ControlGroup controlGroup : getControlGroups()) {
			totalRows += controlGroup.getRowCount();
		}
		final int columnWithSeparator = getSeparatorSpacing() + minimalColumnWidth;
		Assert.assertArgumentNotNull(columnWithSeparator);
		// E.g. width 1360, minimal 325, spacing 1: floor(1361 / 326) = 4 columns.
		int columnCount = (int) Math.floor((double) (width + getSeparatorSpacing()) / columnWithSeparator);
		// At least one column is kept even when the width is smaller than a field.
		if (columnCount == 0) {
			columnCount = 1;
		}
		if (columnCount > getMaximumNumberOfColumns()) {
			columnCount = getMaximumNumberOfColumns();
		}
        // Counts rows, not groups, so a three-row field weighs three times a one-row field; e.g.
        // 10 rows over 4 columns gives 3 per column.
        int rowsPerColumn = (int)Math.ceil((totalRows  * 1.0) / columnCount);
		final int columnHeight = getMarginTop() + computeHeight(rowsPerColumn) + getMarginBottom();
		// E.g. 3 rows per column: 0 + (90 + 2 * 3) + 10 = 106 high, and (1360 - 3 * 15) / 4 = 328
		// wide after integer division.
		return new Point((width - (columnCount - 1) * getColumnSpacing()) / columnCount, columnHeight);
	}

    /**
     * Height of rowCount rows with separator steps only between them; zero rows give 0, so an
     * empty layout gets a column height of just the margins.
     */
    private int computeHeight(int rowCount) {
        if (rowCount == 0) {
            return 0;
        }
        // E.g. rowCount 3 with defaults: 3 * 30 + 2 * (2 * 1 + 1) = 96.
        return rowCount * getRowHeight() + (rowCount - 1) * (2 * getSeparatorSpacing() + getSeparatorWidth());
    }

    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
        // A width hint of SWT.DEFAULT is sized as a full row of the maximum number of columns; the
        // measuring pass does not set control bounds, except to move hidden separators.
        Point result = computeLayout(composite, wHint, hHint, flushCache, false);
        return result;
    }

    /**
     * @return the fieldHorizontalMargin
     */
    public int getFieldHorizontalMargin() {
        return this.fieldHorizontalMargin;
    }

    /**
     * @param rowBeginningGap the fieldHorizontalMargin to set
     */
    public void setFieldHorizontalMargin(int rowBeginningGap) {
        this.fieldHorizontalMargin = rowBeginningGap;
    }

    /**
     * Margin accessors read and write the current Margin instance.
     */
    public int getMarginLeft() {
        return this.margin.getMarginLeft();
    }

    public void setMarginLeft(int marginLeft) {
        this.margin.setMarginLeft(marginLeft);
    }

    public int getMarginRight() {
        return this.margin.getMarginRight();
    }

    public void setMarginRight(int marginRight) {
        this.margin.setMarginRight(marginRight);
    }

    public int getMarginTop() {
        return this.margin.getMarginTop();
    }

    public void setMarginTop(int marginTop) {
        this.margin.setMarginTop(marginTop);
    }

    public int getMarginBottom() {
        return this.margin.getMarginBottom();
    }

    public void setMarginBottom(int marginBottom) {
        this.margin.setMarginBottom(marginBottom);
    }

    /**
     * Stores the given instance itself, so the margin setters later change the caller's Margin
     * object too.
     */
    public void setMargin(Margin margin) {
        this.margin = margin;
    }

    /**
     * @return the separatorSpacing
     */
    public int getSeparatorSpacing() {
        return this.separatorSpacing;
    }

    /**
     * @param separatorSpacing the separatorSpacing to set
     */
    public void setSeparatorSpacing(int separatorSpacing) {
        this.separatorSpacing = separatorSpacing;
    }

    /**
     * @return the wrappedLineHeight
     */
    public int getWrappedLineHeight() {
        return this.wrappedLineHeight;
    }

    /**
     * @param wrappedLineHeight the wrappedLineHeight to set
     */
    public void setWrappedLineHeight(int wrappedLineHeight) {
        this.wrappedLineHeight = wrappedLineHeight;
    }

    public boolean isSeparatorVisible() {
        return this.separatorVisible;
    }

    public void setSeparatorVisible(boolean isSeparatorVisible) {
        this.separatorVisible = isSeparatorVisible;
    }

    /**
     * @return the labelVerticalAlignment
     */
    public int getLabelVerticalAlignment() {
        return this.labelVerticalAlignment;
    }

    /**
     * @param labelVerticalAlignment the labelVerticalAlignment to set
     */
    public void setLabelVerticalAlignment(int labelVerticalAlignment) {
        this.labelVerticalAlignment = labelVerticalAlignment;
    }

    /**
     * @return the labelHorizontalAlignment
     */
    public int getLabelHorizontalAlignment() {
        return this.labelHorizontalAlignment;
    }

    /**
     * @param labelHorizontalAlignment the labelHorizontalAlignment to set
     */
    public void setLabelHorizontalAlignment(int labelHorizontalAlignment) {
        this.labelHorizontalAlignment = labelHorizontalAlignment;
    }

}
