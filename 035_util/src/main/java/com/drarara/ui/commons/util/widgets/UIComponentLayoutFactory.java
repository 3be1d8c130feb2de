/*
 * Static factories that build SWT grid layouts, grid layout data and table or tree style bits with
 * fixed alignments, spans, hints, margins and spacings, so forms share one look. Each layout
 * factory returns a new GridData or GridLayout that the caller can still adjust. The style getters
 * only combine SWT flags. reflow turns redraw off on a composite and its ancestors, lays the chain
 * out, reflows the nearest SharedScrolledComposite so its scroll extents match, and then turns
 * redraw back on.
 */
package com.drarara.ui.commons.util.widgets;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class UIComponentLayoutFactory {

	public static final int UI_IDENT = 10;

	public static GridData createToolbarCompositeLayoutData() {
		// Right-aligned and vertically centred, grabbing excess space in both directions, so
		// toolbar content is pushed to the right edge of its cell.
		GridData buttonContentLayoutData = new GridData(SWT.RIGHT, SWT.CENTER, true, true);
		return buttonContentLayoutData;
	}

	public static GridData createNonStrechedFieldEditorLayoutData() {
		GridData layoutData = createFieldEditorLayoutData();
		// Starts from the default field-editor data (fill horizontally, 2-pixel indent) and adds a
		// 150-pixel preferred width.
		layoutData.widthHint = 150;
		return layoutData;
	}

	public static GridData createPackedFieldEditorLayoutData() {
		return new GridData(SWT.LEFT, SWT.CENTER, false, false);
	}
	
	public static GridData createFieldEditorLayoutData() {
		// Uses a default horizontal indent of 2 pixels.
		return createFieldEditorLayoutData(2);
	}

	public static GridData createFieldEditorLayoutData(int hident) {
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		layoutData.horizontalIndent = hident;
		return layoutData;
	}

	public static GridData createLabelLayoutData() {
		return new GridData(SWT.FILL, SWT.CENTER, false, true);
	}

	public static GridData createNestedTableLayoutData() {
		GridData layoutData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		// Spans two grid columns and prefers a width of 300 pixels.
		layoutData.horizontalSpan = 2;
		layoutData.widthHint = 300;
		return layoutData;
	}
	
	public static GridData createTablePageLayoutData(int pHeightHint) {
		// Top-aligned, so a short table stays at the top of a taller cell; the caller supplies the
		// preferred height.
		GridData layoutData = new GridData(SWT.FILL, SWT.TOP, true, true);
		layoutData.widthHint = 300;
		layoutData.heightHint = pHeightHint;
		return layoutData;
	}

	
	
	public static GridData createSectionLayoutData() {

		GridData gData = new GridData(SWT.FILL, SWT.TOP, true, false);

		// Grabs horizontal space only, with a vertical minimum of 35 pixels.
		gData.minimumHeight = 35;

		return gData;

	}

	
	public static Layout createPageMainLayout(int pColumn) {
		GridLayout layout = new GridLayout();
		layout.numColumns = pColumn;
		layout.makeColumnsEqualWidth = false;
		layout.verticalSpacing = 5;
		layout.horizontalSpacing = 5;
		// Zero margins keep page content flush with the parent's edges; only the 5-pixel gaps
		// separate cells.
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		
		return layout;
	}

	public static Layout createLongTextLayout(int hspacing) {
		// Defaults to two columns.
		return createLongTextLayout(2, hspacing);
	}
	
	public static Layout createLongTextLayout(int col, int hspacing) {
		GridLayout layout = new GridLayout();
		layout.numColumns = col;
		layout.makeColumnsEqualWidth = false;
		// Removes the top and bottom margins and sets the gap between columns from the caller.
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.horizontalSpacing = hspacing;
		return layout;
	}
	
	public static Layout createBreadCrumbLayout() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 20;
		return layout;
	}

	public static Layout createFingerTabLayout() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
		layout.verticalSpacing = 0;
		layout.horizontalSpacing = 20;
		return layout;
	}
	
	public static Layout createSectionLayoutWithMargin(int pNumCol,  int pMargin) {
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = pNumCol;
		// The same margin value is used for the top and bottom and for the left and right.
		contentLayout.marginHeight = pMargin;
		contentLayout.marginLeft = pMargin;
		contentLayout.marginRight = pMargin;
		return contentLayout;
	}

	/**
	 * Returns GridLayout rather than Layout, so callers can change further fields without a cast.
	 */
	public static GridLayout createSectionLayout(int pNumCol,  int pMarginHeight) {
		GridLayout contentLayout = new GridLayout();
		contentLayout.numColumns = pNumCol;
		contentLayout.marginHeight = pMarginHeight;
		return contentLayout;
	}

	public static int getFormTableStyle(boolean pMultiSelection) {
		// Border and both scrollbars are always set, and the flag picks the selection mode; for
		// example, true gives BORDER | H_SCROLL | V_SCROLL | MULTI.
		int style = SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL;
		if (pMultiSelection) {
			style = style | SWT.MULTI;
		} else {
			style = style | SWT.SINGLE;
		}
		return style;
	}
	
	public static int getFormTreeStyle(boolean pMultiSelection) {
		// Adds FULL_SELECTION so the whole row is highlighted rather than the first cell only.
		return getFormTableStyle(pMultiSelection) | SWT.FULL_SELECTION;
	}
	
	/**
	 * 
	 * @return <code>new GridData(SWT.FILL, SWT.FILL, true, true)</code> with width hint 42
	 */
	public static GridData createEditorFillGridData() {
		// Only the width is hinted.
		return createEditorFillGridData(42, SWT.DEFAULT);
	}
	
	/**
	 * Pass SWT.DEFAULT for width or height to leave that dimension unhinted.
	 */
	public static GridData createEditorFillGridData(int width, int height) {
		GridData layoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		layoutData.widthHint = width;
		layoutData.heightHint = height;
		return layoutData;
	}
	
	public static void reflow(Composite pComposite) {
		// First pass: turns redraw off on pComposite and each ancestor, stopping below the first
		// SharedScrolledComposite or Shell, so intermediate layout states are not painted.
		Composite c = pComposite;
		while (c != null) {
			c.setRedraw(false);
			c = c.getParent();
			if (c instanceof SharedScrolledComposite || c instanceof Shell) {
				break;
			}
		}
		c = pComposite;
		while (c != null) {
			// Second pass: layout(true) discards cached sizes on each level up to the first
			// SharedScrolledComposite, which is then reflowed to recompute its scroll extents;
			// with none, every ancestor up to the root is laid out.
			c.layout(true);
			c = c.getParent();
			if (c instanceof SharedScrolledComposite) {
				((SharedScrolledComposite) c).reflow(true);
				break;
			}
		}
		c = pComposite;
		while (c != null) {
			// Third pass: turns redraw back on for the same chain as the first pass, using the
			// same stop condition, so no composite is left with redraw off.
			c.setRedraw(true);
			c = c.getParent();
			if (c instanceof SharedScrolledComposite || c instanceof Shell) {
				break;
			}
		}
	}
}
